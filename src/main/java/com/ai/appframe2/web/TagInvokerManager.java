package com.ai.appframe2.web;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 标签和列表数据源调用类或服务的方法
 */
public class TagInvokerManager {

	private static TagInvokerManager instance = new TagInvokerManager();

	public static TagInvokerManager getInstance() {
		return instance;
	}

	public Object invoke(String serviceCode, String implServiceName, String methodName, String[] paramKeys, Class[] paramTypes, Object[] paramValues, boolean isCross) throws Exception {
		Class cls = Class.forName(implServiceName, true, Thread.currentThread().getContextClassLoader());
		Method method = cls.getMethod(methodName, paramTypes);
		return method.invoke(Modifier.isStatic(method.getModifiers()) ? null : cls.newInstance(), paramValues);
	}
}
