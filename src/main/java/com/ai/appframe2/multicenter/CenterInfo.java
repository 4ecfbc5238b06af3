/*
 * Value pair of a center id and a district id, set once at construction.
 */
package com.ai.appframe2.multicenter;

/**
 * 多中心信息: 中心号与分区号
 */
public class CenterInfo {
	private String centerId;
	private String districtId;

	public CenterInfo(String aCenterId, String aDistrictId) {
		centerId = aCenterId;
		districtId = aDistrictId;
	}
}
