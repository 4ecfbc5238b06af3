/*
 * Drops every runtime field set cached for one session. The sets live in the AUTOSET cache under
 * keys formed as session ID, an underscore and the set name.
 */
package com.ai.appframe2.common.cache;

import com.ai.appframe2.common.SessionManager;

import java.util.Iterator;

/**
 * 会话的运行时字段集(AutoSet)缓存: 框架缓存 AUTOSET，键为 会话号_字段集名(见 web.HttpUtil)
 */
public class AutosetCacheFactory {
	private static final String CACHE_NAME = "AUTOSET";

	/** 丢弃会话的全部运行时字段集 */
	public static void clear(String sessionId) {
		// With a null session ID nothing is scanned.
		if (sessionId == null) {
			return;
		}
		for (Iterator it = SessionManager.getCacheManager().getMap(CACHE_NAME).keySet().iterator(); it.hasNext();) {
			// The underscore keeps similar IDs apart: session "A1" removes "A1_x" but not "A10_x".
			if (String.valueOf(it.next()).startsWith(sessionId + "_")) {
				// Removes through the key-set iterator, not through the map, so entries can be
				// deleted during the loop.
				it.remove();
			}
		}
	}
}
