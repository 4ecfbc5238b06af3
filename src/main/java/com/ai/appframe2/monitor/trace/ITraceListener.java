/*
 * Receives trace text; returning false from printTraceInfo gets the listener removed.
 */
package com.ai.appframe2.monitor.trace;

/**
 * 跟踪信息的接收者
 */
public interface ITraceListener {
	/** 印出跟踪信息, 返回false时监听者被移除 */
	public boolean printTraceInfo(String content);

	public boolean stopTrace();

	/** 是否与已登记的监听者重复 */
	public boolean isRepeat(ITraceListener listener);
}
