/*
 * Turns a service id or an interface class into a remote client proxy, choosing for each call
 * which cluster environment, and which center or big district, serves it. The static initializer
 * reads the service, DAO and proxy configuration, plus the server and client cluster XML files in
 * advanced mode, and fills the shared static maps: definitions, one UipEnvCache per cluster,
 * package-to-cluster routes and, in big district mode, the region-to-district map with a periodic
 * check timer. The getService and getCrossCenterService methods resolve an interface and
 * implementation class and pass them to getSVObject or getCrossCenterSVObject. Those methods fetch
 * the remote object through getEJBObject and wrap it in a client built by a reflected constructor.
 * The reconnect and connect methods rebuild every cluster's connections and clear cached beans.
 */
package com.ai.appframe2.complex.service.impl;

import com.ai.appframe2.common.AIConfigManager;
import com.ai.appframe2.common.ServiceManager;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.complex.center.CenterFactory;
import com.ai.appframe2.complex.service.impl.client.BaseClient;
import com.ai.appframe2.complex.service.impl.client.CheckThread;
import com.ai.appframe2.complex.service.impl.uip.UipBeanCache;
import com.ai.appframe2.complex.service.impl.uip.UipEnvCache;
import com.ai.appframe2.complex.service.impl.xml.Cluster;
import com.ai.appframe2.complex.service.impl.xml.Connect;
import com.ai.appframe2.complex.service.impl.xml.EnvXmlHelper;
import com.ai.appframe2.complex.service.interfaces.IServiceClientControl;
import com.ai.appframe2.complex.service.interfaces.IServiceInvoke;
import com.ai.appframe2.complex.util.MiscHelper;
import com.ai.appframe2.complex.util.StringLengthDescComparator;
import com.ai.appframe2.complex.xml.XMLHelper;
import com.ai.appframe2.complex.xml.cfg.daos.Dao;
import com.ai.appframe2.complex.xml.cfg.defaults.Env;
import com.ai.appframe2.complex.xml.cfg.defaults.Property;
import com.ai.appframe2.complex.xml.cfg.services.Service;
import com.ai.appframe2.privilege.UserInfoInterface;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UipClientServiceInvokeImpl implements IServiceInvoke,
		IServiceClientControl {

	private static transient Log log = LogFactory.getLog(UipClientServiceInvokeImpl.class);

	/**
	 * Maps a service id to its Service definition, leaving out center-service entries; the
	 * initializer fails if any key also appears in DAOS_DEFINE.
	 */
	protected static HashMap SERVICES_DEFINE = new HashMap();
	protected static HashMap DAOS_DEFINE = new HashMap();
	/**
	 * Maps a cluster name to its UipEnvCache; without advanced configuration its only key is
	 * DEFAULT_ENV_NAME.
	 */
	protected static HashMap ENV_CACHES = new HashMap();
	private static String DEFAULT_ENV_NAME = "defaultEnv";
	private static String USER_APP_CLUSTER = "USER_APP_CLUSTER";
	/**
	 * Starts as the default environment name; in advanced mode it becomes the first cluster's name
	 * and is the fallback used by getUserAppCluster.
	 */
	private static String DEFAULT_APP_CLUSTER = DEFAULT_ENV_NAME;
	// "<app cluster>:<service>" 指定集群组 (心跳检查)
	private static ThreadLocal APP_CLUSTER = new ThreadLocal();

	/**
	 * Set to true only in advanced mode, and only when the first cluster's bigdistrictflag is
	 * "true", ignoring case and surrounding spaces.
	 */
	public static boolean BIG_DISTRICT_MODE = false;
	/**
	 * Region id to big district, read from bigdistrict.properties with keys and values trimmed;
	 * the check timer receives this same map instance.
	 */
	protected static HashMap BIG_DISTRICT_MAPPING = new HashMap();
	/**
	 * Upper-cased region ids whose users skip the region mapping and get a round-robin district;
	 * holds only X when RR_REGIONIDS is blank.
	 */
	protected static HashMap RR_REGION_MAP = new HashMap();
	/**
	 * Package fragment to application cluster name; the value is null when no client connect is
	 * named after the package's business center.
	 */
	protected static HashMap CENTER_SERVICES_PKG_CLUSTER = new HashMap();
	/**
	 * Interface class to cluster name, null results included; every access synchronizes on the map
	 * itself.
	 */
	protected static HashMap CLAZZ_CLUSTER_CACHE = new HashMap();

	// 中心service分布
	private static String CENTER_SERVICE_TYPE = "center-service";
	private static String CENTER_SERVICE_PKG = "package";
	private static String CENTER_SERVICE_CENTER = "busi-center";

	/**
	 * Package fragments sorted longest first so that getClusterName matches the most specific
	 * fragment before a shorter one it contains.
	 */
	private static String[] SERVICE_PKGS = null;

	static {
		// Any failure in this block, including missing or inconsistent configuration, is rethrown
		// unchecked, so loading the class fails and no instance can be used.
		try {
			Map service_center = new HashMap();
			Service[] services = XMLHelper.getInstance().getServices();
			for (int i = 0; i < services.length; i++) {
				// A center-service entry does not become a service; its package and busi-center
				// properties are stored as a package-to-center pair, and a missing property leaves
				// null in that pair.
				if (services[i].getType().equalsIgnoreCase(CENTER_SERVICE_TYPE)) {
					Property[] p = services[i].getPropertys();
					String pkg = null;
					String busiCenter = null;
					for (int j = 0; j < p.length; j++) {
						if (p[j].getName().equalsIgnoreCase(CENTER_SERVICE_PKG)) {
							pkg = p[j].getValue().trim();
						} else if (p[j].getName().equalsIgnoreCase(
								CENTER_SERVICE_CENTER)) {
							busiCenter = p[j].getValue().trim();
						}
					}
					service_center.put(pkg, busiCenter);
				} else {
					SERVICES_DEFINE.put(services[i].getId(), services[i]);
				}
			}
			Dao[] daos = XMLHelper.getInstance().getDaos();
			for (int i = 0; i < daos.length; i++) {
				DAOS_DEFINE.put(daos[i].getId(), daos[i]);
			}
			// Service ids and DAO ids must be disjoint; a single shared id aborts initialization.
			Set servicekeys = SERVICES_DEFINE.keySet();
			Iterator iter = servicekeys.iterator();
			String item;
			while (iter.hasNext()) {
				item = (String) iter.next();
				if (DAOS_DEFINE.containsKey(item)) {
					throw new Exception(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.define_warn"));
				}
			}

			// Advanced mode is chosen by the isAdvance property of the proxy class, and it needs
			// both the server and client XML paths from the same property list.
			boolean isAdvance = false;
			String serverXmlPath = null;
			String clientXmlPath = null;

			// 是否使用高级方式进行配置
			Property objProperty[] = XMLHelper.getInstance().getDefaults()
					.getProxy().getClazz().getProperties();
			if (objProperty != null) {
				for (int i = 0; i < objProperty.length; i++) {
					if (objProperty[i].getName().equalsIgnoreCase("isAdvance")
							&& objProperty[i].getValue().equalsIgnoreCase(
									"true")) {
						isAdvance = true;
					} else if (objProperty[i].getName().equalsIgnoreCase(
							"server"))
						serverXmlPath = objProperty[i].getValue().trim();
					else if (objProperty[i].getName().equalsIgnoreCase(
							"client"))
						clientXmlPath = objProperty[i].getValue().trim();
				}
			}

			Map advanceEnvMap = new HashMap();
			Cluster objCluster[] = null;

			// 获取高级配置的信息
			if (isAdvance) {
				if (StringUtils.isBlank(serverXmlPath))
					throw new Exception(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.define_advance_noserver"));
				if (StringUtils.isBlank(clientXmlPath))
					throw new Exception(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.define_advance_noclient"));

				List appclusters = new ArrayList();
				// Each cluster's envs are stored under the cluster name; only the first cluster
				// sets the default cluster and decides big district mode.
				objCluster = EnvXmlHelper.getApp(serverXmlPath).getClusters();
				for (int i = 0; i < objCluster.length; i++) {
					appclusters.add(objCluster[i].getName());
					advanceEnvMap.put(objCluster[i].getName(), objCluster[i]
							.getEnvs());

					if (i == 0) {
						DEFAULT_APP_CLUSTER = objCluster[i].getName();
						if (!StringUtils.isBlank(objCluster[i]
								.getBigdistrictflag())
								&& objCluster[i].getBigdistrictflag().trim()
										.equalsIgnoreCase("true")) {
							BIG_DISTRICT_MODE = true;
						}
					}
				}

				if (advanceEnvMap == null)
					throw new Exception("cluster of envs unfind！");

				System.out.println(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.use_advance"));

				if (BIG_DISTRICT_MODE) {
					System.out.println(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.cluster_use_advance"));

					// Keys and values are trimmed before storage, so a line "571 = d1" maps "571"
					// to "d1".
					InputStream bigdistrictIO = Thread.currentThread()
							.getContextClassLoader().getResourceAsStream(
									"bigdistrict.properties");
					if (bigdistrictIO == null) {
						throw new Exception(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.define_find_properties_warn"));
					}

					Properties p = new Properties();

					p.load(bigdistrictIO);
					Set set = p.keySet();
					Iterator regionIter = set.iterator();
					while (regionIter.hasNext()) {
						String regionId = (String) regionIter.next();
						BIG_DISTRICT_MAPPING.put(regionId.trim(), p.getProperty(
								regionId).trim());
					}
					System.out.println(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.bigdistrict_mapping", new String[] {BIG_DISTRICT_MAPPING.toString()}));

				} else {
					System.out.println(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.cluster_not_use_advance"));
				}

				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < appclusters.size(); i++) {
					sb.append(appclusters.get(i)).append(";");
				}

				System.out.println(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.use_cluster", new String[] {sb.toString()}));

				iter = advanceEnvMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					Env[] advanceEnv = (Env[]) entry.getValue();
					for (int i = 0; i < advanceEnv.length; i++)
						System.out.println(advanceEnv[i].toString());
				}
			}

			// Without advanced mode, the proxy's single env list is stored under the default
			// environment name.
			Map envMap = new HashMap();
			if (isAdvance) {
				envMap = advanceEnvMap;
			} else {
				Env[] env = XMLHelper.getInstance().getDefaults().getProxy()
						.getEnvs();
				envMap.put(DEFAULT_ENV_NAME, env);
			}

			if (envMap != null && !envMap.isEmpty()) {
				// Connects map a connect name to its app cluster; outside advanced mode there are
				// none, so every center package routes to a null cluster.
				Connect[] connects = isAdvance ? EnvXmlHelper.getClient(clientXmlPath)
						.getConnects() : new Connect[0];
				Map center_cluser = new HashMap();
				for (int i = 0; i < connects.length; i++) {
					center_cluser.put(connects[i].getName(), connects[i]
							.getAppcluster());
				}

				Iterator ipc = service_center.entrySet().iterator();
				List pkg_list = new ArrayList();
				while (ipc.hasNext()) {
					Map.Entry entry = (Map.Entry) ipc.next();
					// A package's cluster is looked up through the business center name, so the
					// center name must equal a connect name for the route to exist.
					CENTER_SERVICES_PKG_CLUSTER.put(entry.getKey(), center_cluser.get(entry.getValue()));
					pkg_list.add(entry.getKey());
				}

				SERVICE_PKGS = (String[]) pkg_list.toArray(new String[0]);
				Arrays.sort(SERVICE_PKGS, new StringLengthDescComparator());

				// Every cluster must hold at least one env whose center is "0"; for example, a
				// cluster with centers "1" and "2" aborts initialization.
				boolean isCrossCenter = false;
				iter = envMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					Env env[] = (Env[]) entry.getValue();
					isCrossCenter = false;
					for (int i = 0; i < env.length; i++) {
						if (env[i].getCenter().equals("0")) {
							isCrossCenter = true;
							break;
						}
					}
					if (!isCrossCenter)
						throw new Exception("cluster:" + entry.getKey()
								+ " need one must center[0]");
				}

				// Each cluster gets its own UipEnvCache, built from its envs, all cluster
				// definitions and its own name.
				if (isAdvance) {
					UipEnvCache ENV_CACHE = null;
					iter = envMap.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						Env[] env = (Env[]) entry.getValue();
						ENV_CACHE = new UipEnvCache(env, objCluster, String
								.valueOf(entry.getKey()));
						ENV_CACHES.put(entry.getKey(), ENV_CACHE);
					}
				} else {
					UipEnvCache ENV_CACHE = new UipEnvCache((Env[]) envMap
							.get(DEFAULT_ENV_NAME));
					ENV_CACHES.put(DEFAULT_ENV_NAME, ENV_CACHE);
				}

				// Timer defaults are a 300000 ms start delay and a 30000 ms interval. Numeric
				// checkStartSeconds or checkIntervalSeconds values are given in seconds and
				// override them, so "60" becomes 60000 ms.
				if (BIG_DISTRICT_MODE) {
					int start = 300000;
					int interval = 30000;

					if (objProperty != null) {
						for (int i = 0; i < objProperty.length; i++) {
							if (objProperty[i].getName().equalsIgnoreCase(
									"checkIntervalSeconds")) {
								if (!StringUtils.isBlank(objProperty[i]
										.getValue())
										&& StringUtils.isNumeric(objProperty[i]
												.getValue()))
									interval = Integer.parseInt(objProperty[i]
											.getValue().trim()) * 1000;

							} else if (objProperty[i].getName()
									.equalsIgnoreCase("checkStartSeconds")) {
								if (!StringUtils.isBlank(objProperty[i]
										.getValue())
										&& StringUtils.isNumeric(objProperty[i]
												.getValue()))
									start = Integer.parseInt(objProperty[i]
											.getValue().trim()) * 1000;

							}
						}
					}

					// The timer thread is a daemon, so it does not keep the JVM running by itself.
					Timer timer = new Timer(true);
					timer.schedule(new CheckThread(BIG_DISTRICT_MAPPING), start, interval);
				}

				// RR_REGIONIDS is a comma list; each non-blank entry is trimmed and upper-cased,
				// so " 571 ,x" yields keys "571" and "X".
				String strRrRegionIds = AIConfigManager.getConfigItem("RR_REGIONIDS");
				if (StringUtils.isBlank(strRrRegionIds)) {
					RR_REGION_MAP.put("X", "X");
				} else {
					String tmp[] = StringUtils.split(strRrRegionIds, ",");
					if (tmp != null && tmp.length > 0) {
						for (int i = 0; i < tmp.length; i++) {
							if (!StringUtils.isBlank(tmp[i])) {
								String regionId = tmp[i].trim().toUpperCase();
								RR_REGION_MAP.put(regionId, regionId);
							}
						}
						log.error("Round robin region_ids:"
								+ RR_REGION_MAP.toString());
					}
				}
			} else {
				throw new Exception(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.define_defaults.setwarn"));
			}
		} catch (Throwable ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Only interface names containing "SV" are accepted; names containing "DAO" or neither fail,
	 * and checked exceptions come out as RuntimeException.
	 */
	public Object getCrossCenterService(Class interfaceClass) {
		if (log.isInfoEnabled()) {
			log.info(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.getCrossCenterService.warn"));
		}
		Object rtn = null;
		try {
			int idx = StringUtils.lastIndexOf(interfaceClass.getName(), "SV");
			if (idx != -1) {
				rtn = getCrossCenterSVObject(interfaceClass, MiscHelper
						.getImplClassByInterClassName(interfaceClass));
			} else {
				idx = StringUtils.lastIndexOf(interfaceClass.getName(), "DAO");
				if (idx != -1) {
					throw new Exception(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.getCrossCenterService.nosupport_dao"));
				} else {
					throw new Exception(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.getCrossCenterService.exception", new String[] {interfaceClass.getName()}));
				}
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}

		return rtn;
	}

	/**
	 * Lookup order: an id that is a DAO id fails first. A configured service id takes its
	 * interface and implementation class names from its properties. Any other id containing "SV"
	 * is loaded directly as an interface class name.
	 */
	public Object getCrossCenterService(String serviceId) {
		if (log.isInfoEnabled()) {
			log.info(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.becare_use_getcross"));
		}
		Object rtn = null;
		try {
			int idx = -1;
			boolean isFound = false;
			if (DAOS_DEFINE.containsKey(serviceId)) {
				throw new Exception(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.getCrossCenterService.dao.warn"));
			}
			if (!isFound && SERVICES_DEFINE.containsKey(serviceId)) {
				Service service = (Service) SERVICES_DEFINE.get(serviceId);
				Property[] properties = service.getPropertys();
				String interfaceClass = MiscHelper
						.getInterfaceClassByPropertyAndServiceId(serviceId,
								properties);
				String implClass = MiscHelper
						.getImplClassByPropertyAndServiceId(serviceId,
								properties);
				rtn = getCrossCenterSVObject(Class.forName(interfaceClass),
						Class.forName(implClass));
				isFound = true;
			}
			if (!isFound) {
				idx = StringUtils.lastIndexOf(serviceId, "SV");
				if (idx != -1) {
					rtn = getCrossCenterSVObject(Class.forName(serviceId),
							MiscHelper.getImplClassByInterClassName(serviceId));
				} else {
					idx = StringUtils.lastIndexOf(serviceId, "DAO");
					if (idx != -1) {
						throw new Exception(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.getCrossCenterService.dao.warn"));
					} else {
						throw new Exception(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.getCrossCenterService.exception", new String[] {serviceId}));
					}
				}
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}

		return rtn;
	}

	/**
	 * The name rules match getCrossCenterService, but the remote object is looked up without the
	 * cross-center flag.
	 */
	public Object getService(Class interfaceClass) {
		Object rtn = null;
		try {
			String interfaceName = interfaceClass.getName();
			int idx = StringUtils.lastIndexOf(interfaceName, "SV");
			if (idx != -1) {
				rtn = getSVObject(interfaceClass, MiscHelper
						.getImplClassByInterClassName(interfaceClass));
			} else {
				idx = StringUtils.lastIndexOf(interfaceName, "DAO");
				if (idx != -1) {
					throw new Exception(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.getCrossCenterService.dao.warn"));
				} else {
					throw new Exception(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.getCrossCenterService.exception", new String[] {interfaceName}));
				}
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		return rtn;
	}

	/**
	 * An id written as "cluster:serviceId" pins that cluster for this thread's lookup. For
	 * example, "c1:com.x.IFooSV" resolves com.x.IFooSV in cluster c1. A colon at index 0 is not
	 * treated as a prefix.
	 */
	public Object getService(String serviceId) {
		int colon = serviceId.indexOf(':');
		if (colon > 0) {
			APP_CLUSTER.set(serviceId.substring(0, colon));
			try {
				return getService(serviceId.substring(colon + 1));
			} finally {
				// Clearing in finally keeps the pinned cluster from leaking into later lookups on
				// the same thread, even when resolution throws.
				APP_CLUSTER.set(null);
			}
		}
		Object rtn = null;
		try {
			int idx = -1;
			boolean isFound = false;
			if (DAOS_DEFINE.containsKey(serviceId)) {
				throw new Exception(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.getCrossCenterService.dao.warn"));
			}
			if (!isFound && SERVICES_DEFINE.containsKey(serviceId)) {
				Service service = (Service) SERVICES_DEFINE.get(serviceId);
				Property[] properties = service.getPropertys();
				String interfaceClass = MiscHelper
						.getInterfaceClassByPropertyAndServiceId(serviceId,
								properties);
				String implClass = MiscHelper
						.getImplClassByPropertyAndServiceId(serviceId,
								properties);
				rtn = getSVObject(Class.forName(interfaceClass), Class
						.forName(implClass));
				isFound = true;
			}
			if (!isFound) {
				idx = StringUtils.lastIndexOf(serviceId, "SV");
				if (idx != -1) {
					rtn = getSVObject(Class.forName(serviceId), MiscHelper
							.getImplClassByInterClassName(serviceId));
				} else {
					idx = StringUtils.lastIndexOf(serviceId, "DAO");
					if (idx != -1) {
						throw new Exception(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.getCrossCenterService.dao.warn"));
					} else {
						throw new Exception(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.getCrossCenterService.exception", new String[] {serviceId}));
					}
				}
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		return rtn;
	}

	/**
	 * The client class comes from a constructor that takes the remote object; when it is a
	 * BaseClient, it records the interface and is marked cross-center.
	 */
	protected Object getCrossCenterSVObject(Class interfaceClass,
			Class implClass) throws Exception {
		Object remoteObject = getEJBObject(interfaceClass, true);
		Constructor objConstructor = MiscHelper
				.getEJBClientConstructor(interfaceClass);
		Object rtn = objConstructor.newInstance(remoteObject);
		if (rtn != null && (rtn instanceof BaseClient)) {
			((BaseClient) rtn).setInterfaceClass(interfaceClass);
			((BaseClient) rtn).setCrossCenter(true);
		}
		return rtn;
	}

	/**
	 * Same wrapping as the cross-center variant, but the remote object comes from the normal
	 * routing and the client is marked as not cross-center.
	 */
	protected Object getSVObject(Class interfaceClass, Class implClass)
			throws Exception {
		Object remoteObject = getEJBObject(interfaceClass, false);
		Constructor objConstructor = MiscHelper
				.getEJBClientConstructor(interfaceClass);
		Object rtn = objConstructor.newInstance(remoteObject);
		if (rtn != null && (rtn instanceof BaseClient)) {
			((BaseClient) rtn).setInterfaceClass(interfaceClass);
			((BaseClient) rtn).setCrossCenter(false);
		}
		return rtn;
	}

	/**
	 * The cluster is chosen in this order: the thread-local prefix set by getService, then the
	 * package route of the interface, then the user's cluster or the default.
	 */
	protected Object getEJBObject(Class interfaceClass, boolean isCrossCenter)
			throws Exception {
		Object obj = null;

		String USE_APP_CLUSTER = APP_CLUSTER.get() != null ? (String) APP_CLUSTER.get() : getClusterName(interfaceClass);
		UipEnvCache ENV_CACHE = (UipEnvCache) ENV_CACHES.get(USE_APP_CLUSTER != null ? USE_APP_CLUSTER : getUserAppCluster());
		// Cross-center lookups bypass center and district selection and go straight to the
		// cross-center bean lookup.
		if (isCrossCenter) {
			obj = UipBeanCache.getCrossCenterRemoteObject(ENV_CACHE,
					MiscHelper.getJndiNameByInterClassName(interfaceClass),
					MiscHelper.getHomeClassNameByInterClassName(interfaceClass));
		} else {
			if (BIG_DISTRICT_MODE) {

				String bigdistrict = null;
				// When center info is set, its region must map to a big district, otherwise the
				// call fails instead of falling back to round robin.
				if (CenterFactory.isSetCenterInfo()) {
					// 以中心为主
					bigdistrict = (String) BIG_DISTRICT_MAPPING
							.get(CenterFactory.getCenterInfo().getRegion());
					if (StringUtils.isBlank(bigdistrict))
						throw new Exception(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.getEJBObject.bigdistrict.exception", new String[] {CenterFactory.getCenterInfo().getRegion()}));
					if (log.isDebugEnabled())
						log.debug(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.getEJBObject.bigdistrict.warn", new String[] {CenterFactory.getCenterInfo().getRegion(), bigdistrict}));

				} else {
					// The user's REGION_ID is used only if its trimmed, upper-cased form is not in
					// RR_REGION_MAP and the raw value maps to a district. For example, "571"
					// mapped to "d1" selects d1. A listed or unmapped region falls back to round
					// robin.
					boolean isUseUserRegionId = false;
					UserInfoInterface userInfo = SessionManager
							.__getUserWithOutLog();
					if (userInfo != null) {
						Object object = userInfo.get("REGION_ID");
						if (object != null) {
							String userRegionId = object.toString();
							if (!StringUtils.isBlank(userRegionId))
								if (!RR_REGION_MAP
										.containsKey(userRegionId.trim().toUpperCase())) {

									bigdistrict = (String) BIG_DISTRICT_MAPPING
											.get(userRegionId);
									if (bigdistrict != null) {
										isUseUserRegionId = true;
										if (log.isDebugEnabled())
											log.debug(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.getEJBObject.bigdistrict.region_error", new String[] {userRegionId, bigdistrict}));
									}
								}
						}
					}
					if (!isUseUserRegionId) {
						bigdistrict = ENV_CACHE.getRoundRobinBigDistrict();

						if (log.isDebugEnabled())
							log.debug(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.getEJBObject.bigdistrict.round_error", new String[] {bigdistrict}));

					}
				}

				obj = UipBeanCache.getRemoteObjectOnBigDistrict(ENV_CACHE,
						bigdistrict, MiscHelper
								.getJndiNameByInterClassName(interfaceClass),
						MiscHelper
								.getHomeClassNameByInterClassName(interfaceClass));

			} else {
				// Without big district mode, an explicitly set center wins; otherwise the
				// cluster's round-robin center is used.
				String center = null;
				if (CenterFactory.isSetCenterInfo()) {
					if (log.isDebugEnabled())
						log.debug(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.getEJBObject.bigdistrict.region_useinfo", new String[] {CenterFactory.getCenterInfo().getCenter()}));
					center = CenterFactory.getCenterInfo().getCenter();
				} else
					center = ENV_CACHE.getRoundRobinCenter();

				obj = UipBeanCache.getRemoteObject(ENV_CACHE, center,
						MiscHelper.getJndiNameByInterClassName(interfaceClass),
						MiscHelper
								.getHomeClassNameByInterClassName(interfaceClass));
			}
		}

		return obj;
	}

	/**
	 * Every cluster reconnects; after each one, cached remote beans are cleared and the BaseClient
	 * global version is incremented.
	 */
	public void reconnect() throws Exception {
		Iterator envit = ENV_CACHES.keySet().iterator();
		while (envit.hasNext()) {
			UipEnvCache ENV_CACHE = (UipEnvCache) ENV_CACHES.get(envit.next());
			ENV_CACHE.reconnect();
			UipBeanCache.clear();
			BaseClient.incrementGlobalVersion();
		}
	}

	/**
	 * Applies the group to every cluster, clearing the bean cache and incrementing the global
	 * version after each.
	 */
	public void connect(String group) throws Exception {
		Iterator envit = ENV_CACHES.keySet().iterator();
		while (envit.hasNext()) {
			UipEnvCache ENV_CACHE = (UipEnvCache) ENV_CACHES.get(envit.next());
			ENV_CACHE.connect(group);
			UipBeanCache.clear();
			BaseClient.incrementGlobalVersion();
		}
	}

	/**
	 * Only the current user's cluster, or the default, is consulted.
	 */
	public Map listGroups() throws Exception {
		String USE_APP_CLUSTER = getUserAppCluster();
		UipEnvCache ENV_CACHE = (UipEnvCache) ENV_CACHES.get(USE_APP_CLUSTER);
		return ENV_CACHE.listGroups();
	}

	public String getCurrentAppCluster() throws Exception {
		String USE_APP_CLUSTER = getUserAppCluster();
		UipEnvCache ENV_CACHE = (UipEnvCache) ENV_CACHES.get(USE_APP_CLUSTER);
		return ENV_CACHE.getCurrentAppCluster();
	}

	/**
	 * Returns the user's cluster name as resolved here, without asking its UipEnvCache.
	 */
	public String getOldAppCluster() throws Exception {
		return getUserAppCluster();
	}

	// 用户的集群组 (用户属性 USER_APP_CLUSTER), 否则第一个集群组或默认环境
	private static String getUserAppCluster() {
		// A USER_APP_CLUSTER value is accepted only when it equals an existing cluster key. For
		// example, "c2" with no c2 cache falls back to the default cluster.
		UserInfoInterface user = ServiceManager.getUser();
		Object cluster = user == null ? null : user.get(USER_APP_CLUSTER);
		return cluster != null && ENV_CACHES.containsKey(cluster) ? cluster.toString() : DEFAULT_APP_CLUSTER;
	}

	/**
	 * Exposes getEJBObject, wrapping its checked exceptions in RuntimeException.
	 */
	public Object getRemoteObject(Class interfaceClass, boolean isCrossCenter) {
		try {
			return getEJBObject(interfaceClass, isCrossCenter);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Finds a class's cluster by testing whether its package name contains each fragment, longest
	 * first; package "com.a.b.c" matches fragment "com.a.b" before "com.a".
	 */
	public static String getClusterName(Class interfaceClass) {
		String USE_APP_CLUSTER;
		synchronized (CLAZZ_CLUSTER_CACHE) {
			USE_APP_CLUSTER = (String) CLAZZ_CLUSTER_CACHE.get(interfaceClass);
		}
		// On a miss the lock is taken again, and containsKey decides whether to compute, so a
		// cached null is not recomputed and concurrent callers compute it once.
		if (USE_APP_CLUSTER == null) {
			synchronized (CLAZZ_CLUSTER_CACHE) {
				if (!CLAZZ_CLUSTER_CACHE.containsKey(interfaceClass)) {
					for (int i = 0; i < SERVICE_PKGS.length; i++) {
						if (interfaceClass.getPackage().getName().indexOf(
								SERVICE_PKGS[i]) != -1) {
							USE_APP_CLUSTER = (String) CENTER_SERVICES_PKG_CLUSTER.get(SERVICE_PKGS[i]);
							break;
						}
					}
					if (USE_APP_CLUSTER != null) {
						CLAZZ_CLUSTER_CACHE.put(interfaceClass,
								USE_APP_CLUSTER);
					} else {
						CLAZZ_CLUSTER_CACHE.put(interfaceClass, null);
					}
				}
				USE_APP_CLUSTER = (String) CLAZZ_CLUSTER_CACHE.get(interfaceClass);
			}
		}
		return USE_APP_CLUSTER;
	}
}
