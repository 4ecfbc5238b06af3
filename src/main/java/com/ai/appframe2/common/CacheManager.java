package com.ai.appframe2.common;

import java.util.Map;

/**
 * JVM 内的命名缓存
 */
public interface CacheManager {
	public Map getMap(String cacheName);
}
