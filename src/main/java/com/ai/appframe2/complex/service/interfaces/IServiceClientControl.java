/*
 * Operations for inspecting and switching the client's application cluster. The first four share
 * their names with UipEnvCache methods.
 */
package com.ai.appframe2.complex.service.interfaces;

import java.util.Map;

/**
 * 客户端集群控制
 */
public interface IServiceClientControl {
	public void reconnect() throws Exception;

	public void connect(String group) throws Exception;

	public Map listGroups() throws Exception;

	public String getCurrentAppCluster() throws Exception;

	public String getOldAppCluster() throws Exception;
}
