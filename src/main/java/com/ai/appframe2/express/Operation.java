/*
 * Evaluates text expressions in two passes: tokenize splits the text, the inner Parser turns the
 * tokens into a postfix list of tagged strings by recursive descent, and executeByCResult runs
 * that list on a stack, fetching operators from the shared OperatorManager. execute chains both
 * passes, but a caller may keep the getOpObjectList result and run executeByCResult on it again.
 * Names that are not loadable classes are resolved during evaluation through getAttrValue, which a
 * subclass must override because the base version always throws.
 */
package com.ai.appframe2.express;

import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 表达式运算: 先解析为后缀式, 再用 OperatorManager 的运算符计算.
 * 支持数值、字符串('..'或".."), 括号, or and not ! 比较 + - * /, 登记的函数, 对象和类(含包名)的方法调用, new;
 * 其它名称由 getAttrValue 取值.
 * 后缀式的每一项是一个字符串, 首字母为种类: N 数值, S 字符串, C 类, V 名称,
 * O 运算符或函数(后接参数个数和名称, 如 O2:and), M 方法调用(后接参数个数(含对象)和方法名)
 */
public class Operation {
	/** 运算符的优先级, 由低到高; not 与负号是前缀运算 */
	private static final String[][] LEVELS = { { "or" }, { "and" }, { "not", "!" },
			{ "=", "==", "!=", "<", "<=", ">", ">=" }, { "+", "-" }, { "*", "/" }, { "-" } };

	/**
	 * Registry used by both passes: the parser checks bare function names against it, and
	 * evaluation fetches every O-tagged operator from it.
	 */
	OperatorManager operatorManager;

	/**
	 * Starts from a fresh registry that holds only the built-in operators and no functions.
	 */
	public Operation() {
		this(new OperatorManager());
	}

	public Operation(OperatorManager aOperatorManager) {
		operatorManager = aOperatorManager;
	}

	public Object execute(String str) throws Exception {
		return executeByCResult(getOpObjectList(str));
	}

	/**
	 * 解析表达式, 返回后缀式(String[])
	 */
	public Object[] getOpObjectList(String str) throws Exception {
		Parser parser = new Parser(tokenize(str));
		// Level 0 is the lowest precedence (or), so this parses one whole expression and stops at
		// the first token it cannot use instead of failing there.
		parser.parse(0);
		// Leftover tokens mean the text held more than one expression; for example "1 2" stops
		// after 1 and is reported at "2".
		if (parser.pos < parser.tokens.size())
			throw error(parser.peek());
		return (String[]) parser.out.toArray(new String[0]);
	}

	/**
	 * 计算 getOpObjectList 的结果
	 */
	public Object executeByCResult(Object[] opList) throws Exception {
		Stack stack = new Stack();
		for (int i = 0; i < opList.length; i++) {
			String op = (String) opList[i];
			char kind = op.charAt(0);
			String s = op.substring(1);
			if (kind == 'N') {
				// A dot means the tokenizer collected a decimal point, so the literal becomes a
				// double.
				if (s.indexOf('.') >= 0)
					stack.push(new ConditionData(Double.valueOf(s), double.class));
				else {
					// Literals are never negative here because a leading minus becomes 0 minus the
					// value, so only the upper bound is checked: 5 stays an int and 3000000000
					// becomes a long.
					long l = Long.parseLong(s);
					if (l <= Integer.MAX_VALUE)
						stack.push(new ConditionData(new Integer((int) l), int.class));
					else
						stack.push(new ConditionData(new Long(l), long.class));
				}
			} else if (kind == 'S')
				stack.push(new ConditionData(s, String.class));
			else if (kind == 'C')
				stack.push(new ConditionClass(Class.forName(s)));
			else if (kind == 'V')
				stack.push(new ConditionData(getAttrValue(s), null));
			else {
				// O and M items carry their operand count before the colon; for example O2:and
				// gives count 2 and name and.
				int p = s.indexOf(':');
				String name = s.substring(p + 1);
				ConditionData[] list = new ConditionData[Integer.parseInt(s.substring(0, p))];
				// Pops in reverse so that list[0] is the leftmost operand: for 7 - 2 the stack
				// holds 7 then 2, and list becomes [7, 2].
				for (int j = list.length - 1; j >= 0; j--)
					list[j] = (ConditionData) stack.pop();
				// A method call is built from its name each time it is used, while operators and
				// functions come from the registry.
				Operator operator = kind == 'M' ? new OperatorMethod(name, name) : operatorManager.getOperator(name);
				stack.push(operator.execute(this, list));
			}
		}
		// A list from getOpObjectList leaves exactly one item; for example 1 + 2 * 3 runs N1 N2 N3
		// O2:* O2:+ and ends with 7.
		return ((ConditionData) stack.pop()).getObject(this);
	}

