/*
 * Caches one remote EJB object per key. Each object is made by looking up a home through a JNDI
 * context taken from UipEnvCache and invoking the home's no-argument create method. The three
 * public lookups build keys from the JNDI name, the center or big district, and the current
 * application cluster. All three share the private getRemoteObject, which holds the chosen map's
 * lock for the whole check, look up, create and store sequence, so each key is created once.
 * Cross-center objects live in their own map, and clear empties both maps so later calls create
 * fresh objects.
 */
package com.ai.appframe2.complex.service.impl.uip;

import java.util.HashMap;

import javax.ejb.EJBHome;
import javax.naming.Context;
import javax.rmi.PortableRemoteObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 缓存的远程对象 (home.create() 的结果), 按 jndi, 中心或大区, 应用集群组
 */
public class UipBeanCache {
	private static transient Log log = LogFactory.getLog(UipBeanCache.class);

	private final static HashMap NORMAL_BEAN_CACHE = new HashMap();

	private final static HashMap CROSS_BEAN_CACHE = new HashMap();

	public static Object getRemoteObject(UipEnvCache objEnvCache, String center, String jndi, String homeClassName)
			throws Exception {
		// Key example: jndi "a.IFooSV", center "1" and cluster "g1" give "a.IFooSV_1_cluster_g1".
		// After a cluster switch the keys change, so new remote objects are created instead of the
		// old ones being returned.
		return getRemoteObject(NORMAL_BEAN_CACHE, jndi + "_" + center + "_cluster_" + objEnvCache.getCurrentAppCluster(),
				objEnvCache.getContext(center), jndi, homeClassName);
	}

	public static Object getRemoteObjectOnBigDistrict(UipEnvCache objEnvCache, String bigdistrict, String jndi,
			String homeClassName) throws Exception {
		return getRemoteObject(NORMAL_BEAN_CACHE, jndi + "_bd_" + bigdistrict + "_cluster_"
				+ objEnvCache.getCurrentAppCluster(), objEnvCache.getContextOnBigDistrict(bigdistrict), jndi, homeClassName);
	}

	public static Object getCrossCenterRemoteObject(UipEnvCache objEnvCache, String jndi, String homeClassName)
			throws Exception {
		return getRemoteObject(CROSS_BEAN_CACHE, jndi + "_cluster_" + objEnvCache.getCurrentAppCluster(), objEnvCache
				.getCrossCenterContext(), jndi, homeClassName);
	}

	private static Object getRemoteObject(HashMap cache, String key, Context context, String jndi, String homeClassName)
			throws Exception {
		synchronized (cache) {
			Object remote = cache.get(key);
			if (remote == null) {
				if (log.isInfoEnabled()) {
					log.info("EJB: " + key);
				}
				Class homeClass = Class.forName(homeClassName);
				EJBHome home = (EJBHome) PortableRemoteObject.narrow(context.lookup(jndi), homeClass);
				// create is invoked reflectively because the concrete home type is known only by
				// its class name.
				remote = homeClass.getMethod("create").invoke(home, new Object[0]);
				cache.put(key, remote);
			}
			return remote;
		}
	}

	public synchronized static void clear() {
		synchronized (NORMAL_BEAN_CACHE) {
			NORMAL_BEAN_CACHE.clear();
		}
		synchronized (CROSS_BEAN_CACHE) {
			CROSS_BEAN_CACHE.clear();
		}
	}
}
