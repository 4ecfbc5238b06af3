/*
 * Reads routing values from a servlet request: center type, center value and the cross-center
 * flag.
 */
package com.ai.appframe2.complex.util;

import javax.servlet.ServletRequest;

/**
 * 从请求和条件串("a=b&c=d")中取路由信息: 中心类型和值(CenterType/CenterValue), 跨中心标志(CrossCenter)
 */
public class WebUtil {

	public static String[] getCenterTypeAndValueByRequestAndCondition(ServletRequest request, String conditionName) {
		return new String[] { getValue(request, conditionName, "CenterType"), getValue(request, conditionName, "CenterValue") };
	}

	public static String getCrossCenterByRequestAndCondition(ServletRequest request, String conditionName) {
		return getValue(request, conditionName, "CrossCenter");
	}

	/** 条件串中的值, 没有时取同名的请求参数 */
	private static String getValue(ServletRequest request, String conditionName, String name) {
		// The condition string comes from the request attribute first, then from a parameter of
		// the same name. For example, "CenterType=x&CenterValue=y" yields "x" for CenterType. The
		// first pair whose key matches exactly wins, and everything after the first "=" is the
		// value.
		Object cond = request.getAttribute(conditionName);
		if (cond == null) {
			cond = request.getParameter(conditionName);
		}
		if (cond != null) {
			String[] pairs = cond.toString().split("&");
			for (int i = 0; i < pairs.length; i++) {
				if (pairs[i].startsWith(name + "=")) {
					return pairs[i].substring(name.length() + 1);
				}
			}
		}
		// This line is also reached when a condition string exists but lacks the key.
		return request.getParameter(name);
	}
}
