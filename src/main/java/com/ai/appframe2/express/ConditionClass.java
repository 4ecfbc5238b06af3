package com.ai.appframe2.express;

/**
 * 类运算单元: 静态方法调用和 new 的类, getObject 返回这个类
 */
class ConditionClass extends ConditionData {
	public ConditionClass(Class aClass) {
		super(aClass, Class.class);
	}
}
