/*
 * Runs as a timer task that sends a heartbeat over every link between a big district, its region
 * and an app cluster, and suspends or resumes big districts in EasyEnvCache by the outcome. The
 * static block picks the checker: the ICheck class named by BD_CHECK_IMPL_CLASS, or
 * DefaultCheckImpl when that setting is blank. If that class cannot be loaded or is not an ICheck,
 * no checker is set and run does nothing. The constructor builds the link list. Each run tries the
 * links whose big district is not failed, with retries, and moves failing links to the error list.
 * It then tries every failed link once and resumes those that answer. connect renames an app
 * cluster inside the existing links.
 */
package com.ai.appframe2.complex.service.impl.easy;

import com.ai.appframe2.common.AIConfigManager;
import com.ai.appframe2.complex.center.CenterFactory;
import com.ai.appframe2.complex.center.CenterInfo;
import com.ai.appframe2.complex.self.service.check.interfaces.ICheckSV;
import com.ai.appframe2.complex.service.impl.client.check.DefaultCheckImpl;
import com.ai.appframe2.complex.service.impl.client.check.ICheck;
import com.ai.appframe2.service.ServiceFactory;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EasyCheckThread extends TimerTask {

	private static transient Log log = LogFactory.getLog(EasyCheckThread.class);

	// 检测的客户端
	private static ICheck CHECK_INSTANCE = null;

	// 所有的大区与其所在集群组的链接关系
	private List all = new ArrayList();
	// 链接不上的大区与集群组链接关系
	private List error = new ArrayList();

	static {
		try {
			// 取得配置的检查实现类
			String strBDCheckImplClass = AIConfigManager.getConfigItem("BD_CHECK_IMPL_CLASS");
			// A blank setting selects the default checker; a named class needs a public
			// no-argument constructor.
			if (!StringUtils.isBlank(strBDCheckImplClass)) {
				try {
					Object custObject;

					custObject = Class.forName(strBDCheckImplClass.trim()).newInstance();
					if (custObject instanceof ICheck) {
						CHECK_INSTANCE = (ICheck) custObject;
					} else {
						CHECK_INSTANCE = null;
					}
				} catch (Throwable ex) {
					CHECK_INSTANCE = null;
					log.error(AppframeLocaleFactory
							.getResource("com.ai.appframe2.complex.service.impl.client.CheckThread.impl_class_error"),
							ex);
				}
			} else {
				CHECK_INSTANCE = new DefaultCheckImpl();
			}
		} catch (Throwable ex) {
			CHECK_INSTANCE = null;
			log.error(AppframeLocaleFactory
					.getResource("com.ai.appframe2.complex.service.impl.client.CheckThread.impl_class_error"), ex);
		} finally {
			// The chosen class, or its absence, is logged at error level in every case, so it
			// shows up in the logs at any normal level.
			if (CHECK_INSTANCE != null) {
				log.error(AppframeLocaleFactory.getResource(
						"com.ai.appframe2.complex.service.impl.client.CheckThread.impl_class",
						new String[] {CHECK_INSTANCE.getClass().toString()}));
			} else {
				log.error(AppframeLocaleFactory
						.getResource("com.ai.appframe2.complex.service.impl.client.CheckThread.impl_class_not_config"));
			}
		}
	}

	/**
	 * 构造函数
	 * @param bigDistrictMapping
	 * @param appClusters
	 */
	public EasyCheckThread(HashMap bigDistrictMapping, Collection appClusters) {
		// Inverts the given map, whose values become big districts and whose keys become region
		// ids. If two regions share one big district, only the one iterated last survives.
		HashMap bigDistrictRegion = new HashMap();

		Set set = bigDistrictMapping.keySet();
		for (Object key : set) {
			String item = (String) key;
			bigDistrictRegion.put(bigDistrictMapping.get(item), item);
		}

		Set bigDistricts = bigDistrictRegion.keySet();
		// Cross product of clusters and big districts. Example: {"r1"→"bd1","r2"→"bd2"} with
		// clusters ["c1","c2"] gives four links, (bd1,r1,c1), (bd2,r2,c1), (bd1,r1,c2),
		// (bd2,r2,c2).
		for (Object cluster : appClusters) {
			String appCluster = (String) cluster;
			for (Object key : bigDistricts) {
				String item = (String) key;
				all.add(new BigDistrictRegionId(item, (String) bigDistrictRegion.get(item), appCluster));
			}
		}

		if (log.isDebugEnabled()) {
			log.debug("本实例所连接的集群数量为: " + all.size() + ", 详细信息:");
			for (int i = 0; i < all.size(); i++) {
				log.debug(all.get(i));
			}
		}
	}

	/**
	 * 本方法用于： 完成实例链接集群组的变更
	 * @param newAppCluster
	 * @param oldAppCluster
	 * @param busiCenter
	 */
	public void connect(String newAppCluster, String oldAppCluster, String busiCenter) {
		BigDistrictRegionId bdr;
		// 获得所有的大区与集群关系
		Iterator iter = all.iterator();
		while (iter.hasNext()) {
			bdr = (BigDistrictRegionId) iter.next();
			// Only the cluster name changes; the link objects stay in place. Entries in error were
			// added from all, so they are often the same objects.
			if (bdr.appCluster.equals(oldAppCluster)) {
				bdr.appCluster = newAppCluster;
			}
		}

		// 如果已经链接不上的大区与集群关系
		Object obj;
		for (int i = error.size() - 1; i >= 0; i--) {
			obj = error.get(i);
			if (((BigDistrictRegionId) obj).appCluster.equals(oldAppCluster)) {
				((BigDistrictRegionId) obj).appCluster = newAppCluster;
			}
		}
	}

	/**
	 * 启动心跳
	 */
	@Override
	public void run() {
		// Without a checker, no heartbeat is ever sent.
		if (CHECK_INSTANCE == null) {
			return;
		}
		// Renames the timer's own thread, so the name stays on it after this run.
		Thread.currentThread().setName(CHECK_INSTANCE.getCheckThreadName());

		try {
			for (Iterator iter = all.iterator(); iter.hasNext();) {
				BigDistrictRegionId item = (BigDistrictRegionId) iter.next();

				boolean isContinue = true;
				for (Iterator iterError = error.iterator(); iterError.hasNext();) {
					BigDistrictRegionId itemError = (BigDistrictRegionId) iterError.next();
					// Links are skipped by big district alone, case-insensitively. So one failed
					// cluster link for a big district suspends that district's checks on every
					// cluster until it resumes below.
					if (item.bigdistrict.equalsIgnoreCase(itemError.bigdistrict)) {
						isContinue = false;

						log.debug(AppframeLocaleFactory.getResource(
								"com.ai.appframe2.complex.service.impl.bigdistrict.infos",
								new String[] {item.appCluster, item.bigdistrict}));
					}
				}

				if (isContinue) {
					try {
						// The region's center info is set before the service call for this link.
						CenterFactory.setDirectCenterInfo(item.getCenterInfo());

						// 取得检查的重试次数
						int retry = CHECK_INSTANCE.getCheckRetryCount();
						// With retry 3, failures at i=0 and i=1 are logged and i=2 is rethrown to
						// the outer catch. With retry 0 or less, no heartbeat is sent and the link
						// counts as healthy.
						for (int i = 0; i < retry; i++) {
							try {
								String appCluster = item.appCluster;

								if (log.isDebugEnabled()) {
									log.debug("心跳检查: 集群组:" + appCluster + ",大区: " + item.bigdistrict + ",第 " + (i + 1)
											+ " 次");
								}

								// 进行检查操作
								ICheckSV objICheckSV = (ICheckSV) ServiceFactory.getService(appCluster + ":"
										+ ICheckSV.class.getName());
								objICheckSV.heartbeat();

								if (log.isDebugEnabled()) {
									log.debug("心跳检查: 集群组:" + appCluster + ",大区: " + item.bigdistrict + ",第 " + (i + 1)
											+ " 次重试检查成功");
								}

								// A success after an earlier failure is logged at error level, so
								// the recovery shows next to the failures.
								if (i > 0) {
									log.error("使用的集群组:" + appCluster + ",大区: " + item.bigdistrict + ",第 " + (i + 1)
											+ " 次重试检查成功");
								}
								break;
							} catch (Throwable ex) {
								if (i == retry - 1) {
									throw ex;
								} else {
									log.error(AppframeLocaleFactory.getResource(
											"com.ai.appframe2.complex.service.impl.bigdistrict.check_countinfo", new String[] {String
													.valueOf(i + 1)}), ex);
								}
							}
						}

						if (log.isDebugEnabled()) {
							log.debug("使用的集群组:" + item.appCluster + ",大区: " + item.bigdistrict + ",集群心跳检查正常");
						}
					}

					catch (Throwable ex) {
						// 触发切换到处于关闭状态的集群
						EasyEnvCache.removeBigDistrict(item.bigdistrict);

						// By this point the big district has already been removed from
						// EasyEnvCache.
						log.error("使用的集群组:" + item.appCluster + ",大区: " + item.bigdistrict + ",集群心跳检查出现了问题", ex);

						// equals compares all three fields, so a link that keeps failing is listed
						// once.
						if (!error.contains(item)) {
							error.add(item);
						}
					}
				}
			}

			// 重试断路的集群一次
			BigDistrictRegionId[] objBigDistrictRegionId = (BigDistrictRegionId[]) error
					.toArray(new BigDistrictRegionId[0]);
			// 检查处于断路的集群
			for (int i = 0; i < objBigDistrictRegionId.length; i++) {
				// Walks a snapshot, so error.remove inside the loop is allowed. Links that failed
				// earlier in this same run get one more immediate try here, without retries.
				BigDistrictRegionId item = objBigDistrictRegionId[i];
				try {
					CenterFactory.setDirectCenterInfo(CHECK_INSTANCE.getCenterInfoByRegionId(item.regionId));
					String appCluster = item.appCluster;
					// 进行检查操作
					ICheckSV objICheckSV = (ICheckSV) ServiceFactory.getService(appCluster + ":"
							+ ICheckSV.class.getName());
					objICheckSV.heartbeat();

					// 如果断路过，需要把当前集群 从新连接
					EasyEnvCache.resumeBigDistrict(item.bigdistrict);

					// The link leaves the error list only after its big district is resumed, so
					// the next run checks it normally again.
					error.remove(item);
					log.error(AppframeLocaleFactory.getResource(
							"com.ai.appframe2.complex.service.impl.bigdistrict.heart.resume_noraml_infos", new String[] {
									item.appCluster, item.bigdistrict}));
				} catch (Throwable exx) {
					log.error(AppframeLocaleFactory.getResource(
							"com.ai.appframe2.complex.service.impl.bigdistrict.heart.resume_exception_infos", new String[] {
									item.appCluster, item.bigdistrict}), exx);
				}
			}
		} catch (Throwable ex) {
			// A Throwable thrown from run would stop java.util.Timer for good, so every unexpected
			// error is logged here instead.
			log.error(AppframeLocaleFactory
					.getResource("com.ai.appframe2.complex.service.impl.client_2_server.thread_exception"), ex);
		}

	}

	/**
	 * 主要用于构建 大区 和应用集群组 的链接对象
	 */
	public static class BigDistrictRegionId {
		/**
		 * Package-private fields; appCluster is changed in place by connect.
		 */
		String bigdistrict;
		String regionId;

		String appCluster;

		public BigDistrictRegionId(String bigdistrict, String regionId, String appCluster) {
			this.bigdistrict = bigdistrict;
			this.regionId = regionId;
			this.appCluster = appCluster;
		}

		// 重新equals对象，其要点是：每个对象在集合中只有一个链接对象
		@Override
		public boolean equals(Object obj) {
			// 默认两个对象不等
			boolean rtn = false;

			// Two links are equal only when big district, region id and cluster all match.
			// error.contains and error.remove rely on this.
			if (obj != null) {
				// 强制转换成当前对象，目地可以使用bigdistrict等访问
				BigDistrictRegionId tmp = (BigDistrictRegionId) obj;
				// 三个值全部相同，证明时同一对象
				if (tmp.bigdistrict.equals(this.bigdistrict) && tmp.regionId.equals(this.regionId)
						&& tmp.appCluster.equals(this.appCluster)) {
					rtn = true;
				}
			}

			return rtn;
		}

		public CenterInfo getCenterInfo() {
			// Uses the static checker; run reaches this only after checking that one is set.
			return CHECK_INSTANCE.getCenterInfoByRegionId(regionId);
		}

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("[").append("appCluster=").append(appCluster).append(", bigdistric=").append(bigdistrict).append(
					", regionId=").append(regionId).append("]");

			return sb.toString();
		}
	}

	/**
	 * Shows removal during a backward index walk: it prints add3, add2, add1 and then [add1,
	 * add3], because removing add2 does not shift the indexes still to be visited.
	 */
	public static void main(String[] args) {
		List list = new ArrayList();

		list.add("add1");
		list.add("add2");
		list.add("add3");

		Object obj;
		for (int i = list.size() - 1; i >= 0; i--) {
			obj = list.get(i);
			System.out.println(obj);
			if (obj.equals("add2")) {
				list.remove(obj);
			}
		}

		System.out.println(list);
	}
}
