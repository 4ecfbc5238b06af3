/*
 * Checks ServiceFactory's static lookups through the configured invoke class: by interface, by
 * configured id, by convention id and across centers. It also covers local instances that bypass
 * that shared object and the localized error for an unknown id.
 */
package com.ai.appframe2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ai.appframe2.complex.service.impl.DefaultServerServiceInvokeImpl;
import com.ai.appframe2.listdatasource.impl.DemoSVImpl;
import com.ai.appframe2.service.test.impl.EchoSVImpl;
import com.ai.appframe2.service.test.interfaces.IEchoSV;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import org.junit.Test;

/** SV1: service lookup through the configured invoke class */
public class ServiceFactoryTest {

	@Test
	public void lookup() {
		// The invoke class comes from configuration; the other assertions assume this default
		// server-side implementation.
		assertTrue(ServiceFactory.getServiceInvoke() instanceof DefaultServerServiceInvokeImpl);
		IEchoSV byClass = (IEchoSV) ServiceFactory.getService(IEchoSV.class);
		assertEquals("echo:a", byClass.echo("a"));
		// configured id, convention id and cross-center lookups give the one local instance
		assertSame(byClass, ServiceFactory.getService("EchoService"));
		// This id is not configured under that name; it resolves by the naming convention to the
		// same object as the IEchoSV lookup.
		assertSame(byClass, ServiceFactory.getService("com.ai.appframe2.service.test.EchoSV"));
		assertSame(byClass, ServiceFactory.getCrossCenterService(IEchoSV.class));
		// an unconfigured id takes impl before its last segment, whatever the package depth
		assertTrue(ServiceFactory.getService("com.ai.appframe2.listdatasource.DemoSV") instanceof DemoSVImpl);

		// The local lookup builds a separate plain implementation instead of returning the shared
		// one above.
		Object local = ServiceFactory.getSeviceOfLocal(IEchoSV.class);
		assertTrue(local instanceof EchoSVImpl);
		assertNotSame(byClass, local);
		// A local lookup also accepts the implementation's class name.
		assertTrue(ServiceFactory.getSeviceOfLocal(EchoSVImpl.class.getName()) instanceof EchoSVImpl);

		try {
			ServiceFactory.getService("com.ai.appframe2.service.test.NoSuchSV");
			fail();
		} catch (RuntimeException ex) {
			// The message must equal the localized no_service text with the id filled in.
			assertEquals(AppframeLocaleFactory.getResource("com.ai.appframe2.service.ServiceConfigRuntime.no_service",
					new String[] { "com.ai.appframe2.service.test.NoSuchSV" }), ex.getMessage());
		}
	}
}
