/*
 * Holds an expression operand's value and an optional declared type. Subclasses may override how
 * the value and type are obtained.
 */
package com.ai.appframe2.express;

/**
 * 运算单元: 值和它的类型
 */
class ConditionData {
	Object value;
	Class type;

	public ConditionData(Object aValue, Class aType) {
		value = aValue;
		type = aType;
	}

	public Object getObject(Operation parent) throws Exception {
		return value;
	}

	/**
	 * 没有给出类型时取值的类型
	 */
	public Class getType(Operation parent) throws Exception {
		// A null value with no declared type reports Object. ExpressDataType matches that type
		// only against Object parameters.
		if (type != null)
			return type;
		return value == null ? Object.class : value.getClass();
	}
}
