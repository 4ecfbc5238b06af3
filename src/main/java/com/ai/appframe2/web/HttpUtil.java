/*
 * Request and reply helpers shared by the web layer. They cache runtime field sets per session,
 * turn posted RowSet XML into DataContainerList objects, and write FLAG/MESSAGE replies through
 * CustomProperty in the CHARSET encoding. BaseServer calls showError for its 401 and 500 replies.
 */
package com.ai.appframe2.web;

import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.set.FieldTypeSetDB;
import com.ai.appframe2.set.FieldTypeSetDBFactory;
import com.ai.appframe2.set.FieldTypeSetDBImpl;
import com.ai.appframe2.web.RowSetXml.RowSet;
import com.ai.appframe2.web.tag.AutoSet;
import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.XmlObject;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Web 辅助方法
 */
public class HttpUtil {

	/**
	 * Cache region for AutoSets. Keys have the form sessionId_setName, such as ABC_$query, so the
	 * same set name in two sessions stays apart.
	 */
	private static final String AUTOSET_CACHE = "AUTOSET";

	/** 给客户端的XML和HTML所用的字符集 */
	public static final String CHARSET = "GBK";

	/** 会话中缓存的运行时字段集(AutoSet) */
	public static FieldTypeSetDB getAutoSetFromCache(String sessionId, String setName) {
		return (FieldTypeSetDB) SessionManager.getCacheManager().get(AUTOSET_CACHE, sessionId + "_" + setName);
	}

	/** 运行时字段集(AutoSet)按会话缓存 */
	public static boolean autoSetCache() {
		// Constant true, so callers that test it always use the session cache.
		return true;
	}

	/** 把运行时字段集放入会话的缓存 */
	public static FieldTypeSetDB addAutoSetCache(ServletRequest request, String setName, String sessionId) throws Exception {
		// Builds the set fresh and overwrites any entry already cached for this session and name.
		FieldTypeSetDB set = getAutoFieldTypeSet(request, setName);
		SessionManager.getCacheManager().put(AUTOSET_CACHE, sessionId + "_" + setName, set);
		return set;
	}

	/** 名称以$开头的是运行时字段集：页面放在同名请求属性中的AutoSet；其它为类路径上的set */
	public static FieldTypeSetDB getAutoFieldTypeSet(ServletRequest request, String setName) throws Exception {
		if (setName.startsWith("$")) {
			// The page must have put an AutoSet in the request attributes under exactly this name,
			// including the $, before this call.
			return new FieldTypeSetDBImpl(setName, ((AutoSet) request.getAttribute(setName)).getXmlInputStream());
		}
		return FieldTypeSetDBFactory.getFieldTypeSet(setName, true);
	}

	/**
	 * 把客户端提交的XML(根元素为RowSet，或包含多个RowSet)读成每个RowSet一个DataContainerList；
	 * beanClasses[j]为第j个BO的Bean类(可为null)
	 */
	public static DataContainerList[] getDataContainerLists(InputStream in, Class[] beanClasses) throws Exception {
		return getDataContainerLists(XmlObject.getRootElement(in), beanClasses);
	}

	public static DataContainerList[] getDataContainerLists(String xml, Class[] beanClasses) throws Exception {
		// A null string is read as an empty document.
		return getDataContainerLists(XmlObject.getRootElement(new StringReader(xml == null ? "" : xml)), beanClasses);
	}

	private static DataContainerList[] getDataContainerLists(Element root, Class[] beanClasses) throws Exception {
		// A document that yields no root element fails here instead of returning an empty array.
		if (root == null) {
			throw new Exception("RowSet XML can not be parsed");
		}
		List rowSets = new ArrayList();
		// A RowSet root gives one list. Otherwise only direct RowSet children count, in document
		// order, and all other children are ignored.
		if (root.getName().equals(RowSet._tagName)) {
			rowSets.add(root);
		} else {
			for (Iterator it = root.getChildObjects().iterator(); it.hasNext();) {
				Object child = it.next();
				if (child instanceof Element && ((Element) child).getName().equals(RowSet._tagName)) {
					rowSets.add(child);
				}
			}
		}
		DataContainerList[] result = new DataContainerList[rowSets.size()];
		for (int i = 0; i < result.length; i++) {
			// Every list receives the same beanClasses array, indexed by BO position within its
			// own RowSet.
			result[i] = new DataContainerList(RowSet.unmarshal((Element) rowSets.get(i)), beanClasses);
		}
		return result;
	}

	public static String getParameter(ServletRequest request, String name) throws Exception {
		return request.getParameter(name);
	}

	public static String getXmlDeclare() {
		return "<?xml version=\"1.0\" encoding=\"" + CHARSET + "\"?>";
	}

	public static String getHtmlContentType() {
		return "text/html; charset=" + CHARSET;
	}

	/** 成功的提示：FLAG=SUCCESS，MESSAGE=提示 */
	public static void showInfo(HttpServletResponse response, String msg) throws Exception {
		show(response, "SUCCESS", msg);
	}

	public static void showInfo(HttpServletResponse response, CustomProperty cp) throws Exception {
		// The content type, including its charset, is set before getWriter so that the writer
		// encodes in CHARSET. The XML declaration names the same charset.
		response.setContentType("text/xml; charset=" + CHARSET);
		PrintWriter writer = response.getWriter();
		writer.print(getXmlDeclare());
		writer.print(cp.toXmlString());
	}

	/** 失败的提示：FLAG=FAIL，MESSAGE=提示 */
	public static void showError(HttpServletResponse response, String msg) throws Exception {
		show(response, "FAIL", msg);
	}

	private static void show(HttpServletResponse response, String flag, String msg) throws Exception {
		// FLAG is set before MESSAGE, and CustomProperty keeps that order in the XML.
		CustomProperty cp = CustomProperty.getInstance();
		cp.set("FLAG", flag);
		cp.set("MESSAGE", msg);
		showInfo(response, cp);
	}
}
