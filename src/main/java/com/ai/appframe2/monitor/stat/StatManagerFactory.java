/*
 * Process-wide singleton that registers IStatManager instances under the key "type:name" and runs
 * periodic tasks on one shared daemon Timer. createStatManager builds a StatManagerImpl with the
 * factory's period and normal spend time, replacing any earlier manager under the same key.
 * removeStatManager stops the manager before unregistering it. persistent only writes a finished
 * StatItem to the log at debug level.
 */
package com.ai.appframe2.monitor.stat;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 统计管理器的登记处, 所有统计共用一个定时器
 */
public class StatManagerFactory {
	private static transient Log log = LogFactory.getLog(StatManagerFactory.class);
	private static StatManagerFactory s_instance = new StatManagerFactory();

	/** 汇总周期 */
	protected long statPeriod = 10 * 1000;
	/** 正常耗时 */
	protected long normalSpendTime = 3;
	/** 允许停止的统计在这段时间内没有数据时被移除 */
	protected long removeStatManagerPeriod = 30 * 60 * 1000;

	private Map m_statManagers = new ConcurrentHashMap();
	/**
	 * A daemon timer thread, so pending statistics tasks do not keep the JVM alive.
	 */
	private Timer m_timer = new Timer("StatManagerFactory", true);

	public static StatManagerFactory getInstance() {
		return s_instance;
	}

	public IStatManager createStatManager(String name, String type, boolean isPermissionStop) {
		IStatManager result = new StatManagerImpl(name, type, statPeriod, normalSpendTime, isPermissionStop);
		m_statManagers.put(type + ":" + name, result);
		return result;
	}

	public void removeStatManager(IStatManager manager) {
		manager.stop();
		m_statManagers.remove(manager.getType() + ":" + manager.getName());
	}

	public long getRemoveStatManagerPeriod() {
		return removeStatManagerPeriod;
	}

	public void addTimerTask(TimerTask task, long period) {
		// The first run comes one period after scheduling and then repeats every period; with
		// 10000 ms it fires at 10 s, 20 s, and so on.
		m_timer.schedule(task, period, period);
	}

	/** 保存一个周期的统计, 这里写入日志 */
	public void persistent(StatItem item) {
		if (log.isDebugEnabled())
			log.debug(item);
	}
}
