package com.ai.appframe2.common;

import com.ai.appframe2.privilege.UserInfoInterface;

/**
 * 线程绑定的会话上下文与框架的命名缓存
 */
public class SessionManager {

	private static final ThreadLocal USER = new ThreadLocal();

	private static final CacheManager CACHE_MANAGER = new CacheManagerImpl();

	public static CacheManager getCacheManager() {
		return CACHE_MANAGER;
	}

	public static void setUser(UserInfoInterface user) {
		USER.set(user);
	}

	/** 当前线程的用户, 没有时为 null */
	public static UserInfoInterface __getUserWithOutLog() {
		return (UserInfoInterface) USER.get();
	}
}
