/*
 * Implements the server side of the heartbeat. The body is empty, so a call that returns without
 * an exception signals that the server is up.
 */
package com.ai.appframe2.complex.self.service.check.impl;

import com.ai.appframe2.complex.self.service.check.interfaces.ICheckSV;

/**
 * 服务端的心跳: 能调用到即正常
 */
public class CheckSVImpl implements ICheckSV {
	public void heartbeat() throws Exception {
	}
}
