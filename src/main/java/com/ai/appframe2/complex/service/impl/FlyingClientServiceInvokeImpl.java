package com.ai.appframe2.complex.service.impl;

/**
 * flying 服务端的客户端调用方式; 这里只有大区模式的开关 (FlyingEnvCache 按大区或按中心缓存环境)
 */
public class FlyingClientServiceInvokeImpl {
	public static boolean BIG_DISTRICT_MODE = false;
}
