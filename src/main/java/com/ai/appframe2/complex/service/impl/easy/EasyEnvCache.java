/*
 * Holds the JNDI contexts for one business center. It keeps one UipEnvCache per application
 * cluster group, keyed by group name. getContext always uses the group given at construction,
 * while the big-district and cross-center lookups take the group name per call. Marking a big
 * district down or up is static and passes straight to UipEnvCache, so it acts on every instance.
 */
package com.ai.appframe2.complex.service.impl.easy;

import com.ai.appframe2.complex.service.impl.uip.UipEnvCache;
import com.ai.appframe2.complex.service.impl.xml.Cluster;

import java.util.HashMap;

import javax.naming.Context;

/**
 * 一个业务中心的 JNDI 环境: 每个应用集群组一个 UipEnvCache, 当前使用其中一个集群组
 */
public class EasyEnvCache {
	private String busiCenter;
	private String currentAppCluster;
	private HashMap caches = new HashMap();

	public EasyEnvCache(String busiCenter, Cluster[] cluster, String appCluster) throws Exception {
		this.busiCenter = busiCenter;
		this.currentAppCluster = appCluster;
		// Each group's cache receives the full cluster array alongside its own environments and
		// name.
		for (int i = 0; i < cluster.length; i++) {
			// Entries are keyed by cluster name, so a repeated name keeps only the last cluster.
			caches.put(cluster[i].getName(), new UipEnvCache(cluster[i].getEnvs(), cluster, cluster[i].getName()));
		}
	}

	public String getBusiCenter() {
		return busiCenter;
	}

	public String getCurrentAppCluster() {
		return currentAppCluster;
	}

	public Context getContext(String center) {
		// If the current group is not among the cluster names, the lookup yields null and this
		// call throws NullPointerException.
		return ((UipEnvCache) caches.get(currentAppCluster)).getContext(center);
	}

	public Context getContextOnBigDistrict(String bigdistrict, String appCluster) {
		// An unknown group name also yields null here and throws NullPointerException.
		return ((UipEnvCache) caches.get(appCluster)).getContextOnBigDistrict(bigdistrict);
	}

	public Context getCrossCenterContext(String appCluster) {
		return ((UipEnvCache) caches.get(appCluster)).getCrossCenterContext();
	}

	public static void removeBigDistrict(String bigdistrict) {
		// Static, so the district is taken out of use for every instance and not just this center.
		UipEnvCache.removeBigDistrict(bigdistrict);
	}

	public static void resumeBigDistrict(String bigdistrict) {
		UipEnvCache.resumeBigDistrict(bigdistrict);
	}
}
