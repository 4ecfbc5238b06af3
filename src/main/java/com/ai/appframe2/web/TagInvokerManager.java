/*
 * Picks a call target for tag and list data sources and runs the method by reflection. invoke asks
 * the judger for a call type. The service types try ServiceFactory first. Any other type, a failed
 * lookup or a null service falls through to loading implServiceName as a class. call runs the
 * method and passes on the target's own exception.
 */
package com.ai.appframe2.web;

import com.ai.appframe2.service.ServiceFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 标签和列表数据源调用类或服务的方法：调用方式由 {@link ITagInvokeTypeJudger} 判定。
 * APPFRAME 调用 ServiceFactory 中 implServiceName 标识的服务(isCross 时为跨中心服务)，没有这个服务时按 POJO 调用；
 * POJO 调用类 implServiceName 的方法(非静态方法用新建的实例)。CSF 在此没有提供，按 APPFRAME 调用
 */
public class TagInvokerManager {
	private static transient Log log = LogFactory.getLog(TagInvokerManager.class);

	private static TagInvokerManager instance = new TagInvokerManager();

	/**
	 * A fixed judger, shared by every call through the singleton instance.
	 */
	private ITagInvokeTypeJudger judger = new DefaultTagInvokeTypeJudger();

	public static TagInvokerManager getInstance() {
		return instance;
	}

	public Object invoke(String serviceCode, String implServiceName, String methodName, String[] paramKeys, Class[] paramTypes, Object[] paramValues, boolean isCross) throws Exception {
		String type = judger.getInvokeType(serviceCode, implServiceName, methodName, paramKeys, paramTypes, paramValues, isCross);
		if (ITagInvokeTypeJudger.INNER_APPFRMAE.equals(type) || ITagInvokeTypeJudger.INNER_CSF.equals(type)) {
			Object service = null;
			try {
				service = isCross ? ServiceFactory.getCrossCenterService(implServiceName) : ServiceFactory.getService(implServiceName);
			} catch (RuntimeException ex) {
				if (log.isDebugEnabled()) {
					log.debug(implServiceName + " is no service, invoked as POJO: " + ex.getMessage());
				}
			}
			if (service != null) {
				// The method is found on the service object's runtime class with exactly
				// paramTypes.
				return call(service.getClass().getMethod(methodName, paramTypes), service, paramValues);
			}
		}
		Class cls = WebClassLoader.loadClass(implServiceName);
		Method method = cls.getMethod(methodName, paramTypes);
		// Static methods run with no target. Instance methods get a new object for each call,
		// built with the no-argument constructor.
		return call(method, Modifier.isStatic(method.getModifiers()) ? null : cls.newInstance(), paramValues);
	}

	private static Object call(Method method, Object target, Object[] paramValues) throws Exception {
		try {
			return method.invoke(target, paramValues);
		} catch (InvocationTargetException ex) {
			// Unwrapping lets callers catch the method's own exception; an Error cause is rethrown
			// still wrapped.
			if (ex.getCause() instanceof Exception) {
				throw (Exception) ex.getCause();
			}
			throw ex;
		}
	}
}
