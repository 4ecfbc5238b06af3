/*
 * Binds the current center to the calling thread so that later calls can be routed to a center or
 * region. Callers set it by type and value or pass it directly, and they clear it with
 * setCenterInfoEmpty.
 */
package com.ai.appframe2.complex.center;

/**
 * 线程绑定的"当前中心"信息, 用于把调用路由到中心/区域
 */
public class CenterFactory {

	private static ThreadLocal CENTER_INFO = new ThreadLocal();

	/**
	 * type "region": value is a region id, otherwise a center
	 */
	public static void setCenterInfoByTypeAndValue(String type, String value) {
		// Type is matched ignoring case. ("Region", "R1") stores region R1 with a null center; any
		// other type, including null, stores the value as the center.
		CENTER_INFO.set("region".equalsIgnoreCase(type) ? new CenterInfo(null, value) : new CenterInfo(value, null));
	}

	public static void setDirectCenterInfo(CenterInfo centerInfo) {
		CENTER_INFO.set(centerInfo);
	}

	public static CenterInfo getCenterInfo() {
		return (CenterInfo) CENTER_INFO.get();
	}

	public static void setCenterInfoEmpty() {
		// Sets null rather than calling remove, which leaves isSetCenterInfo false.
		CENTER_INFO.set(null);
	}

	public static boolean isSetCenterInfo() {
		return CENTER_INFO.get() != null;
	}
}
