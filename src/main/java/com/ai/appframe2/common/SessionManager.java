package com.ai.appframe2.common;

import com.ai.appframe2.privilege.UserInfoInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 线程绑定的会话上下文与框架的命名缓存
 */
public class SessionManager {

	private static final ThreadLocal USER = new ThreadLocal();

	private static final CacheManager CACHE_MANAGER = new MapCacheManager();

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

	/** 名称 -> 共享的可修改 Map */
	static class MapCacheManager implements CacheManager {
		private final Map caches = new ConcurrentHashMap();

		public Map getMap(String cacheName) {
			Map m = (Map) caches.get(cacheName);
			if (m == null) {
				synchronized (caches) {
					m = (Map) caches.get(cacheName);
					if (m == null) {
						m = new ConcurrentHashMap();
						caches.put(cacheName, m);
					}
				}
			}
			return m;
		}
	}
}
