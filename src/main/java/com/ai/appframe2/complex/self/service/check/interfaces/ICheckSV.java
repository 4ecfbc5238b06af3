/*
 * Defines a cluster heartbeat. It succeeds when it returns without an exception.
 */
package com.ai.appframe2.complex.self.service.check.interfaces;

/**
 * 集群心跳检查
 */
public interface ICheckSV {
	public void heartbeat() throws Exception;
}
