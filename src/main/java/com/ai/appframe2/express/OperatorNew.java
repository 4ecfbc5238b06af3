/*
 * Creates an object by reflection. The first operand must yield a Class, and the rest are
 * constructor arguments whose values and types come from the parent Operation. findConstructor
 * picks the constructor from those types, and the new instance is returned typed as the requested
 * class.
 */
package com.ai.appframe2.express;

import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.lang.reflect.Constructor;

/**
 * 创建一个新的对象
 */
class OperatorNew extends Operator {
	public OperatorNew(String aName) {
		name = aName;
	}
	
	/**
	 * 直接从运算单元取数据运算
	 * 第一个是要创建的类，以下是参数
	 */
	public ConditionData execute(Operation parent, ConditionData[] list) throws Exception {
		Class newClass = (Class) list[0].getObject(parent);

		// One slot per operand after the class, so a single operand selects a constructor with no
		// parameters.
		Class[] types = new Class[list.length - 1];
		Object[] objs = new Object[list.length - 1];
		for(int i = 0; i < types.length; i++) {
			Object arg = list[i + 1].getObject(parent);
			types[i] = list[i + 1].getType(parent);
			objs[i] = arg;			
		}

		Constructor c = ExpressDataType.findConstructor(newClass, types);
		// When no constructor matches, the message names the class and the argument types tried,
		// e.g. "Foo(java.lang.Long)".
		if(c == null) {
			String s = AppframeLocaleFactory.getResource("com.ai.appframe2.express.Operator.no_constructor",new String[]{newClass.getName()});
			s += newClass.getName() + "(";
			for(int i = 0; i < types.length; i++) {
				if(i > 0) s += ",";
				s += types[i].getName();
			}
			s += ")";
			throw new ExpressException(s);
		}
		Object tmpObj = c.newInstance(objs);
		return new ConditionData(tmpObj, newClass);
	}
}
