/*
 * Gives database time as the local clock plus an offset measured once per class load.
 */
package com.ai.appframe2.bo;

import com.ai.appframe2.common.SessionManager;

/**
 * 数据库时间：第一次取时记下数据库与本机时钟之差，之后按本机时钟加上这个差
 */
public class SysdateManager {

	private static volatile Long OFFSET = null;

	public static long getCurrentTimeMillis() throws Exception {
		// Threads arriving together on first use may each query the database; the last write wins.
		// The offset is never refreshed afterwards.
		if (OFFSET == null) {
			OFFSET = new Long(SessionManager.getRemoteDataStore().getSysDate().getTime() - System.currentTimeMillis());
		}
		return System.currentTimeMillis() + OFFSET.longValue();
	}

	/** 还没取过数据库时间时按本机时钟 */
	public static long getCurrentTimeMillisNotInitial() {
		Long offset = OFFSET;
		return System.currentTimeMillis() + (offset == null ? 0 : offset.longValue());
	}

}
