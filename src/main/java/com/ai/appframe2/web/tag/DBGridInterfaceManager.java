/*
 * Stores grid objects per session and returns the pk that later fetches the same object again.
 */
package com.ai.appframe2.web.tag;

import com.ai.appframe2.common.DBGridInterface;

/**
 * 按会话登记页面上生成的表格 (SessionPkRegistry)
 */
public class DBGridInterfaceManager {

	private static final SessionPkRegistry REGISTRY = new SessionPkRegistry();

	public static long addDBGridInterfaceForExcelOutput(String sessionId, DBGridInterface obj) {
		return REGISTRY.add(sessionId, obj);
	}

	public static DBGridInterface get(String sessionId, long aPk) {
		// Null when the session has nothing registered or the pk is unknown, including pks dropped
		// after the newest 50.
		return (DBGridInterface) REGISTRY.get(sessionId, aPk);
	}
}
