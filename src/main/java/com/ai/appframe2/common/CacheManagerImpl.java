/*
 * Keeps each named cache in a ConcurrentHashMap created on first use by any method, so even get
 * and remove create an empty cache for an unknown name.
 */
package com.ai.appframe2.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * JVM 内的缓存: 每个名称一个共享的 Map
 */
public class CacheManagerImpl implements CacheManager {
	private final Map caches = new ConcurrentHashMap();

	public Map getMap(String cacheName) {
		Map map = (Map) caches.get(cacheName);
		if (map == null) {
			// Checks again under the lock, so two threads asking for the same new name share one
			// map and neither loses its entries.
			synchronized (caches) {
				map = (Map) caches.get(cacheName);
				if (map == null) {
					map = new ConcurrentHashMap();
					caches.put(cacheName, map);
				}
			}
		}
		return map;
	}

	public Object get(String cacheName, Object key) {
		return getMap(cacheName).get(key);
	}

	public void put(String cacheName, Object key, Object value) {
		// ConcurrentHashMap rejects null, so a null key or value throws NullPointerException.
		getMap(cacheName).put(key, value);
	}

	public void remove(String cacheName, Object key) {
		getMap(cacheName).remove(key);
	}

	public void remove(String cacheName) {
		getMap(cacheName).clear();
	}
}
