package com.ai.appframe2.multicenter;

import java.util.LinkedList;

/**
 * 当前线程的多中心信息栈
 */
public class CenterFactory {
	private static ThreadLocal CENTERS = new ThreadLocal();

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
		if (list != null && !list.isEmpty())
			list.removeFirst();
	}
}
