/*
 * Maps each session id to an insertion-ordered map from pk to object; one counter serves every
 * session of an instance, so pks never repeat across sessions.
 */
package com.ai.appframe2.web.tag;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按会话登记页面上生成的组件(表格、树), 刷新、翻页和展开时按会话和PK找回它。每个会话保留最近的 MAX_PER_SESSION 个。
 */
public class SessionPkRegistry {

	private static final int MAX_PER_SESSION = 50;

	private final Map sessions = new HashMap();

	private long pk = 0;

	public synchronized long add(String sessionId, Object obj) {
		Map map = (Map) sessions.get(sessionId);
		if (map == null) {
			map = new LinkedHashMap() {
				protected boolean removeEldestEntry(Map.Entry eldest) {
					// Adding a session's 51st object drops that session's oldest one, so get on
					// that pk then returns null.
					return size() > MAX_PER_SESSION;
				}
			};
			sessions.put(sessionId, map);
		}
		map.put(new Long(++pk), obj);
		return pk;
	}

	public synchronized Object get(String sessionId, long aPk) {
		Map map = (Map) sessions.get(sessionId);
		return map == null ? null : map.get(new Long(aPk));
	}
}
