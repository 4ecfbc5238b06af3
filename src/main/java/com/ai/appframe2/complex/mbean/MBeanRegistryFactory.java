/*
 * Registers each MBean listed in the framework configuration, skipping names that are already
 * registered, so calling this again registers only new entries. The whole method is synchronized,
 * so concurrent calls cannot both pass the existence check for the same name.
 */
package com.ai.appframe2.complex.mbean;

import com.ai.appframe2.complex.mbean.xml.MBean;
import com.ai.appframe2.complex.xml.XMLHelper;
import com.ai.appframe2.jmx.MBeanManager;

import java.lang.reflect.Method;

/**
 * 注册框架配置中的 MBean (mbeans/mbean), 已注册的不再注册;
 * 实现类有静态 getInstance() 时取其单例, 否则新建.
 */
public final class MBeanRegistryFactory {

	public static synchronized void registry() throws Exception {
		MBean[] mbeans = XMLHelper.getInstance().getMBeans().getMBeans();
		for (int i = 0; i < mbeans.length; i++) {
			if (MBeanManager.isExist(mbeans[i].getName())) {
				continue;
			}
			// The class name is trimmed, so whitespace in the configuration is tolerated.
			Class c = Class.forName(mbeans[i].getClazz().trim());
			Object obj;
			try {
				// getMethod sees public methods only, so a non-public getInstance counts as
				// absent.
				Method m = c.getMethod("getInstance", new Class[0]);
				obj = m.invoke(null, new Object[0]);
			} catch (NoSuchMethodException ex) {
				// Falls back to the public no-argument constructor. Any other failure ends the
				// loop, and beans registered before it stay registered.
				obj = c.newInstance();
			}
			MBeanManager.registerMBean(mbeans[i].getName(), obj);
		}
	}
}
