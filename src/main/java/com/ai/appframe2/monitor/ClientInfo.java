/*
 * Serializable record of who made a call: IP, call key, start time, channel, UI id and a map of
 * extra attributes.
 */
package com.ai.appframe2.monitor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 调用者信息
 */
public class ClientInfo implements Serializable {
	private String clientIP;
	private String callPK;
	private long startTime;
	private String channelId;
	private String uiid;
	/**
	 * getAttrList hands out this live map, so callers add attributes into it directly; values must
	 * themselves be serializable for the object to serialize.
	 */
	private Map attrList = new HashMap();

	public ClientInfo() {
	}

	public void setClientIP(String aClientIP) {
		clientIP = aClientIP;
	}

	public void setCallPK(String aCallPK) {
		callPK = aCallPK;
	}

	public void setStartTime(long aStartTime) {
		startTime = aStartTime;
	}

	public void setChannelId(String aChannelId) {
		channelId = aChannelId;
	}

	public void setUiid(String aUiid) {
		uiid = aUiid;
	}

	public String getClientIP() {
		return clientIP;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getUiid() {
		return uiid;
	}

	public Map getAttrList() {
		return attrList;
	}
}
