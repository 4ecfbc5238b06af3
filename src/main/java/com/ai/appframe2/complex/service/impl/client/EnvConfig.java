package com.ai.appframe2.complex.service.impl.client;

import com.ai.appframe2.common.AIConfigManager;

/**
 * 客户端环境设置
 */
public class EnvConfig {
	/** AIConfig 项 SESSION_COPY_FLAG 为 true 时，登录用户同时复制到Redis，供其他服务器取用 */
	public static boolean getSessionCopyFlag() {
		return "true".equalsIgnoreCase(AIConfigManager.getConfigItem("SESSION_COPY_FLAG"));
	}
}