	/**
	 * 由名称取值, 子类实现
	 */
	public Object getAttrValue(String name) throws Exception {
		// The base lookup knows no names, so every V item fails until a subclass returns a value;
		// that value is pushed with a null declared type.
		throw error(name);
	}

	/**
	 * Shared failure for unknown characters, unclosed strings, unexpected tokens and unknown
	 * names; the message carries this class name and the offending token.
	 */
	ExpressException error(String token) {
		return new ExpressException(AppframeLocaleFactory.getResource("com.ai.appframe2.express.Operator.no_oper",
				new String[] { getClass().getName(), token }));
	}

	/**
	 * 分词: 名称(可含包名的点), 数值, 字符串(保留开头的引号), 运算符和 ( ) , .
	 */
	List tokenize(String str) throws ExpressException {
		List list = new ArrayList();
		int n = str.length();
		// Each branch leaves j one past the end of the token, and i then jumps to j.
		for (int i = 0; i < n;) {
			char c = str.charAt(i);
			int j = i + 1;
			if (Character.isWhitespace(c)) {
				i = j;
				continue;
			}
			// The token keeps its opening quote but not the closing one, so primary can tell
			// strings from names; there is no escape, so a string cannot contain its own quote
			// character.
			if (c == '"' || c == '\'') {
				j = str.indexOf(c, j);
				if (j < 0)
					throw error(str.substring(i));
				list.add(str.substring(i, j));
				i = j + 1;
				continue;
			}
			if (Character.isDigit(c)) {
				// Digits and dots run together, so 3.14 is one token; the number is only checked
				// when it is parsed during evaluation.
				while (j < n && (Character.isDigit(str.charAt(j)) || str.charAt(j) == '.'))
					j++;
			} else if (Character.isJavaIdentifierStart(c)) {
				// A dot continues the name only when an identifier start follows it, so
				// java.lang.Math.max is one token, while x.getName().length splits at the dot
				// after the parenthesis.
				while (j < n && (Character.isJavaIdentifierPart(str.charAt(j))
						|| (str.charAt(j) == '.' && j + 1 < n && Character.isJavaIdentifierStart(str.charAt(j + 1)))))
					j++;
			} else if ("<>!=".indexOf(c) >= 0 && j < n && str.charAt(j) == '=')
				j++;
			else if ("+-*/=<>!(),.".indexOf(c) < 0)
				throw error(String.valueOf(c));
			// The two-character operators <= >= != == were joined above; every other allowed
			// symbol is one character long.
			list.add(str.substring(i, j));
			i = j;
		}
		return list;
	}

