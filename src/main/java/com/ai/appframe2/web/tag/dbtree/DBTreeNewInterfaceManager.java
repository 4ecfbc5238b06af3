/*
 * Keeps expandable trees per session in one static SessionPkRegistry: adding a tree returns a long
 * key, and get looks it up by the same session id and key and casts the result.
 */
package com.ai.appframe2.web.tag.dbtree;

import com.ai.appframe2.web.tag.SessionPkRegistry;

/**
 * 按会话登记页面上生成的HTML树 (SessionPkRegistry)
 */
public class DBTreeNewInterfaceManager {

	private static final SessionPkRegistry REGISTRY = new SessionPkRegistry();

	public static long addDBTreeInterface(String sessionId, DBTreeNewInterface obj) {
		return REGISTRY.add(sessionId, obj);
	}

	public static DBTreeNewInterface get(String sessionId, long aPk) {
		return (DBTreeNewInterface) REGISTRY.get(sessionId, aPk);
	}
}
