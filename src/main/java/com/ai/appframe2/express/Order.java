/*
 * Holds two long values fixed at construction and read through two getters, with no setters.
 */
package com.ai.appframe2.express;

/**
 * 示例订单: SOFrameCheckOperation 校验它的品牌和积分
 */
public class Order {
	private long ppId;
	private long jf;

	public Order(long aPPId, long aJF) {
		ppId = aPPId;
		jf = aJF;
	}

	public long getPPId() {
		return ppId;
	}

	public long getJF() {
		return jf;
	}
}
