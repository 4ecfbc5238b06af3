package com.ai.appframe2.multicenter;

/**
 * 中心信息: 中心(类型)和区域(值)
 */
public class CenterInfo {
	private String centerId;
	private String districtId;

	public CenterInfo(String centerId, String districtId) {
		this.centerId = centerId;
		this.districtId = districtId;
	}

	public String getCenterId() {
		return centerId;
	}

	public String getDistrictId() {
		return districtId;
	}
}
