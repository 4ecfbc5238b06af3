/*
 * Accumulates the figures of one statistics period. Every add goes both to the overall total and
 * to a per-parent StatData created on first use, while addTotalData touches only the total.
 * Parents live in a TreeMap, so toString and cloneMe walk them in key order. cloneMe builds a deep
 * copy, so later adds to this item leave the copy unchanged.
 */
package com.ai.appframe2.monitor.stat;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 一个统计周期的数据: 合计, 以及按上级方法(parent)分开的数据
 */
public class StatItem implements Serializable {
	private String name;
	private String type;
	private long startTime;
	/**
	 * -1 stands for a period not yet closed through setEndTime.
	 */
	private long endTime = -1;
	private StatData total = new StatData();
	/**
	 * TreeMap with natural key order: parent must not be null, because the lookup in getParentData
	 * throws NullPointerException on a null key.
	 */
	private Map parents = new TreeMap();

	public StatItem(String aName, String aType, long aStartTime) {
		name = aName;
		type = aType;
		startTime = aStartTime;
	}

	/**
	 * Fetch counts bypass StatData.add and bump fetNum directly; for example, addFetchNum(5, "m")
	 * twice leaves both the total and parent "m" at fetch=10.
	 */
	public void addFetchNum(long num, String parent) {
		total.fetNum += num;
		getParentData(parent).fetNum += num;
	}

	public void addSuccessNum(long num, long spendTime, String parent) {
		// With num 2 and spendTime 30, the total and the parent each gain success=2 and spend=30;
		// fetch and fail stay unchanged.
		total.add(0, num, 0, spendTime);
		getParentData(parent).add(0, num, 0, spendTime);
	}

	public void addFailNum(long num, long spendTime, String parent) {
		total.add(0, 0, num, spendTime);
		getParentData(parent).add(0, 0, num, spendTime);
	}

	/**
	 * Parents are not touched here, so the total can exceed the sum of the per-parent figures.
	 */
	public void addTotalData(long fetNum, long sucessNum, long failNum, long spendTime) {
		total.add(fetNum, sucessNum, failNum, spendTime);
	}

	private StatData getParentData(String parent) {
		StatData result = (StatData) parents.get(parent);
		if (result == null) {
			result = new StatData();
			parents.put(parent, result);
		}
		return result;
	}

	/** @return 上级方法的数据, 没有时为null */
	public StatData getParent(String parent) {
		return (StatData) parents.get(parent);
	}

	public StatData getTotal() {
		return total;
	}

	public void setStartTime(long aStartTime) {
		startTime = aStartTime;
	}

	public void setEndTime(long aEndTime) {
		endTime = aEndTime;
	}

	public synchronized StatItem cloneMe() {
		StatItem result = new StatItem(name, type, startTime);
		result.endTime = endTime;
		result.total = total.cloneMe();
		for (Iterator it = parents.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			// Each parent's StatData is cloned as well, so the copy shares no counters with this
			// item.
			result.parents.put(e.getKey(), ((StatData) e.getValue()).cloneMe());
		}
		return result;
	}

	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(type).append(":").append(name).append("[").append(startTime).append("-").append(endTime).append("] ").append(total);
		for (Iterator it = parents.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			buffer.append("\n  ").append(e.getKey()).append(" ").append(e.getValue());
		}
		return buffer.toString();
	}

	/**
	 * 抽取数, 成功数, 失败数与耗时
	 */
	public static class StatData implements Serializable {
		long fetNum;
		long sucessNum;
		long failNum;
		long spendTime;

		void add(long aFetNum, long aSucessNum, long aFailNum, long aSpendTime) {
			fetNum += aFetNum;
			sucessNum += aSucessNum;
			failNum += aFailNum;
			spendTime += aSpendTime;
		}

		StatData cloneMe() {
			StatData result = new StatData();
			result.add(fetNum, sucessNum, failNum, spendTime);
			return result;
		}

		public long getFetNum() {
			return fetNum;
		}

		public long getSucessNum() {
			return sucessNum;
		}

		public long getFailNum() {
			return failNum;
		}

		public long getSpendTime() {
			return spendTime;
		}

		public String toString() {
			return "fetch=" + fetNum + " success=" + sucessNum + " fail=" + failNum + " spend=" + spendTime;
		}
	}
}
