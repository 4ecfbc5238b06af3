/*
 * Caches EJB remote objects made from home interfaces in two static two-level maps: the business
 * center from the environment maps to an inner map, and the inner map maps a composite key to the
 * object. Each getter first finds or creates the inner map for the current business center,
 * locking the outer map. It then builds a key from the JNDI name, the target (center, big district
 * or business center) and the current app cluster. On a miss it looks up the home, narrows it and
 * calls its no-argument create, then caches the result. Normal and big-district lookups share one
 * outer map and cross-center lookups use the other; the clear methods empty the maps so later
 * calls rebuild entries.
 */
package com.ai.appframe2.complex.service.impl.easy;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.rmi.PortableRemoteObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 目前只支持集群内服务调用的缓存EJB
 */
public class EasyBeanCache {
	private static transient Log log = LogFactory.getLog(EasyBeanCache.class);

	// 业务中心的映射: 业务中心--》 Map
	// 已经缓存的普通交易的EJB
	private final static Map BUSI_NORMAL_BEAN_CACHE = Collections.synchronizedMap(new HashMap());

	// 已经缓存的跨中心交易的EJB
	private final static Map BUSI_CROSS_BEAN_CACHE = Collections.synchronizedMap(new HashMap());

	/**
	 * 取得服务调用对象
	 * 
	 * @param objEnvCache
	 *            环境参数
	 * @param center
	 *            调用EJB的中心
	 * @param jndi
	 * @return
	 * @throws Exception
	 */
	public static Object getRemoteObject(EasyEnvCache objEnvCache, String center, String jndi, Class homeClass)
			throws Exception {
		Object remote = null;
		if (log.isInfoEnabled()) {
			log.info("调用EJB的JNDI: " + objEnvCache.getCurrentAppCluster() + ":" + objEnvCache.getBusiCenter() + jndi);
		}

		// 取得业务中心
		String busiCenter = objEnvCache.getBusiCenter();

		// 已经缓存的当前业务可的 EJB
		Map normalBeanCacheMap = (Map) BUSI_NORMAL_BEAN_CACHE.get(busiCenter);
		// 如果业务中心下面的EJB容器缓存还没有建立，则完成 单键/双键 的模式
		if (normalBeanCacheMap == null) {
			// The check is repeated under the lock so two threads that both missed cannot each put
			// a new inner map, where the second put would discard objects already cached in the
			// first.
			synchronized (BUSI_NORMAL_BEAN_CACHE) {
				if (!BUSI_NORMAL_BEAN_CACHE.containsKey(busiCenter)) {
					Map map = Collections.synchronizedMap(new HashMap());

					BUSI_NORMAL_BEAN_CACHE.put(busiCenter, map);
				}
				// Re-read inside the lock so every caller gets the single map that ended up
				// stored.
				normalBeanCacheMap = (Map) BUSI_NORMAL_BEAN_CACHE.get(busiCenter);
			}
		}
		// 加入jndi加入center, 这样就允许在使用远的中心的EJB
		String key = jndi + "_" + center + "_cluster_" + objEnvCache.getCurrentAppCluster();
		// 如果当前中心的相应的EJB没有缓存，则接入缓存并放在缓存中
		if ((remote = normalBeanCacheMap.get(key)) == null) {
			// Locking the inner map makes lookup and create run once per key; a concurrent caller
			// waits, then reads the stored object at the end. Synchronized maps lock on
			// themselves, so clear() on this map also waits for a create in progress.
			synchronized (normalBeanCacheMap) {
				if (!normalBeanCacheMap.containsKey(key)) {
					// The home comes from the context for the requested center, not the caller's
					// own, so a remote center's EJB can be cached under this business center.
					Object obj = PortableRemoteObject.narrow(objEnvCache.getContext(center).lookup(jndi), homeClass);

					EJBHome home = (EJBHome) obj;
					// homeClass must declare a public no-argument create; its result, not the
					// home, is what gets cached. If lookup or create throws, nothing is stored and
					// the next call tries again.
					obj = homeClass.getMethod("create").invoke(home, null);

					// 放入到缓存中
					normalBeanCacheMap.put(key, obj);
				}

				// Example: jndi "ejb/Foo", center "A", cluster "c1" gives key
				// "ejb/Foo_A_cluster_c1".
				remote = normalBeanCacheMap.get(key);
			}
		}

		return remote;
	}

