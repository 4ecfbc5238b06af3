/*
 * Records one monitored call as a name plus a link to the enclosing call, so getParent walks
 * outward through the call chain. Monitor type, partition, server IP and statement are optional
 * and set after construction. toString returns only the name.
 */
package com.ai.appframe2.monitor;

/**
 * 一次被监控的调用
 */
public class CallInfo {
	private String name;
	private CallInfo parent;
	private String monitorDataType;
	private String partitionId;
	private String serverIP;
	private String statement;

	public CallInfo(String aName, CallInfo aParent) {
		name = aName;
		parent = aParent;
	}

	public String getMonitorDataType() {
		return monitorDataType;
	}

	public String getPartitionId() {
		return partitionId;
	}

	public String getServerIP() {
		return serverIP;
	}

	public String getStatement() {
		return statement;
	}

	public void setMonitorDataType(String aMonitorDataType) {
		monitorDataType = aMonitorDataType;
	}

	public void setPartitionId(String aPartitionId) {
		partitionId = aPartitionId;
	}

	public void setServerIP(String aServerIP) {
		serverIP = aServerIP;
	}

	public void setStatement(String aStatement) {
		statement = aStatement;
	}

	public CallInfo getParent() {
		return parent;
	}

	public String toString() {
		return name;
	}
}
