/*
 * Timer task that calls statRun on one manager per tick and logs any Throwable, because an
 * uncaught one would end the shared java.util.Timer thread and every task on it.
 */
package com.ai.appframe2.monitor.stat;

import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 定时汇总统计数据
 */
public class StatTimerTask extends TimerTask {
	private static transient Log log = LogFactory.getLog(StatTimerTask.class);
	private IStatManager manager;

	public StatTimerTask(IStatManager aManager) {
		manager = aManager;
	}

	public void run() {
		try {
			manager.statRun();
		} catch (Throwable ex) {
			log.error(ex.getMessage(), ex);
		}
	}
}
