package com.ai.appframe2.complex.util;

import com.ai.appframe2.complex.xml.cfg.defaults.Property;

import org.apache.commons.lang.StringUtils;

/**
 * 服务命名约定: p.interfaces.IFooSV 的实现类为 p.impl.FooSVImpl;
 * 配置的服务用属性 interfaceClass 与 implClass 指定.
 */
public final class MiscHelper {

	public static final String INTERFACE_CLASS = "interfaceClass";
	public static final String IMPL_CLASS = "implClass";

	public static Class getImplClassByInterClassName(Class interfaceClass) throws Exception {
		return Class.forName(getImplClassName(interfaceClass.getName()), true, interfaceClass.getClassLoader());
	}

	public static Class getImplClassByInterClassName(String interfaceClassName) throws Exception {
		return Class.forName(getImplClassName(interfaceClassName), true, Thread.currentThread().getContextClassLoader());
	}

	public static String getInterfaceClassByPropertyAndServiceId(String serviceId, Property[] properties) {
		String rtn = getProperty(properties, INTERFACE_CLASS);
		return rtn == null ? serviceId : rtn;
	}

	public static String getImplClassByPropertyAndServiceId(String serviceId, Property[] properties) {
		String rtn = getProperty(properties, IMPL_CLASS);
		return rtn == null ? getImplClassName(getInterfaceClassByPropertyAndServiceId(serviceId, properties)) : rtn;
	}

	private static String getProperty(Property[] properties, String name) {
		for (int i = 0; properties != null && i < properties.length; i++) {
			if (name.equals(properties[i].getName()) && StringUtils.isNotBlank(properties[i].getValue())) {
				return properties[i].getValue().trim();
			}
		}
		return null;
	}

	private static String getImplClassName(String interfaceClassName) {
		int i = interfaceClassName.lastIndexOf('.');
		String pkg = StringUtils.replace(interfaceClassName.substring(0, i), "interfaces", "impl");
		String name = interfaceClassName.substring(i + 1);
		if (name.startsWith("I")) {
			name = name.substring(1);
		}
		return pkg + "." + name + "Impl";
	}
}
