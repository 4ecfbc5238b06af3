/*
 * Common base of the evaluators: each receives operands in left-to-right order and returns a new
 * operand, and name serves as both the registry key and the label in error messages.
 */
package com.ai.appframe2.express;

import com.ai.appframe2.util.locale.AppframeLocaleFactory;

/**
 * 运算符: 对运算单元计算出新的运算单元
 */
abstract class Operator {
	String name;

	public abstract ConditionData execute(Operation parent, ConditionData[] list) throws Exception;

	/**
	 * 运算符不能处理这个运算单元
	 */
	ExpressException noOper(Object op) {
		return new ExpressException(AppframeLocaleFactory.getResource("com.ai.appframe2.express.Operator.no_oper",
				new String[] { op == null ? "null" : op.getClass().getName(), name }));
	}
}
