package com.ai.appframe2.multicenter;

import java.util.LinkedList;

import com.ai.appframe2.common.AIConfigManager;

/**
 * 多中心: 每个线程一个中心信息的栈, 栈顶的中心同时设到 complex.center.CenterFactory 供服务路由。
 * AIConfig.xml 的 MULT_CENTER 为 true 时启用多中心。
 */
public class CenterFactory {

	private static final ThreadLocal STACK = new ThreadLocal() {
		protected Object initialValue() {
			return new LinkedList();
		}
	};

	public static boolean isMultCenter() {
		return "true".equalsIgnoreCase(AIConfigManager.getConfigItem("MULT_CENTER"));
	}

	public static void pushCenterInfo(String type, String value) {
		pushCenterInfoDirect(new CenterInfo(type, value));
	}

	public static void pushCenterInfoDirect(CenterInfo info) {
		((LinkedList) STACK.get()).addFirst(info);
		com.ai.appframe2.complex.center.CenterFactory.setCenterInfoByTypeAndValue(info.getCenterId(), info.getDistrictId());
	}

	public static void popCenterInfo() {
		LinkedList stack = (LinkedList) STACK.get();
		if (!stack.isEmpty()) {
			stack.removeFirst();
		}
		if (stack.isEmpty()) {
			com.ai.appframe2.complex.center.CenterFactory.setCenterInfoEmpty();
		} else {
			CenterInfo top = (CenterInfo) stack.getFirst();
			com.ai.appframe2.complex.center.CenterFactory.setCenterInfoByTypeAndValue(top.getCenterId(), top.getDistrictId());
		}
	}

	public static CenterInfo getCenterInfo() {
		LinkedList stack = (LinkedList) STACK.get();
		return stack.isEmpty() ? null : (CenterInfo) stack.getFirst();
	}
}