	/**
	 * Tells class names from variable names by trying to load them, so any name that loads is
	 * treated as a class; loading also runs static initializers, and only ClassNotFoundException
	 * counts as false.
	 */
	static boolean isClass(String name) {
		try {
			Class.forName(name);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * 递归下降解析, 结果写入后缀式 out
	 */
	private class Parser {
		/**
		 * Tokens from tokenize are read left to right through pos, and out collects the postfix
		 * items in evaluation order.
		 */
		List tokens;
		int pos;
		List out = new ArrayList();

		Parser(List aTokens) {
			tokens = aTokens;
		}

		String peek() {
			// Past the end it returns an empty string, which matches no keyword or symbol, so
			// loops stop and primary reports the end of input as an unexpected empty token.
			return pos < tokens.size() ? (String) tokens.get(pos) : "";
		}

		String next() {
			String s = peek();
			pos++;
			return s;
		}

		boolean accept(String s) {
			// Matching ignores case, so AND, Or and NOT also work as keywords.
			if (!peek().equalsIgnoreCase(s))
				return false;
			pos++;
			return true;
		}

		void expect(String s) throws ExpressException {
			if (!accept(s))
				throw error(peek());
		}

		boolean atLevel(int level) {
			for (int i = 0; i < LEVELS[level].length; i++) {
				if (peek().equalsIgnoreCase(LEVELS[level][i]))
					return true;
			}
			return false;
		}

		void parse(int level) throws Exception {
			if (level == LEVELS.length) {
				primary();
			} else if (level == 2 || level == LEVELS.length - 1) {
				// Level 2 (not, !) and the last level (unary minus) are prefix levels: the
				// operator is read first and the level recurses on itself, so not not x and - - x
				// both parse.
				if (!atLevel(level)) {
					parse(level + 1);
					return;
				}
				next();
				if (level == 2) {
					// The operand of not is parsed from its own level, which sits below
					// comparison, so not a = b means not (a = b); both not and ! emit O1:not.
					parse(level);
					out.add("O1:not");
				} else {
					// Unary minus becomes a subtraction from zero: -x emits N0 Vx O2:-.
					out.add("N0");
					parse(level);
					out.add("O2:-");
				}
			} else {
				// Binary levels loop so operators associate to the left: 8 - 3 - 2 gives N8 N3
				// O2:- N2 O2:-, which is 3.
				parse(level + 1);
				while (atLevel(level)) {
					// Lowercased so keyword operators match the lowercase names in the registry.
					String op = next().toLowerCase();
					parse(level + 1);
					out.add("O2:" + op);
				}
			}
		}

		void primary() throws Exception {
			String t = next();
			// An empty token at the end of input maps to a space, which matches no branch and
			// falls through to the error.
			char c = t.length() > 0 ? t.charAt(0) : ' ';
			if (t.equals("(")) {
				parse(0);
				expect(")");
			}
			else if (Character.isDigit(c))
				out.add("N" + t);
			else if (c == '"' || c == '\'')
				out.add("S" + t.substring(1));
			else if (t.equalsIgnoreCase("new")) {
				// new is tested before the identifier branch because it also looks like a name;
				// the class must be fully qualified and counts as the first operand, so new
				// java.util.Date() emits Cjava.util.Date O1:new.
				out.add("C" + Class.forName(next()).getName());
				args(1, "O", "new");
			} else if (Character.isJavaIdentifierStart(c)) {
				// The last dot splits the target from the method name: java.lang.Math.max followed
				// by a parenthesis gives target java.lang.Math and method max.
				int dot = t.lastIndexOf('.');
				// Without a following parenthesis the whole token is an operand: a class if it
				// loads, otherwise a name for getAttrValue.
				if (!peek().equals("("))
					out.add((isClass(t) ? "C" : "V") + t);
				else if (dot < 0) {
					// Bare calls must be registered functions, so an unknown function fails during
					// parsing rather than evaluation; this lookup is case-sensitive, unlike the
					// keywords.
					if (operatorManager.getOperator(t) == null)
						throw error(t);
					args(0, "O", t);
				} else {
					String target = t.substring(0, dot);
					// The target becomes the first operand of the call, so the count starts at 1:
					// java.lang.Math.max(1, 2) emits Cjava.lang.Math N1 N2 M3:max.
					out.add((isClass(target) ? "C" : "V") + target);
					args(1, "M", t.substring(dot + 1));
				}
			} else
				throw error(t);
			// Chained calls after a closing parenthesis, as in a.b().c(), each take the previous
			// result as their object.
			while (accept("."))
				args(1, "M", next());
		}

		/**
		 * 括号中的实参, 然后是调用: n 为实参前已有的运算单元个数
		 */
		void args(int n, String kind, String name) throws Exception {
			expect("(");
			// Empty parentheses add nothing; otherwise each comma-separated argument is a full
			// expression and raises the count by one.
			if (!accept(")")) {
				do {
					parse(0);
					n++;
				} while (accept(","));
				expect(")");
			}
			out.add(kind + n + ":" + name);
		}
	}
}
