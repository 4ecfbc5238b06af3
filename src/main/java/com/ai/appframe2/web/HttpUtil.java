package com.ai.appframe2.web;

import javax.servlet.ServletRequest;

import com.ai.appframe2.common.AIConfigManager;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.set.FieldTypeSetDB;
import com.ai.appframe2.set.FieldTypeSetDBFactory;
import com.ai.appframe2.util.charset.CharsetFactory;
import com.ai.appframe2.web.tag.AutoSet;

/**
 * Web 辅助方法
 */
public class HttpUtil {

	private static final String AUTOSET_CACHE = "AUTOSET";

	/** 会话中缓存的运行时字段集(AutoSet) */
	public static FieldTypeSetDB getAutoSetFromCache(String sessionId, String setName) {
		return (FieldTypeSetDB) SessionManager.getCacheManager().get(AUTOSET_CACHE, sessionId + "_" + setName);
	}

	/** AIConfig.xml 的 AUTOSET_CACHE 为 true 时按会话缓存运行时字段集 */
	public static boolean autoSetCache() {
		return "true".equalsIgnoreCase(AIConfigManager.getConfigItem("AUTOSET_CACHE"));
	}

	public static FieldTypeSetDB addAutoSetCache(ServletRequest request, String setName, String sessionId) throws Exception {
		FieldTypeSetDB set = getAutoFieldTypeSet(request, setName);
		SessionManager.getCacheManager().put(AUTOSET_CACHE, sessionId + "_" + setName, set);
		return set;
	}

	/** 字段集: 以$开头的名字取请求中同名属性的 AutoSet, 否则按名字加载 .set */
	public static FieldTypeSetDB getAutoFieldTypeSet(ServletRequest request, String setName) throws Exception {
		if (setName.startsWith("$")) {
			AutoSet autoSet = (AutoSet) request.getAttribute(setName);
			if (autoSet == null) {
				autoSet = (AutoSet) request.getAttribute(setName.substring(1));
			}
			return FieldTypeSetDBFactory.getFieldTypeAutoSet(null, null, autoSet);
		}
		return FieldTypeSetDBFactory.getFieldTypeSet(setName, true);
	}

	public static String getParameter(ServletRequest request, String name) {
		return request.getParameter(name);
	}

	public static String getXmlDeclare() {
		return "<?xml version=\"1.0\" encoding=\"" + CharsetFactory.getDefaultCharset() + "\"?>";
	}
}
