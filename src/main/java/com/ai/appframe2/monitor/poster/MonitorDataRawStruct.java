/*
 * Pairs the ClientInfo and CallInfo of one monitored call into the single value that
 * IMonitorRule.match receives.
 */
package com.ai.appframe2.monitor.poster;

import com.ai.appframe2.monitor.CallInfo;
import com.ai.appframe2.monitor.ClientInfo;

/**
 * 一条监控记录: 调用者信息与调用信息
 */
public class MonitorDataRawStruct {
	private ClientInfo clientInfo;
	private CallInfo callInfo;

	public MonitorDataRawStruct(ClientInfo aClientInfo, CallInfo aCallInfo) {
		clientInfo = aClientInfo;
		callInfo = aCallInfo;
	}

	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	public CallInfo getCallInfo() {
		return callInfo;
	}
}
