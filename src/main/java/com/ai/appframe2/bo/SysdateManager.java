package com.ai.appframe2.bo;

/**
 * 系统时间
 */
public class SysdateManager {

	public static long getCurrentTimeMillis() throws Exception {
		return System.currentTimeMillis();
	}

	public static long getCurrentTimeMillisNotInitial() {
		return System.currentTimeMillis();
	}
}
