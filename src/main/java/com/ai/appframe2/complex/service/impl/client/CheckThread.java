/*
 * Runs heartbeat checks on each big district of every application cluster group. It passes the
 * district mapping and the group names to EasyCheckThread.
 */
package com.ai.appframe2.complex.service.impl.client;

import com.ai.appframe2.complex.service.impl.UipClientServiceInvokeImpl;
import com.ai.appframe2.complex.service.impl.easy.EasyCheckThread;

import java.util.HashMap;

/**
 * UipClientServiceInvokeImpl 的大区心跳: 每个应用集群组的每个大区
 */
public class CheckThread extends EasyCheckThread {
	public CheckThread(HashMap bigDistrictMapping) throws Exception {
		// The group names are taken from a new UipClientServiceInvokeImpl each time a check thread
		// is built.
		super(bigDistrictMapping, new UipClientServiceInvokeImpl().listGroups().keySet());
	}
}
