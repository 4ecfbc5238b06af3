/*
 * Checks that the flying and easy bean caches resolve IZoneSV remote objects by center, by big
 * district and across centers from the first cluster of uip/server.xml, and that a repeated lookup
 * returns the cached instance. The static big-district flag and the static caches are reset in
 * each test so neither test leaks state into the other.
 */
package com.ai.appframe2.complex.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ai.appframe2.complex.service.impl.easy.EasyBeanCache;
import com.ai.appframe2.complex.service.impl.easy.EasyEnvCache;
import com.ai.appframe2.complex.service.impl.flying.FlyingBeanCache;
import com.ai.appframe2.complex.service.impl.flying.FlyingEnvCache;
import com.ai.appframe2.complex.service.impl.xml.Cluster;
import com.ai.appframe2.complex.service.impl.xml.EnvXmlHelper;
import com.ai.appframe2.complex.service.impl.zone.interfaces.IZoneSV;
import com.ai.appframe2.complex.service.impl.zone.interfaces.IZoneSVHome;

import org.junit.Test;

/**
 * SV10: FlyingBeanCache (flying-server stand-in) and EasyBeanCache (local EJB server stand-in) hand out cached remote
 * objects by center, by big district and across centers, over the envs of uip/server.xml. The big-district heartbeat
 * is in UipClientServiceInvokeImplTest.
 */
public class ClientCachesTest {

	/**
	 * Each deployment answers with its own zone name, which shows which env served the lookup.
	 */
	private static String zone(Object remote) throws Exception {
		return ((IZoneSV) remote).zone();
	}

	@Test
	public void flyingBeanCache() throws Exception {
		Cluster c1 = EnvXmlHelper.getApp("uip/server.xml").getClusters()[0];
		FlyingEnvCache cache = new FlyingEnvCache(c1.getEnvs());
		Object two = FlyingBeanCache.getRemoteObject(cache, "2", IZoneSV.class);
		assertEquals("Two", zone(two));
		// A second lookup for center 2 must return the very same cached object.
		assertSame(two, FlyingBeanCache.getRemoteObject(cache, "2", IZoneSV.class));
		assertEquals("Cross", zone(FlyingBeanCache.getCrossCenterRemoteObject(cache, IZoneSV.class)));
		// The flag is static and is reset in finally, since it stays set for every later lookup in
		// the JVM.
		FlyingClientServiceInvokeImpl.BIG_DISTRICT_MODE = true;
		try {
			// Reconnect is called after the flag is set and before the big-district lookup.
			cache.reconnect();
			assertEquals("One", zone(FlyingBeanCache.getRemoteObjectOnBigDistrict(cache, "bd1", IZoneSV.class)));
		} finally {
			FlyingClientServiceInvokeImpl.BIG_DISTRICT_MODE = false;
			// Empties the static cache so the next test starts with no remote objects.
			FlyingBeanCache.clear();
		}
	}

	@Test
	public void easyBeanCache() throws Exception {
		// Builds the easy cache over every cluster, with c1 as the named cluster.
		EasyEnvCache cache = new EasyEnvCache("zone", EnvXmlHelper.getApp("uip/server.xml").getClusters(), "c1");
		String jndi = IZoneSV.class.getName();
		Object two = EasyBeanCache.getRemoteObject(cache, "2", jndi, IZoneSVHome.class);
		assertEquals("Two", zone(two));
		assertSame(two, EasyBeanCache.getRemoteObject(cache, "2", jndi, IZoneSVHome.class));
		assertEquals("One", zone(EasyBeanCache.getRemoteObjectOnBigDistrict(cache, "bd1", jndi, IZoneSVHome.class)));
		assertEquals("Cross", zone(EasyBeanCache.getCrossCenterRemoteObject(cache, jndi, IZoneSVHome.class)));
		// Clears the static caches that this test filled.
		EasyBeanCache.clearAll();
	}
}
