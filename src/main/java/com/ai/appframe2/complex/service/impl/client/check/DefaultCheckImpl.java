/*
 * Supplies the default big-district check settings: a fixed thread name and three retries. It
 * locates a center from a region ID alone.
 */
package com.ai.appframe2.complex.service.impl.client.check;

import com.ai.appframe2.complex.center.CenterInfo;

/**
 * 默认的大区检查: 重试3次, 按区域编号定位中心
 */
public class DefaultCheckImpl implements ICheck {
	public String getCheckThreadName() {
		return "BigDistrictCheckThread";
	}

	public int getCheckRetryCount() {
		return 3;
	}

	public CenterInfo getCenterInfoByRegionId(String regionId) {
		// Returns only the region; the center part stays null.
		return new CenterInfo(null, regionId);
	}
}
