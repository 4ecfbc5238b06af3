/*
 * Same registry pattern as the grid manager, but with its own registry instance, so tree pks are
 * counted apart from grid pks.
 */
package com.ai.appframe2.web.tag;

import com.ai.appframe2.common.DBTreeInterface;

/**
 * 按会话登记页面上生成的树 (SessionPkRegistry)
 */
public class DBTreeInterfaceManager {

	private static final SessionPkRegistry REGISTRY = new SessionPkRegistry();

	public static long addDBTreeInterface(String sessionId, DBTreeInterface obj) {
		return REGISTRY.add(sessionId, obj);
	}

	public static DBTreeInterface get(String sessionId, long aPk) {
		return (DBTreeInterface) REGISTRY.get(sessionId, aPk);
	}
}
