/*
 * Lazily creates and caches the configured UserManager; the method is synchronized, so concurrent
 * first calls build only one instance.
 */
package com.ai.appframe2.privilege;

import com.ai.appframe2.common.AIConfigManager;

/**
 * 创建 AIConfig 项 USER_MANAGER_CLASS 所指的 UserManager 实现(单例)
 */
public class UserManagerFactory {
	private static UserManager userManager = null;

	public static synchronized UserManager getUserManager() throws Exception {
		if (userManager == null) {
			String className = AIConfigManager.getConfigItem("USER_MANAGER_CLASS");
			// The class is loaded through the context class loader and built with its no-argument
			// constructor; if this throws, the field stays null and the next call tries again.
			userManager = (UserManager) Class.forName(className.trim(), true,
					Thread.currentThread().getContextClassLoader()).newInstance();
		}
		return userManager;
	}
}
