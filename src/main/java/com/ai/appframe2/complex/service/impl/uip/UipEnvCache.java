/*
 * Builds one JNDI InitialContext per configured Env, using the env's properties as the context
 * environment, and indexes the contexts for UipBeanCache. A normal-group context is stored under
 * its center and, when a big district is given, also under "_bd_" plus the trimmed district; both
 * names join round-robin rotations. A cross-group context is stored by center only. Every instance
 * registers itself in a static list, so the static removeBigDistrict and resumeBigDistrict calls
 * reach the rotations of all instances. reconnect and connect close and drop all contexts and
 * rotations and then rebuild them; connect rebuilds from another named cluster's envs.
 */
package com.ai.appframe2.complex.service.impl.uip;

import com.ai.appframe2.complex.service.impl.flying.FlyingRoundRobin;
import com.ai.appframe2.complex.service.impl.xml.Cluster;
import com.ai.appframe2.complex.xml.cfg.defaults.Env;
import com.ai.appframe2.complex.xml.cfg.defaults.Property;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 一个应用集群组的 JNDI 环境: 每个 env 一个 InitialContext (env 的属性即 JNDI 属性),
 * normal 组按中心与大区存放并轮询, cross 组按中心存放 (跨中心用中心 0)
 */
public class UipEnvCache {
	private static transient Log log = LogFactory.getLog(UipEnvCache.class);

	// 所有的环境缓存, 心跳检查据此摘除与恢复大区
	private static final List INSTANCES = new ArrayList();

	/**
	 * Keys are center names plus "_bd_"-prefixed district names. The prefix keeps a district named
	 * "1" apart from a center named "1".
	 */
	private final HashMap normalContexts = new HashMap();
	private final HashMap crossContexts = new HashMap();
	private final FlyingRoundRobin centers = new FlyingRoundRobin();
	private final FlyingRoundRobin bigDistricts = new FlyingRoundRobin();

	private Env[] env = null;
	private Cluster[] cluster = null;
	private String currentAppCluster = null;

	/**
	 * Registration comes after init, so an env with an unknown group throws before the instance is
	 * added to INSTANCES.
	 */
	public UipEnvCache(Env[] env, Cluster[] cluster, String appCluster) throws Exception {
		this.env = env;
		this.cluster = cluster;
		this.currentAppCluster = appCluster;
		init();
		synchronized (INSTANCES) {
			INSTANCES.add(this);
		}
	}

	/**
	 * With no clusters, connect does nothing and listGroups returns an empty map. The null cluster
	 * name also makes UipBeanCache keys end in "_cluster_null".
	 */
	public UipEnvCache(Env[] env) throws Exception {
		this(env, null, null);
	}

