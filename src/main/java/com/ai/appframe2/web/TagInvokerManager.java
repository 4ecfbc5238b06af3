package com.ai.appframe2.web;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import com.ai.appframe2.service.ServiceFactory;

/**
 * 标签和列表数据源调用服务的方法, 不是服务时调用普通类(POJO)的方法
 */
public class TagInvokerManager {

	private static TagInvokerManager instance = new TagInvokerManager();

	public static TagInvokerManager getInstance() {
		return instance;
	}

	public Object invoke(String serviceCode, String implServiceName, String methodName, String[] paramKeys, Class[] paramTypes, Object[] paramValues, boolean isCross) throws Exception {
		Object service = null;
		try {
			service = isCross ? ServiceFactory.getCrossCenterService(implServiceName) : ServiceFactory.getService(implServiceName);
		} catch (RuntimeException ex) {
			// 不是服务, 按普通类(POJO)调用
		}
		if (service != null) {
			return service.getClass().getMethod(methodName, paramTypes).invoke(service, paramValues);
		}
		Class cls = Class.forName(implServiceName, true, Thread.currentThread().getContextClassLoader());
		Method method = cls.getMethod(methodName, paramTypes);
		return method.invoke(Modifier.isStatic(method.getModifiers()) ? null : cls.newInstance(), paramValues);
	}
}
