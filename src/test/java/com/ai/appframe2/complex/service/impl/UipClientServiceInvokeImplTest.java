/*
 * Runs a default scenario and an advance scenario of UipClientServiceInvokeImpl, each inside its
 * own URLClassLoader that puts uip/<mode>/ first on the class path. Each scenario class is loaded
 * by name through that loader and called as a Callable, so ServiceFactory and the center settings
 * start fresh in each mode. The scenarios check which zone answers under different center
 * settings, then cross-center lookups, the failure when a DAO is looked up, the big-district
 * heartbeats and the switch between clusters.
 */
package com.ai.appframe2.complex.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ai.appframe2.complex.center.CenterFactory;
import com.ai.appframe2.complex.center.CenterInfo;
import com.ai.appframe2.complex.service.impl.client.CheckThread;
import com.ai.appframe2.complex.service.impl.easy.EasyCheckThread;
import com.ai.appframe2.complex.service.impl.zone.impl.ZoneSVImpl;
import com.ai.appframe2.complex.service.impl.zone.interfaces.IZoneSV;
import com.ai.appframe2.complex.service.interfaces.IServiceClientControl;
import com.ai.appframe2.service.ServiceFactory;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * SV9: UipClientServiceInvokeImpl as the configured invoke class, over the local EJB server stand-in and the
 * deployments uip/*.properties, in the default mode and in the advance mode (uip/server.xml: two clusters with big
 * districts, uip/client.xml), with the big-district heartbeats of CheckThread and EasyCheckThread (SV10). Each mode
 * runs in a class loader of its own whose first appframe.xml is uip/&lt;mode&gt;/appframe.xml, beside the shipped one.
 */
public class UipClientServiceInvokeImplTest {

	@Test
	public void defaultMode() throws Exception {
		run("default", DefaultMode.class);
	}

	@Test
	public void advanceMode() throws Exception {
		run("advance", AdvanceMode.class);
	}

	/**
	 * The parent is the system loader's parent, so the framework classes load again here with a
	 * configuration of their own.
	 */
	private void run(String mode, Class scenario) throws Exception {
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		String[] paths = cp.split(File.pathSeparator);
		URL[] urls = new URL[paths.length + 1];
		urls[0] = getClass().getResource("/uip/" + mode + "/");
		for (int i = 0; i < paths.length; i++) {
			urls[i + 1] = new File(paths[i]).toURI().toURL();
		}
		ClassLoader loader = new URLClassLoader(urls, ClassLoader.getSystemClassLoader().getParent());
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(loader);
		try {
			((Callable) loader.loadClass(scenario.getName()).newInstance()).call();
		} finally {
			Thread.currentThread().setContextClassLoader(old);
		}
	}

	/**
	 * Looks up IZoneSV again on each call, so every call reflects the current center setting and
	 * cluster.
	 */
	static String zone() throws Exception {
		return ((IZoneSV) ServiceFactory.getService(IZoneSV.class)).zone();
	}

	/**
	 * Comparing sets makes the order of the answers irrelevant and merges duplicates.
	 */
	static Set set(String[] items) {
		return new HashSet(Arrays.asList(items));
	}

	/** envs of defaults/proxy: centers 1 and 2, the cross env 0 */
	public static class DefaultMode implements Callable {
		public Object call() throws Exception {
			// With no center set, two calls are expected to reach both One and Two, in either
			// order.
			assertEquals(set(new String[] { "One", "Two" }), set(new String[] { zone(), zone() }));
			CenterFactory.setCenterInfoByTypeAndValue("center", "2");
			try {
				assertEquals("Two", zone());
			} finally {
				// Reset in finally so the later lookups run without a center.
				CenterFactory.setCenterInfoEmpty();
			}
			assertEquals("Cross", ((IZoneSV) ServiceFactory.getCrossCenterService(IZoneSV.class.getName())).zone());
			try {
				// Looking up the DAO interface must fail, and the cause carries the localized
				// warning text.
				ServiceFactory.getService("com.ai.appframe2.complex.service.impl.zone.interfaces.IZoneDAO");
				fail();
			} catch (RuntimeException ex) {
				assertEquals(AppframeLocaleFactory
						.getResource("com.ai.appframe2.complex.service.impl.getCrossCenterService.dao.warn"), ex.getCause()
						.getMessage());
			}
			return null;
		}
	}

	/** the zone package belongs to cluster c1 (big districts bd1, bd2); cluster c2 answers with Three */
	public static class AdvanceMode implements Callable {
		public Object call() throws Exception {
			assertEquals(set(new String[] { "One", "Two" }), set(new String[] { zone(), zone() }));
			// A direct center of 572 is expected to route to Two.
			CenterFactory.setDirectCenterInfo(new CenterInfo(null, "572"));
			try {
				assertEquals("Two", zone());
			} finally {
				CenterFactory.setCenterInfoEmpty();
			}
			assertEquals("Cross", ((IZoneSV) ServiceFactory.getCrossCenterService(IZoneSV.class)).zone());

			// Maps center 571 to big district bd1 and 572 to bd2 for both heartbeat tasks.
			HashMap mapping = new HashMap();
			mapping.put("571", "bd1");
			mapping.put("572", "bd2");
			TimerTask[] checks = { new CheckThread(mapping), new EasyCheckThread(mapping, Collections.singleton("c1")) };
			// The current thread's name is saved and restored in finally, because the checks run
			// directly on this thread.
			String name = Thread.currentThread().getName();
			try {
				for (int i = 0; i < checks.length; i++) {
					// With Two marked down its heartbeat throws, and after the check runs both
					// calls are expected to reach only One.
					ZoneSVImpl.DOWN.add("Two");
					checks[i].run();
					// Each check run is followed by a reset of the center info before zones are
					// compared.
					CenterFactory.setCenterInfoEmpty();
					assertEquals(set(new String[] { "One" }), set(new String[] { zone(), zone() }));
					// Clearing DOWN and running the check again must bring Two back.
					ZoneSVImpl.DOWN.clear();
					checks[i].run();
					CenterFactory.setCenterInfoEmpty();
					assertEquals(set(new String[] { "One", "Two" }), set(new String[] { zone(), zone() }));
				}
			} finally {
				Thread.currentThread().setName(name);
				CenterFactory.setCenterInfoEmpty();
			}

			IZoneSV sv = (IZoneSV) ServiceFactory.getService(IZoneSV.class);
			// The configured invoke object is also the client control, which switches clusters.
			IServiceClientControl control = (IServiceClientControl) ServiceFactory.getServiceInvoke();
			control.connect("c2");
			assertEquals("c2", control.getCurrentAppCluster());
			// The proxy taken before the switch is expected to answer from c2 as well.
			assertEquals("Three", sv.zone());
			control.reconnect();
			// After reconnect, a new lookup still answers Three.
			assertEquals("Three", zone());
			return null;
		}
	}
}
