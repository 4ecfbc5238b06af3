/*
 * Evaluates the binary operators registered under + - * /, choosing string concatenation, long
 * arithmetic or double arithmetic from the operand types, and hands subtraction to Subtract.
 */
package com.ai.appframe2.express;

import com.ai.appframe2.util.locale.AppframeLocaleFactory;

/**
 * 四则运算: 加(有字符串时连接)、减(Subtract)、乘、除; 整数得 Long, 有小数得 Double
 */
class OperatorArithmetic extends Operator {
	public OperatorArithmetic(String aName) {
		name = aName;
	}

	public ConditionData execute(Operation parent, ConditionData[] list) throws Exception {
		Object op1 = list[0].getObject(parent);
		Object op2 = list[1].getObject(parent);
		Object result;
		// For + a single string operand is enough to concatenate, so "a" + 1 gives a1.
		if (name.equals("-"))
			result = Subtract.execute(op1, op2);
		else if (name.equals("+") && (op1 instanceof String || op2 instanceof String))
			result = String.valueOf(op1) + op2;
		else {
			// Numeric strings are accepted, so the string "12" times 2 gives 24.
			Number n1 = toNumber(op1);
			Number n2 = toNumber(op2);
			if (isIntegral(n1) && isIntegral(n2)) {
				long l1 = n1.longValue(), l2 = n2.longValue();
				// Any name other than + or * divides. Long division truncates, so 7 / 2 gives 3, a
				// zero divisor throws ArithmeticException, and overflow wraps; int inputs still
				// produce a Long.
				result = new Long(name.equals("+") ? l1 + l2 : name.equals("*") ? l1 * l2 : l1 / l2);
			} else {
				double d1 = n1.doubleValue(), d2 = n2.doubleValue();
				// One decimal operand is enough for double arithmetic, so 7 / 2.0 gives 3.5.
				result = new Double(name.equals("+") ? d1 + d2 : name.equals("*") ? d1 * d2 : d1 / d2);
			}
		}
		return new ConditionData(result, null);
	}

	/**
	 * 数值, 字符串按数值解析
	 */
	static Number toNumber(Object op) throws ExpressException {
		try {
			if (op instanceof Number)
				return (Number) op;
			if (op instanceof String)
				return ((String) op).indexOf('.') >= 0 ? (Number) Double.valueOf((String) op) : Long.valueOf((String) op);
		} catch (NumberFormatException e) {
		}
		// Reached alike for null, booleans, other types and unparsable strings.
		throw new ExpressException(AppframeLocaleFactory.getResource("com.ai.appframe2.express.datatype_error"));
	}

	/**
	 * Float, Double and every other Number type take the double path.
	 */
	static boolean isIntegral(Number n) {
		return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
	}
}
