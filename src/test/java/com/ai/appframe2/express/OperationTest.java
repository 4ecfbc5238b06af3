/*
 * Tests Operation.execute on arithmetic, comparisons, logic, static and constructor calls, and an
 * attribute lookup, then checks that each malformed or unresolvable expression raises an
 * ExpressException whose message begins with the matching framework text.
 */
package com.ai.appframe2.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.ai.appframe2.util.locale.AppframeLocaleFactory;

public class OperationTest {

	@Test
	public void executeEvaluatesTheGrammar() throws Exception {
		// Returns 400 for the attribute 用户积分 and defers every other name to the base lookup.
		Operation op = new Operation() {
			public Object getAttrValue(String name) throws Exception {
				return name.equals("用户积分") ? new Long(400) : super.getAttrValue(name);
			}
		};
		assertEquals(new Long(14), op.execute("2 + 3 * 4"));
		// Integer arithmetic gives -(5)*4 = -20, then -20/2 = -10, and -10+3 = -7, as a Long.
		assertEquals(new Long(-7), op.execute("-(2 + 3) * 4 / 2 + 3"));
		assertEquals(new Double(2.5), op.execute("5.0 / 2"));
		assertEquals(Boolean.TRUE, op.execute("用户积分 >= 200 and 'ab' != 'ac'"));
		assertEquals(Boolean.TRUE, op.execute("not (1 > 2) and not 3 = 4 or 1 = 2"));
		assertEquals(Boolean.FALSE, op.execute("not not (1 > 2)"));
		// The result keeps the type of the Java method that was called: Integer here, and Long
		// when an operand is a Long attribute.
		assertEquals(new Integer(3), op.execute("java.lang.Math.max(2,3)"));
		assertEquals(new Long(400), op.execute("java.lang.Math.max(用户积分,3)"));
		assertEquals("ab", op.execute("new java.lang.StringBuffer(\"a\").append(\"b\")").toString());
		assertEquals("400", op.execute("用户积分.toString()"));
	}

	@Test
	public void unknownOperatorOrMethodFailsWithTheFrameworkMessage() throws Exception {
		String[][] bad = { { "1 # 2", "Operator.no_oper" }, { "nosuch(1)", "Operator.no_oper" },
				{ "未知 + 1", "Operator.no_oper" }, { "(1 + 2", "Operator.no_oper" }, { "1 and 2", "Operator.no_oper" },
				{ "java.lang.Math.nosuch(1)", "Operator.no_method" }, { "new java.lang.Integer()", "Operator.no_constructor" },
				{ "'a' < 1", "datatype_error" } };
		for (int i = 0; i < bad.length; i++) {
			String text = AppframeLocaleFactory.getResource("com.ai.appframe2.express." + bad[i][1]);
			try {
				new Operation().execute(bad[i][0]);
				fail(bad[i][0]);
			} catch (ExpressException e) {
				// Only the text before the first placeholder brace is compared, since the rest is
				// filled in per expression.
				assertTrue(bad[i][0] + ": " + e.getMessage(), e.getMessage().startsWith(text.split("\\{")[0]));
			}
		}
	}
}
