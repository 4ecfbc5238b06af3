/*
 * Throughput counter contract: fetch, success and fail counts with spent time are recorded per
 * parent method. statRun rolls them into StatItem periods, which are read back as a total or as
 * recent items.
 */
package com.ai.appframe2.monitor.stat;

/**
 * 吞吐量统计: 计数按周期汇总成StatItem
 */
public interface IStatManager {
	public String getName();

	public String getType();

	public void start();

	public void stop();

	public void setCapacity(int aCapacity);

	public void setPeriod(long aPeriod);

	public void addFetchNum(long num, String parent);

	public void addSuccessNum(long num, long spendTime, String parent);

	public void addFailNum(long num, long spendTime, String parent);

	public StatItem getTotalStatItem();

	public StatItem[] getStatItems();

	public StatItem[] getLastStatItems(int num);

	public void statRun();

	public boolean canStop();
}
