/*
 * Registers a TestCounter through MBeanManager, then reads, writes and invokes it through the
 * platform MBean server, unregisters it, and calls the framework registry twice to show that a
 * repeated registration succeeds.
 */
package com.ai.appframe2.jmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ai.appframe2.complex.mbean.MBeanRegistryFactory;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;

/** SV5: an AIMBeanBase registered through MBeanManager; MBeanRegistryFactory registers the framework MBeans once */
public class MBeanManagerTest {

	@Test
	public void dynamicMBean() throws Exception {
		String name = "test:name=LocalCounter";
		MBeanManager.registerMBean(name, new TestCounter());
		assertTrue(MBeanManager.isExist(name));
		MBeanServer server = MBeanManager.getMBeanServer();
		ObjectName on = new ObjectName(name);
		// The attribute written here is read back at once, and add(2) on 4 is expected to return
		// 6.
		server.setAttribute(on, new Attribute("count", new Integer(4)));
		assertEquals(new Integer(4), server.getAttribute(on, "count"));
		assertEquals(new Integer(6), server.invoke(on, "add", new Object[] { new Integer(2) }, new String[] { "int" }));
		assertEquals("count", server.getMBeanInfo(on).getAttributes()[0].getName());
		// After unregistering, isExist must report the name gone.
		MBeanManager.unRegisterMBean(name);
		assertFalse(MBeanManager.isExist(name));

		MBeanRegistryFactory.registry();
		// The second call must not fail even though the MBeans are already registered.
		MBeanRegistryFactory.registry();
		assertTrue(MBeanManager.isExist("appframe:name=MBeanManager"));
	}
}