	/**
	 * 取得服务调用对象
	 * 
	 * @param objEnvCache
	 *            环境参数
	 * @param bigdistrict
	 *            调用EJB的大区的标识
	 * @param jndi
	 * @return
	 * @throws Exception
	 */
	public static Object getRemoteObjectOnBigDistrict(EasyEnvCache objEnvCache, String bigdistrict, String jndi,
			Class homeClass) throws Exception {
		Object remote = null;
		if (log.isInfoEnabled()) {
			log.info("调用EJB的JNDI: " + objEnvCache.getCurrentAppCluster() + ":" + objEnvCache.getBusiCenter() + ":"
					+ jndi);
		}

		// 取得业务中心
		String busiCenter = objEnvCache.getBusiCenter();

		// 已经缓存的当前业务可的 EJB
		Map normalBeanCacheMap = (Map) BUSI_NORMAL_BEAN_CACHE.get(busiCenter);
		// 如果业务中心下面的EJB容器缓存还没有建立，则完成 单键/双键 的模式
		if (normalBeanCacheMap == null) {
			synchronized (BUSI_NORMAL_BEAN_CACHE) {
				if (!BUSI_NORMAL_BEAN_CACHE.containsKey(busiCenter)) {
					Map map = Collections.synchronizedMap(new HashMap());

					BUSI_NORMAL_BEAN_CACHE.put(busiCenter, map);
				}
				normalBeanCacheMap = (Map) BUSI_NORMAL_BEAN_CACHE.get(busiCenter);
			}
		}
		// 加入jndi加入center, 这样就允许在使用远的中心的EJB
		String key = jndi + "_bd_" + bigdistrict + "_cluster_" + objEnvCache.getCurrentAppCluster();
		// 如果当前中心的相应的EJB没有缓存，则接入缓存并放在缓存中
		if ((remote = normalBeanCacheMap.get(key)) == null) {
			// The "_bd_" marker keeps these keys apart from center keys in the shared map: big
			// district "A" gives "ejb/Foo_bd_A_cluster_c1", not "ejb/Foo_A_cluster_c1".
			synchronized (normalBeanCacheMap) {
				if (!normalBeanCacheMap.containsKey(key)) {
					// The context is chosen by big district together with the current app cluster.
					Object obj = PortableRemoteObject.narrow(objEnvCache.getContextOnBigDistrict(bigdistrict,
							objEnvCache.getCurrentAppCluster()).lookup(jndi), homeClass);

					EJBHome home = (EJBHome) obj;
					obj = homeClass.getMethod("create").invoke(home, null);

					// 放入到缓存中
					normalBeanCacheMap.put(key, obj);
				}

				remote = normalBeanCacheMap.get(key);
			}
		}

		return remote;
	}

	/**
	 * 取得跨中心的远程回话(只有单键模式)
	 * 
	 * @param objEnvCache
	 *            环境参数
	 * @param jndi
	 * @return
	 * @throws Exception
	 */
	public static Object getCrossCenterRemoteObject(EasyEnvCache objEnvCache, String jndi, Class homeClass)
			throws Exception {
		Object remote = null;

		// 取得业务中心
		String busiCenter = objEnvCache.getBusiCenter();

		// 已经缓存的当前业务可的 EJB
		Map crosslBeanCacheMap = (Map) BUSI_CROSS_BEAN_CACHE.get(busiCenter);
		// 如果业务中心下面的EJB容器缓存还没有建立，则完成 单键/双键 的模式
		if (crosslBeanCacheMap == null) {
			synchronized (BUSI_CROSS_BEAN_CACHE) {
				if (!BUSI_CROSS_BEAN_CACHE.containsKey(busiCenter)) {
					Map map = Collections.synchronizedMap(new HashMap());

					BUSI_CROSS_BEAN_CACHE.put(busiCenter, map);
				}
				crosslBeanCacheMap = (Map) BUSI_CROSS_BEAN_CACHE.get(busiCenter);
			}
		}
		// 加入jndi, 这样就允许在使用远的中心的EJB
		String key = jndi + "_" + busiCenter + "_cluster_" + objEnvCache.getCurrentAppCluster();
		// 如果当前中心的相应的EJB没有缓存，则接入缓存并放在缓存中
		if ((remote = crosslBeanCacheMap.get(key)) == null) {
			// The key holds the business center itself, so there is one object per JNDI name,
			// business center and cluster (single-key mode). The context comes only from the
			// current app cluster.
			synchronized (crosslBeanCacheMap) {
				if (!crosslBeanCacheMap.containsKey(key)) {
					Object obj = PortableRemoteObject.narrow(objEnvCache.getCrossCenterContext(
							objEnvCache.getCurrentAppCluster()).lookup(jndi), homeClass);

					EJBHome home = (EJBHome) obj;
					obj = homeClass.getMethod("create").invoke(home, null);

					// 放入到缓存中
					crosslBeanCacheMap.put(key, obj);
				}

				remote = crosslBeanCacheMap.get(key);
			}
		}

		return remote;
	}

	/**
	 * 清空所有缓存
	 */
	synchronized public static void clearAll() {
		// Dropping the outer entries discards the inner maps too; the next getter call creates
		// fresh ones.
		BUSI_NORMAL_BEAN_CACHE.clear();
		BUSI_CROSS_BEAN_CACHE.clear();
	}

	/**
	 * 根据业务中心清空缓存
	 * 
	 * @param busiCenter
	 */
	synchronized public static void clear(String busiCenter) {
		// 清空，普通服务的缓存
		synchronized (BUSI_NORMAL_BEAN_CACHE) {
			// Unlike clearAll, the inner map stays registered and is only emptied, so objects
			// created for this center afterwards go into the same map.
			Map normalMap = (Map) BUSI_NORMAL_BEAN_CACHE.get(busiCenter);

			if (normalMap != null) {
				normalMap.clear();
			}
		}

		// 清空，跨中心服务的缓存
		synchronized (BUSI_CROSS_BEAN_CACHE) {
			Map crossMap = (Map) BUSI_CROSS_BEAN_CACHE.get(busiCenter);

			if (crossMap != null) {
				crossMap.clear();
			}
		}
	}
}
