/*
 * Static facade through which callers obtain service objects. A one-time static initializer
 * instantiates the IServiceInvoke implementation named in the XMLHelper defaults and registers
 * MBeans. When the HRF client class is on the classpath, it also initializes that client
 * reflectively with this server's name and IP. Only a failure to read the defaults or create the
 * invoker aborts initialization. Remote and cross-center lookups delegate to that single shared
 * invoker, local lookups create a fresh instance on each call, and the remaining operations always
 * throw a not-supported RuntimeException.
 */
package com.ai.appframe2.service;

import com.ai.appframe2.complex.service.interfaces.IServiceInvoke;
import com.ai.appframe2.complex.util.MiscHelper;
import com.ai.appframe2.complex.util.RuntimeServerUtil;
import com.ai.appframe2.complex.xml.XMLHelper;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.lang.reflect.Method;

public final class ServiceFactory {
	private static transient org.apache.commons.logging.Log log = org.apache.commons.logging.LogFactory
			.getLog(ServiceFactory.class);
	private static IServiceInvoke objIServiceInvoke;
	static {
		try {
            // The configured class name is trimmed before loading, and the class needs a public
            // no-argument constructor and must implement IServiceInvoke; otherwise newInstance or
            // the cast fails and initialization aborts.
            objIServiceInvoke = (IServiceInvoke) Class.forName(
                          XMLHelper.getInstance().getDefaults().getProxy().getClazz().getName().trim()).newInstance();
			try {
				// A failed MBean registration is only logged and the factory stays usable.
				com.ai.appframe2.complex.mbean.MBeanRegistryFactory.registry();
			} catch (Exception ex) {
				log.error(AppframeLocaleFactory.getResource(
						"com.ai.appframe2.service.ServiceFactory.mbean_failed"),
						ex);
			}
			
			try
			{
				// HRF registration is optional: ClassNotFoundException means the client class is
				// absent and is ignored, and any other failure is logged. init is static (null
				// receiver) and receives server name, server IP and a null Integer.
				Class rtiClass = Class.forName("com.ai.aif.hrf.client.HRFClient");
				Method method = rtiClass.getMethod("init",new Class[]{String.class,String.class,Integer.class});
				method.invoke(null,new Object[]{RuntimeServerUtil.getServerName(),
												RuntimeServerUtil.getServerIP(),
												null});
				log.error("Register to HRF Platform success.");
			}
			catch(ClassNotFoundException e)
			{
				//no need to do
			}
			catch(Exception e)
			{
				log.error("Register to HRF Platform failed.",e);
			}
		} catch (Exception ex) {
			// Wrapping in a RuntimeException makes class initialization fail, so the first use of
			// ServiceFactory throws ExceptionInInitializerError and later uses throw
			// NoClassDefFoundError.
			throw new RuntimeException(
					AppframeLocaleFactory
							.getResource("com.ai.appframe2.service.ServiceFactory.init_err"),
					ex);
		}
	}

	public static Object getService(String serviceid, Class interfaceClass) {
		// Lookup is by id alone, giving the same result as getService(serviceid).
		return objIServiceInvoke.getService(serviceid);
	}
	
	public static Object getSeviceOfLocal(String serviceName) {
		Object obj = null;
		try {
			// serviceName must be a fully qualified class name with an accessible no-argument
			// constructor; each call returns a new instance, and a failure puts the name in the
			// message.
			Class objClass = Class.forName(serviceName);
			obj = objClass.newInstance();
		} catch (Exception ex) {
			throw new RuntimeException(AppframeLocaleFactory
					.getResource("com.ai.appframe2.service.ServiceFactory.local_err")+" serviceId:"+serviceName,ex);
		}

		return obj;
	}
	
	public static Object getSeviceOfLocal(Class interfaceClass) {
		Object obj = null;
		try {
			// MiscHelper resolves the implementation class from the interface, which is then
			// instantiated anew on every call.
			Class objClass = MiscHelper.getImplClassByInterClassName(interfaceClass);
			obj = objClass.newInstance();
		} catch (Exception ex) {
			throw new RuntimeException(AppframeLocaleFactory
					.getResource("com.ai.appframe2.service.ServiceFactory.local_err")+" interfaceClass:"+interfaceClass.getName(),ex);
		}

		return obj;
	}
	
	public static Object getService(String serviceid) {
		return objIServiceInvoke.getService(serviceid);
	}

	public static Object getService(Class interfaceClass) {
		return objIServiceInvoke.getService(interfaceClass);
	}

	public static Object getCrossCenterService(String serviceid) {
		return objIServiceInvoke.getCrossCenterService(serviceid);
	}

	public static Object getCrossCenterService(Class interfaceClass) {
		return objIServiceInvoke.getCrossCenterService(interfaceClass);
	}

	public static Class getValueInterfaceImplClass(Class clazz) throws Exception 
	{
			// Throws unconditionally, as do the methods below it.
			throw new RuntimeException(AppframeLocaleFactory
					.getResource("com.ai.appframe2.service.ServiceFactory.not_support"));
	}

	public static Class getSeviceInterface(String serviceid) {
			throw new RuntimeException(AppframeLocaleFactory
					.getResource("com.ai.appframe2.service.ServiceFactory.not_support"));
	}

	public static String[] getSeviceIds(String namelike) {
			throw new RuntimeException(AppframeLocaleFactory
					.getResource("com.ai.appframe2.service.ServiceFactory.not_support"));
	}

	public static ServiceFactoryInterface getServiceFactoryInterface() {
			throw new RuntimeException(AppframeLocaleFactory
					.getResource("com.ai.appframe2.service.ServiceFactory.not_support"));
	}

	public static Object[] getServiceOnAllService(String serviceid) {
			throw new RuntimeException(AppframeLocaleFactory
					.getResource("com.ai.appframe2.service.ServiceFactory.not_support"));
	}

	public static void addModule(String file) {
			throw new RuntimeException(AppframeLocaleFactory
					.getResource("com.ai.appframe2.service.ServiceFactory.not_support"));
	}

	public static void removeAllModule() {
			throw new RuntimeException(AppframeLocaleFactory
					.getResource("com.ai.appframe2.service.ServiceFactory.not_support"));
	}

	public static void reload() throws Exception {
		throw new RuntimeException(AppframeLocaleFactory
				.getResource("com.ai.appframe2.service.ServiceFactory.not_support"));
	}

	public static IServiceInvoke getServiceInvoke() {
		// Returns the shared invoker from the static initializer; it is never null once the class
		// has initialized, since a failed creation aborts initialization.
		return objIServiceInvoke;
	}
     
}
