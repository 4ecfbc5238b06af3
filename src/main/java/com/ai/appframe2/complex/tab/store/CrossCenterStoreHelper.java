/*
 * Exposes a per-thread region value that only package code can set through TMP_REGION_ID; each
 * thread sees just its own value.
 */
package com.ai.appframe2.complex.tab.store;

/**
 * 跨中心存取: 当前线程临时指定的地区(region)
 */
public final class CrossCenterStoreHelper {
	static final ThreadLocal TMP_REGION_ID = new ThreadLocal();

	private CrossCenterStoreHelper() {
	}

	/** 当前线程临时指定的地区, 未指定时为null */
	public static Object getTmpRegionId() {
		return TMP_REGION_ID.get();
	}
}
