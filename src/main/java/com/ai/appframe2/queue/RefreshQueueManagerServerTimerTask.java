/*
 * Timer task that calls refreshScheduleServer on its QueueManager each run, logging any Throwable
 * so the timer thread survives to run the next tick.
 */
package com.ai.appframe2.queue;

import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 调度服务器心跳: 刷新服务器记录并重新分配队列
 */
class RefreshQueueManagerServerTimerTask extends TimerTask {
	private static transient Log log = LogFactory.getLog(RefreshQueueManagerServerTimerTask.class);
	private QueueManager manager;

	RefreshQueueManagerServerTimerTask(QueueManager aManager) {
		manager = aManager;
	}

	public void run() {
		try {
			manager.refreshScheduleServer();
		} catch (Throwable ex) {
			log.error(ex.getMessage(), ex);
		}
	}
}
