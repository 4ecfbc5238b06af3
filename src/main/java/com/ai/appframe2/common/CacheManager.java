/*
 * Key-value caches grouped by cache name; remove with only a name empties that cache.
 */
package com.ai.appframe2.common;

import java.util.Map;

/**
 * 按名称划分的内存缓存
 */
public interface CacheManager {
	public Object get(String cacheName, Object key);

	public void put(String cacheName, Object key, Object value);

	public void remove(String cacheName, Object key);

	public void remove(String cacheName);

	public Map getMap(String cacheName);
}
