/*
 * Loads the configured modules and checks the single test module, the properties and config
 * element handed to its initial class, that the class ran, the event class registered for
 * testEvent, and how URLs map to module ids.
 */
package com.ai.appframe2.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.appframe2.event.EventFactory;

import org.junit.Test;

/** SV4: module-config.xml, the module file, its initial class and its URL prefixes */
public class ModuleFactoryTest {

	@Test
	public void loadModules() {
		ModuleFactory.initail();
		assertEquals(1, ModuleFactory.getModuleDefines().length);
		assertEquals("testmodule", ModuleFactory.getModuleDefines()[0].getId());
		// The same module is found when asking by its module file path.
		assertEquals("testmodule", ModuleFactory.getModuleDefines("service/test-module.xml")[0].getId());
		assertEquals("hello", TestModuleInitial.title);
		assertEquals("base", TestModuleInitial.configData.elementText("datasource"));
		// True only if initial() ran after count was set to 3 and the config element was passed
		// in.
		assertTrue(TestModuleInitial.initialised);
		assertEquals(TestModuleInitial.class.getName(), EventFactory.getEventClass("testEvent"));

		// Both a business path and a module-root path map to testmodule; a URL matching no prefix
		// gives an empty string rather than null.
		assertEquals("testmodule", ModuleFactory.getModuleIdByURL("/business/com/ai/testmodule/a.jsp"));
		assertEquals("testmodule", ModuleFactory.getModuleIdByURL("/testmodule/html/b.html"));
		assertEquals("", ModuleFactory.getModuleIdByURL("/other/c.jsp"));
	}
}
