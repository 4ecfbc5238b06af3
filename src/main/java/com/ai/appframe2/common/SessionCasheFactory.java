/*
 * Drops a session's entry from the framework cache SYS_SESSION_CASHE, where the entry's key is the
 * session ID.
 */
package com.ai.appframe2.common;

/**
 * 按会话存放的对象(框架缓存 SYS_SESSION_CASHE，键为会话号)
 */
public class SessionCasheFactory {
	private static final String CACHE_NAME = "SYS_SESSION_CASHE";

	/** 丢弃会话的对象 */
	public static void clear(String sessionId) {
		// With a null session ID nothing is removed and the cache manager is not touched.
		if (sessionId != null) {
			SessionManager.getCacheManager().remove(CACHE_NAME, sessionId);
		}
	}
}
