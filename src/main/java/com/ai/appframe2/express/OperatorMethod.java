/*
 * Calls a method chosen at run time by reflection. The first operand gives the target: a class
 * when it is a ConditionClass, otherwise an object. The remaining operands supply the arguments,
 * with their values and declared types resolved through the parent Operation.
 * ExpressDataType.findMethod matches the method, and its result comes back wrapped with the
 * method's declared return type.
 */
package com.ai.appframe2.express;

import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.lang.reflect.Method;

/**
 * 调用类的方法
 */
class OperatorMethod extends Operator {
	/**
	 * Name of the method to call, set once by the constructor and used for both the lookup and the
	 * error messages.
	 */
	String methodName;

	public OperatorMethod(String aName, String aMethodName) {
		name = aName;
		methodName = aMethodName;
	}

	/**
	 * 直接从运算单元取数据运算 第一个是调用类的对象，以下是参数
	 */
	public ConditionData execute(Operation parent, ConditionData[] list)
			throws Exception {
		Method m = null;
		// A null target cannot be searched or invoked, so it fails at once with the method name
		// appended to the localized message.
		Object obj = list[0].getObject(parent);
		if (obj == null) {
			String msg = AppframeLocaleFactory
					.getResource("com.ai.appframe2.express.Operator.null_mothod");
			throw new ExpressException(msg + methodName);
		}
		// Operands after the first become arguments, so both arrays hold list.length - 1 entries.
		// A single operand means a lookup with no parameters.
		Class[] types = new Class[list.length - 1];
		Object[] objs = new Object[list.length - 1];
		// 生成接口参数表
		for (int i = 0; i < types.length; i++) {
			Object tmpObj = list[i + 1].getObject(parent);
			types[i] = list[i + 1].getType(parent);
			objs[i] = tmpObj;
		}
		// 查找方法
		if (list[0] instanceof ConditionClass)
			m = ExpressDataType.findMethod((Class) obj, methodName, types,
					true, true);
		else
			m = ExpressDataType.findMethod(obj.getClass(), methodName, types,
					true, false);
		// The two lookups above differ in whether the class value itself or the object's runtime
		// class is searched, and in findMethod's last flag. A null result gives a message like
		// "foo(java.lang.Long,java.lang.String)" after the localized text.
		if (m == null) {
			String s = AppframeLocaleFactory.getResource(
					"com.ai.appframe2.express.Operator.no_method",
					new String[] { obj.getClass().getName() });
			s += methodName + "(";
			for (int i = 0; i < types.length; i++) {
				if (i > 0)
					s += ",";
				s += types[i].getName();
			}
			s += ")";
			throw new ExpressException(s);
		}
		Object tmpObj;
		// A ConditionClass target is invoked with a null receiver as a static call; any other
		// target is the receiver.
		if (list[0] instanceof ConditionClass)
			tmpObj = m.invoke(null, objs);
		else
			tmpObj = m.invoke(obj, objs);
		return new ConditionData(tmpObj, m.getReturnType());
	}
}
