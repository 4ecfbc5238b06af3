package com.ai.appframe2.web.tag.dbtree;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按会话登记页面上生成的HTML树, 刷新、翻页和展开时按会话和PK找回它。每个会话保留最近的 MAX_PER_SESSION 个。
 */
public class DBTreeNewInterfaceManager {

	private static final int MAX_PER_SESSION = 50;

	private static final Map SESSIONS = new HashMap();

	private static long pk = 0;

	public static synchronized long addDBTreeInterface(String sessionId, DBTreeNewInterface obj) {
		Map map = (Map) SESSIONS.get(sessionId);
		if (map == null) {
			map = new LinkedHashMap() {
				protected boolean removeEldestEntry(Map.Entry eldest) {
					return size() > MAX_PER_SESSION;
				}
			};
			SESSIONS.put(sessionId, map);
		}
		map.put(new Long(++pk), obj);
		return pk;
	}

	public static synchronized DBTreeNewInterface get(String sessionId, long aPk) {
		Map map = (Map) SESSIONS.get(sessionId);
		return map == null ? null : (DBTreeNewInterface) map.get(new Long(aPk));
	}
}
