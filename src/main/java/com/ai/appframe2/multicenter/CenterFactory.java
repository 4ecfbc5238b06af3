/*
 * Keeps a per-thread stack of CenterInfo with the newest entry first, and reads the MULT_CENTER
 * switch from configuration.
 */
package com.ai.appframe2.multicenter;

import java.util.LinkedList;

import com.ai.appframe2.common.AIConfigManager;

/**
 * 当前线程的多中心信息栈
 */
public class CenterFactory {
	private static ThreadLocal CENTERS = new ThreadLocal();

	/** AIConfig.xml 的 MULT_CENTER 为 true 时启用多中心 */
	public static boolean isMultCenter() {
		// The literal is the receiver, so a null config value simply gives false.
		return "true".equalsIgnoreCase(AIConfigManager.getConfigItem("MULT_CENTER"));
	}

	public static void pushCenterInfo(String type, String value) {
		// type becomes the center id and value becomes the district id.
		pushCenterInfoDirect(new CenterInfo(type, value));
	}

	public static void pushCenterInfoDirect(CenterInfo centerInfo) {
		LinkedList list = (LinkedList) CENTERS.get();
		if (list == null) {
			list = new LinkedList();
			CENTERS.set(list);
		}
		list.addFirst(centerInfo);
	}

	public static void popCenterInfo() {
		LinkedList list = (LinkedList) CENTERS.get();
		// Popping on a thread with no stack, or with an empty one, does nothing.
		if (list != null && !list.isEmpty())
			list.removeFirst();
	}
}