	/**
	 * Groups match case-insensitively. A later env with the same center replaces the earlier
	 * context in the map, while the center stays only once in the rotation. Any other group aborts
	 * with an exception and leaves the contexts built so far in place.
	 */
	private synchronized void init() throws Exception {
		for (int i = 0; i < env.length; i++) {
			Hashtable props = new Hashtable();
			Property[] properties = env[i].getProperties();
			for (int j = 0; j < properties.length; j++) {
				props.put(properties[j].getName(), properties[j].getValue());
			}
			Context context = new InitialContext(props);
			if ("normal".equalsIgnoreCase(env[i].getGroup())) {
				normalContexts.put(env[i].getCenter(), context);
				centers.put(env[i].getCenter());
				// A blank or missing district leaves the env reachable by center only.
				if (!StringUtils.isBlank(env[i].getBigdistrict())) {
					normalContexts.put("_bd_" + env[i].getBigdistrict().trim(), context);
					bigDistricts.put(env[i].getBigdistrict().trim());
				}
			} else if ("cross".equalsIgnoreCase(env[i].getGroup())) {
				crossContexts.put(env[i].getCenter(), context);
			} else {
				throw new Exception(AppframeLocaleFactory.getResource(
						"com.ai.appframe2.complex.service.impl.client.EnvCache.init_unknown", new String[] { env[i].getGroup() }));
			}
		}
		if (log.isDebugEnabled()) {
			log.debug(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.client.EnvCache.init_compelet"));
		}
	}

	/**
	 * A failed close is logged and skipped, so every context gets a close attempt and the maps and
	 * rotations are still cleared.
	 */
	private synchronized void clearContext() {
		List all = new ArrayList(normalContexts.values());
		all.addAll(crossContexts.values());
		for (Iterator iter = all.iterator(); iter.hasNext();) {
			try {
				((Context) iter.next()).close();
			} catch (Exception ex) {
				log.error(ex.getMessage(), ex);
			}
		}
		normalContexts.clear();
		crossContexts.clear();
		centers.clear();
		bigDistricts.clear();
	}

	/**
	 * Rebuilds from the current env array. UipBeanCache entries are not cleared by this call.
	 */
	public synchronized void reconnect() throws Exception {
		log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.env_cache.reconnect"));
		clearContext();
		init();
	}

	/**
	 * Cluster names compare case-insensitively, and an unknown group leaves the contexts and the
	 * cluster name unchanged. After a switch, currentAppCluster takes the configured spelling of
	 * the name, which changes the keys UipBeanCache builds.
	 */
	public synchronized void connect(String group) throws Exception {
		for (int i = 0; cluster != null && i < cluster.length; i++) {
			if (cluster[i].getName().equalsIgnoreCase(group)) {
				log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.env_cache.connect_group",
						new String[] { group }));
				clearContext();
				this.env = cluster[i].getEnvs();
				this.currentAppCluster = cluster[i].getName();
				init();
				return;
			}
		}
	}

	/**
	 * Maps each cluster name to its envs' toString lines joined by newlines. The live contexts are
	 * not consulted.
	 */
	public Map listGroups() throws Exception {
		Map rtn = new HashMap();
		for (int i = 0; cluster != null && i < cluster.length; i++) {
			Env[] tmp = cluster[i].getEnvs();
			List list = new ArrayList();
			for (int j = 0; j < tmp.length; j++) {
				list.add(tmp[j].toString());
			}
			rtn.put(cluster[i].getName(), StringUtils.join(list.iterator(), "\n"));
		}
		return rtn;
	}

	public String getCurrentAppCluster() {
		return currentAppCluster;
	}

	public synchronized Context getContext(String center) {
		return (Context) normalContexts.get(center);
	}

	public synchronized Context getContextOnBigDistrict(String bigdistrict) {
		return (Context) normalContexts.get("_bd_" + bigdistrict);
	}

	/**
	 * Cross-center lookups always use the cross env configured with center "0"; the result is null
	 * when there is none.
	 */
	public synchronized Context getCrossCenterContext() {
		return (Context) crossContexts.get("0");
	}

	/**
	 * Takes no lock on this instance, since FlyingRoundRobin does its own locking.
	 */
	public String getRoundRobinCenter() {
		return (String) centers.getByRoundRobin();
	}

	public String getRoundRobinBigDistrict() {
		return (String) bigDistricts.getByRoundRobin();
	}

	/**
	 * 心跳检查失败: 大区不再参加轮询
	 */
	public static void removeBigDistrict(String bigdistrict) {
		// Only the rotation changes. The district's context stays in normalContexts, so
		// getContextOnBigDistrict still finds it.
		synchronized (INSTANCES) {
			for (int i = 0; i < INSTANCES.size(); i++) {
				((UipEnvCache) INSTANCES.get(i)).bigDistricts.remove(bigdistrict);
			}
		}
	}

	/**
	 * 心跳恢复: 大区重新参加有它的环境的轮询
	 */
	public static void resumeBigDistrict(String bigdistrict) {
		synchronized (INSTANCES) {
			for (int i = 0; i < INSTANCES.size(); i++) {
				UipEnvCache item = (UipEnvCache) INSTANCES.get(i);
				// Only instances that built a context for this district put it back into their
				// rotation. A put on an existing name does nothing, and a new name goes to the end
				// of the list.
				if (item.getContextOnBigDistrict(bigdistrict) != null) {
					item.bigDistricts.put(bigdistrict);
				}
			}
		}
	}
}
