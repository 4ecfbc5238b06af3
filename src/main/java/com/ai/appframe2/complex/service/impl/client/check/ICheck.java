/*
 * Defines the big-district heartbeat settings: the thread name, the retry count, and how a region
 * ID maps to the current center.
 */
package com.ai.appframe2.complex.service.impl.client.check;

import com.ai.appframe2.complex.center.CenterInfo;

/**
 * 大区心跳检查的设置 (AIConfig BD_CHECK_IMPL_CLASS)
 */
public interface ICheck {
	public String getCheckThreadName();

	public int getCheckRetryCount();

	/**
	 * 检查一个大区时使用的当前中心, 由大区下的区域编号得到
	 */
	public CenterInfo getCenterInfoByRegionId(String regionId);
}
