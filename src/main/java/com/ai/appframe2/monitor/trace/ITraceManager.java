/*
 * Trace point with an id and an on/off flag. It forwards messages to registered ITraceListener
 * objects, which can be removed by object, by hash code, or by socket host and port.
 */
package com.ai.appframe2.monitor.trace;

/**
 * 跟踪点: 把跟踪信息交给登记的监听者
 */
public interface ITraceManager {
	public String getId();

	public boolean isTrace();

	public boolean printTraceInfo(String content);

	public void setTrace(boolean trace);

	public boolean addTraceListener(ITraceListener listener);

	public void removeTraceListener(int hashCode);

	public void removeTraceListener(ITraceListener listener);

	public boolean removeSocketListener(String hostName, int port);

	public boolean haveSocketListener(String hostName, int port);
}
