/*
 * Calls one reflected method with a null target, converting each argument to the declared
 * parameter type before the call.
 */
package com.ai.appframe2.express;

import java.lang.reflect.Method;

/**
 * 函数: 调用 OperatorManager.addFunctionOfClassMethod 登记的静态方法, 实参转为形参的类型
 */
class OperatorFunction extends Operator {
	Method method;

	public OperatorFunction(String aName, Method aMethod) {
		name = aName;
		method = aMethod;
	}

	public ConditionData execute(Operation parent, ConditionData[] list) throws Exception {
		Class[] types = method.getParameterTypes();
		Object[] objs = new Object[list.length];
		for (int i = 0; i < objs.length; i++) {
			objs[i] = list[i].getObject(parent);
			// Arguments beyond the parameter count are passed unconverted, and Method.invoke
			// rejects a count that does not match.
			if (i < types.length)
				objs[i] = ExpressDataType.convert(objs[i], types[i]);
		}
		// The declared return type, not the runtime class, is recorded with the result.
		return new ConditionData(method.invoke(null, objs), method.getReturnType());
	}
}
