package com.ai.appframe2.complex.util;

import com.ai.appframe2.complex.xml.cfg.defaults.Property;

import java.lang.reflect.Constructor;

import org.apache.commons.lang.StringUtils;

/**
 * 服务命名约定: p.interfaces.IFooSV 的实现类为 p.impl.FooSVImpl;
 * 配置的服务用属性 interfaceClass 与 implClass 指定.
 * EJB 客户端: JNDI 名为接口名, home 为 p.interfaces.IFooSVHome, 客户端包装类为 p.client.FooSVClient.
 */
public final class MiscHelper {

	public static final String INTERFACE_CLASS = "interfaceClass";
	public static final String IMPL_CLASS = "implClass";

	public static Class getImplClassByInterClassName(Class interfaceClass) throws Exception {
		// Loads through the interface's own class loader with initialization, so the
		// implementation is resolved beside the interface.
		return Class.forName(getImplClassName(interfaceClass.getName()), true, interfaceClass.getClassLoader());
	}

	public static Class getImplClassByInterClassName(String interfaceClassName) throws Exception {
		return Class.forName(getImplClassName(interfaceClassName), true, Thread.currentThread().getContextClassLoader());
	}

	public static String getInterfaceClassByPropertyAndServiceId(String serviceId, Property[] properties) {
		String rtn = getProperty(properties, INTERFACE_CLASS);
		// Without an interfaceClass property, the service id itself is taken as the interface
		// name.
		return rtn == null ? serviceId : rtn;
	}

	public static String getImplClassByPropertyAndServiceId(String serviceId, Property[] properties) {
		String rtn = getProperty(properties, IMPL_CLASS);
		// An explicit implClass wins. Otherwise the name is derived from the interface name, which
		// may itself come from the interfaceClass property.
		return rtn == null ? getImplClassName(getInterfaceClassByPropertyAndServiceId(serviceId, properties)) : rtn;
	}

	private static String getProperty(Property[] properties, String name) {
		for (int i = 0; properties != null && i < properties.length; i++) {
			// Blank values count as absent, the first matching non-blank property wins, and its
			// value is trimmed.
			if (name.equals(properties[i].getName()) && StringUtils.isNotBlank(properties[i].getValue())) {
				return properties[i].getValue().trim();
			}
		}
		return null;
	}

	/**
	 * Example: "a.interfaces.IFooSV" gives package "a.impl" and name "FooSV", so the result is
	 * "a.impl.FooSVImpl". StringUtils.replace changes every occurrence of "interfaces" in the
	 * package. A name without a dot makes lastIndexOf return -1, and the substring call then
	 * throws.
	 */
	private static String getImplClassName(String interfaceClassName) {
		int i = interfaceClassName.lastIndexOf('.');
		String pkg = StringUtils.replace(interfaceClassName.substring(0, i), "interfaces", "impl");
		String name = interfaceClassName.substring(i + 1);
		if (name.startsWith("I")) {
			name = name.substring(1);
		}
		return pkg + "." + name + "Impl";
	}

	/**
	 * 客户端包装类以远程对象为参数的构造函数
	 */
	public static Constructor getEJBClientConstructor(Class interfaceClass) throws Exception {
		String name = interfaceClass.getName();
		int i = name.lastIndexOf('.');
		String simple = name.substring(i + 1);
		Class client = Class.forName(StringUtils.replace(name.substring(0, i), "interfaces", "client") + "."
				+ (simple.startsWith("I") ? simple.substring(1) : simple) + "Client", true, interfaceClass.getClassLoader());
		Constructor[] constructors = client.getConstructors();
		for (int j = 0; j < constructors.length; j++) {
			// The constructor is picked by parameter count alone. Without a one-parameter public
			// constructor, a NoSuchMethodException names the client class.
			if (constructors[j].getParameterTypes().length == 1) {
				return constructors[j];
			}
		}
		throw new NoSuchMethodException(client.getName() + "(remote)");
	}

	public static String getJndiNameByInterClassName(Class interfaceClass) {
		return interfaceClass.getName();
	}

	/**
	 * The JNDI name is the interface's full name, and the home name adds "Home", as in
	 * "a.interfaces.IFooSVHome".
	 */
	public static String getHomeClassNameByInterClassName(Class interfaceClass) {
		return interfaceClass.getName() + "Home";
	}
}
