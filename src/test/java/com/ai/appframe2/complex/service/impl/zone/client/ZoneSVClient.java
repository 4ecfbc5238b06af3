/*
 * Client-side IZoneSV that passes zone() on to the remote object held by BaseClient.
 */
package com.ai.appframe2.complex.service.impl.zone.client;

import com.ai.appframe2.complex.service.impl.client.BaseClient;
import com.ai.appframe2.complex.service.impl.zone.interfaces.IZoneSV;

public class ZoneSVClient extends BaseClient implements IZoneSV {
	public ZoneSVClient(Object remote) {
		super(remote);
	}

	public String zone() throws Exception {
		return ((IZoneSV) getRemoteObject()).zone();
	}
}
