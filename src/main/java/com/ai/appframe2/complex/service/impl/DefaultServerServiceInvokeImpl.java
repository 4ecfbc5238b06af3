/*
 * Resolves a service id or interface name to an implementation class and returns one shared
 * instance of it. Configured services are matched first, then naming conventions are tried.
 * Instances are cached under both the implementation class name and the requested id, and
 * cross-center lookups go through the same path.
 */
package com.ai.appframe2.complex.service.impl;

import com.ai.appframe2.complex.service.interfaces.IServiceInvoke;
import com.ai.appframe2.complex.util.MiscHelper;
import com.ai.appframe2.complex.xml.XMLHelper;
import com.ai.appframe2.complex.xml.cfg.services.Service;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 服务端本地调用: 服务在本 JVM 内实例化, 每个实现类一个实例.
 * 配置的服务(标识或接口)取其实现类; 接口名按 p.interfaces.IFoo -> p.impl.FooImpl;
 * 其余标识按虚拟服务的约定 (ServiceConfigRuntime.createVModule2): p.srv.X -> p.impl.XImpl,
 * 否则 a.b.c.Name -> a.b.c.impl.NameImpl. 跨中心服务在本地同样获取.
 */
public class DefaultServerServiceInvokeImpl implements IServiceInvoke {
	private static transient Log log = LogFactory.getLog(DefaultServerServiceInvokeImpl.class);

	/**
	 * Holds both kinds of key, so two ids that resolve to the same implementation share one
	 * object.
	 */
	private static final Map INSTANCES = new ConcurrentHashMap();

	public Object getService(String serviceId) {
		Object obj = INSTANCES.get(serviceId);
		if (obj == null) {
			try {
				Class c = getImplClass(serviceId);
				obj = INSTANCES.get(c.getName());
				if (obj == null) {
					obj = c.newInstance();
					INSTANCES.put(c.getName(), obj);
				}
			} catch (Throwable ex) {
				// Any failure, whether in resolving, loading or instantiating, is rethrown with
				// the localized no-service message.
				throw new RuntimeException(AppframeLocaleFactory.getResource(
						"com.ai.appframe2.service.ServiceConfigRuntime.no_service", new String[] { serviceId }), ex);
			}
			INSTANCES.put(serviceId, obj);
			if (log.isDebugEnabled()) {
				log.debug(serviceId + " -> " + obj.getClass().getName());
			}
		}
		return obj;
	}

	public Object getService(Class interfaceClass) {
		return getService(interfaceClass.getName());
	}

	public Object getCrossCenterService(String serviceId) {
		return getService(serviceId);
	}

	public Object getCrossCenterService(Class interfaceClass) {
		return getService(interfaceClass);
	}

	private static Class getImplClass(String serviceId) throws Exception {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Service[] services = XMLHelper.getInstance().getServices();
		for (int i = 0; i < services.length; i++) {
			// A configured service matches on its id or on the interface name derived from its
			// properties.
			if (serviceId.equals(services[i].getId()) || serviceId.equals(
					MiscHelper.getInterfaceClassByPropertyAndServiceId(services[i].getId(), services[i].getPropertys()))) {
				return Class.forName(MiscHelper.getImplClassByPropertyAndServiceId(services[i].getId(),
						services[i].getPropertys()), true, loader);
			}
		}
		if (serviceId.indexOf(".interfaces.") > 0) {
			return MiscHelper.getImplClassByInterClassName(serviceId);
		}
		if (serviceId.indexOf(".srv.") > 0) {
			// For example p.srv.Order resolves to p.impl.OrderImpl.
			return Class.forName(serviceId.replaceAll("\\.srv\\.", ".impl.") + "Impl", true, loader);
		}
		// For example a.b.Name resolves to a.b.impl.NameImpl. An id with no dot makes substring
		// throw, and getService wraps that error.
		int index = serviceId.lastIndexOf(".");
		return Class.forName(serviceId.substring(0, index) + ".impl" + serviceId.substring(index) + "Impl", true, loader);
	}
}
