/*
 * Evaluates and and or over two Boolean operands; both are computed before this runs, so nothing
 * short-circuits, and a non-Boolean on either side fails with noOper.
 */
package com.ai.appframe2.express;

/**
 * 逻辑与(and)、或(or)
 */
class OperatorLogic extends Operator {
	public OperatorLogic(String aName) {
		name = aName;
	}

	public ConditionData execute(Operation parent, ConditionData[] list) throws Exception {
		Object op1 = list[0].getObject(parent);
		Object op2 = list[1].getObject(parent);
		if (!(op1 instanceof Boolean))
			throw noOper(op1);
		if (!(op2 instanceof Boolean))
			throw noOper(op2);
		boolean b1 = ((Boolean) op1).booleanValue();
		boolean b2 = ((Boolean) op2).booleanValue();
		return new ConditionData(Boolean.valueOf(name.equals("and") ? b1 && b2 : b1 || b2), boolean.class);
	}
}
