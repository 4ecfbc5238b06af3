package com.ai.appframe2.complex.center;

/**
 * 线程绑定的"当前中心"信息, 用于把调用路由到中心/区域
 */
public class CenterFactory {

	private static ThreadLocal CENTER_INFO = new ThreadLocal();

	public static void setCenterInfoByTypeAndValue(String type, String value) {
		CENTER_INFO.set(new String[] { type, value });
	}

	public static void setCenterInfoEmpty() {
		CENTER_INFO.set(null);
	}

	public static boolean isSetCenterInfo() {
		return CENTER_INFO.get() != null;
	}
}
