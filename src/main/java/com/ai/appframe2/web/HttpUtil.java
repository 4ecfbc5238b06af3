package com.ai.appframe2.web;

import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.set.FieldTypeSetDB;

/**
 * Web 辅助方法
 */
public class HttpUtil {

	private static final String AUTOSET_CACHE = "AUTOSET";

	/** 会话中缓存的运行时字段集(AutoSet) */
	public static FieldTypeSetDB getAutoSetFromCache(String sessionId, String setName) {
		return (FieldTypeSetDB) SessionManager.getCacheManager().get(AUTOSET_CACHE, sessionId + "_" + setName);
	}
}
