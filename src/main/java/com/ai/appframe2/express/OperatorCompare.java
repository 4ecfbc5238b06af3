/*
 * Evaluates the comparison operators by first reducing both operands to a sign c, then mapping c
 * to true or false by the operator name.
 */
package com.ai.appframe2.express;

/**
 * 比较: = == != < <= > >=; 数值按数值比较, 同类的 Comparable 用 compareTo, 其它只比较相等
 */
class OperatorCompare extends Operator {
	public OperatorCompare(String aName) {
		name = aName;
	}

	public ConditionData execute(Operation parent, ConditionData[] list) throws Exception {
		Object op1 = list[0].getObject(parent);
		Object op2 = list[1].getObject(parent);
		int c;
		// One numeric side turns both sides into numbers, so the string "5" equals 5, while a
		// non-numeric string or null against a number throws the datatype error.
		if (op1 instanceof Number || op2 instanceof Number) {
			Number n1 = OperatorArithmetic.toNumber(op1);
			Number n2 = OperatorArithmetic.toNumber(op2);
			if (OperatorArithmetic.isIntegral(n1) && OperatorArithmetic.isIntegral(n2))
				c = n1.longValue() < n2.longValue() ? -1 : n1.longValue() == n2.longValue() ? 0 : 1;
			else
				c = Double.compare(n1.doubleValue(), n2.doubleValue());
		} else if (op1 instanceof Comparable && op2 != null && op1.getClass().equals(op2.getClass()))
			c = ((Comparable) op1).compareTo(op2);
		else if (name.indexOf('<') < 0 && name.indexOf('>') < 0)
			c = (op1 == null ? op2 == null : op1.equals(op2)) ? 0 : 1;
		else
			throw noOper(op1);
		// Both = and == reach the last branch and test c == 0; ordering operators on unrelated or
		// non-Comparable values have already failed with noOper.
		boolean r;
		if (name.equals("<"))
			r = c < 0;
		else if (name.equals("<="))
			r = c <= 0;
		else if (name.equals(">"))
			r = c > 0;
		else if (name.equals(">="))
			r = c >= 0;
		else if (name.equals("!="))
			r = c != 0;
		else
			r = c == 0;
		return new ConditionData(Boolean.valueOf(r), boolean.class);
	}
}
