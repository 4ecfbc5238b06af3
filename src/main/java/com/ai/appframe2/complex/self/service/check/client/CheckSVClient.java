/*
 * Forwards the ICheckSV heartbeat to a remote EJB object.
 */
package com.ai.appframe2.complex.self.service.check.client;

import com.ai.appframe2.complex.self.service.check.interfaces.ICheckSV;
import com.ai.appframe2.complex.service.impl.client.BaseClient;

/**
 * ICheckSV 的 EJB 客户端
 */
public class CheckSVClient extends BaseClient implements ICheckSV {
	public CheckSVClient(Object remote) {
		super(remote);
	}

	/**
	 * Asks BaseClient for the remote object on each call, so a stub refreshed after failover is
	 * used.
	 */
	public void heartbeat() throws Exception {
		((ICheckSV) getRemoteObject()).heartbeat();
	}
}
