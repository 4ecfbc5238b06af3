/*
 * Maps exact, case-sensitive names to evaluators: the constructor registers fifteen built-ins, and
 * addFunctionOfClassMethod adds named reflected methods.
 */
package com.ai.appframe2.express;

import java.util.HashMap;

/**
 * 运算符和函数的登记表
 */
public class OperatorManager {
	private HashMap operators = new HashMap();

	public OperatorManager() {
		String[] names = { "=", "==", "!=", "<", "<=", ">", ">=" };
		for (int i = 0; i < names.length; i++)
			add(new OperatorCompare(names[i]));
		names = new String[] { "+", "-", "*", "/" };
		for (int i = 0; i < names.length; i++)
			add(new OperatorArithmetic(names[i]));
		add(new OperatorLogic("and"));
		add(new OperatorLogic("or"));
		add(new OperatorNot("not"));
		add(new OperatorNew("new"));
	}

	private void add(Operator op) {
		// A second add under the same name replaces the first, built-ins included.
		operators.put(op.name, op);
	}

	/**
	 * 登记函数 fnName: 调用类 className 的静态方法 methodName, 形参类型名如 "long"、"int"、"java.lang.String"
	 */
	public void addFunctionOfClassMethod(String fnName, String className, String methodName, String[] paramTypeNames)
			throws Exception {
		Class[] types = new Class[paramTypeNames.length];
		for (int i = 0; i < types.length; i++)
			types[i] = ExpressDataType.getType(paramTypeNames[i]);
		// getMethod finds only public methods with exactly these parameter types and throws
		// NoSuchMethodException otherwise.
		add(new OperatorFunction(fnName, Class.forName(className).getMethod(methodName, types)));
	}

	Operator getOperator(String name) {
		// Returns null for unknown names, which the parser checks for bare function calls.
		return (Operator) operators.get(name);
	}
}
