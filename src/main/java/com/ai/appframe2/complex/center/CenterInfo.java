/*
 * Holds the current center as an immutable pair of a center number and a region number, either of
 * which may be null.
 */
package com.ai.appframe2.complex.center;

/**
 * 当前中心: 中心编号与区域(地市)编号
 */
public class CenterInfo {
	private String center;
	private String region;

	public CenterInfo(String center, String region) {
		this.center = center;
		this.region = region;
	}

	public String getCenter() {
		return center;
	}

	public String getRegion() {
		return region;
	}

	public String toString() {
		return "center=" + center + ",region=" + region;
	}
}
