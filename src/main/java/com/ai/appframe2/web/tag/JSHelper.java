/*
 * Writes link and script tags for the files listed under a key in a properties file, loaded once
 * from the classpath beside this class. Two kinds of request attribute prevent repeats: one per
 * key and one per file, so a file listed under two keys is still written only once per request.
 * Script URLs carry a version stamp fixed when the class loads.
 */
package com.ai.appframe2.web.tag;

import java.io.InputStream;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.StringUtils;

/**
 * 标签所需的脚本和样式: 一个键对应 JSHelper.properties 中以逗号分隔的文件, 每个请求只输出一次
 */
public class JSHelper {

	private static final String VERSION = String.valueOf(System.currentTimeMillis());

	private static Properties files = null;

	private static synchronized Properties getFiles() throws Exception {
		if (files == null) {
			Properties p = new Properties();
			InputStream in = JSHelper.class.getResourceAsStream("JSHelper.properties");
			try {
				p.load(in);
			}
			finally {
				in.close();
			}
			files = p;
		}
		return files;
	}

	public static void processJS(PageContext pageContext, HttpServletRequest request, String key) throws JspException {
		String attr = "AI_APPFRAME_JS_" + key;
		if (request.getAttribute(attr) != null) {
			return;
		}
		// Marked before anything is written, so a failure partway still keeps this key from being
		// tried again in the same request.
		request.setAttribute(attr, Boolean.TRUE);
		try {
			// A missing key yields an empty list and writes nothing.
			String[] srcs = StringUtils.split(getFiles().getProperty(key, ""), ',');
			for (int i = 0; i < srcs.length; i++) {
				String src = srcs[i].trim();
				if (request.getAttribute("AI_APPFRAME_JS_" + src) != null) {
					continue;
				}
				request.setAttribute("AI_APPFRAME_JS_" + src, Boolean.TRUE);
				// Files ending in .css become stylesheet links; every other file becomes a script
				// tag.
				if (src.endsWith(".css")) {
					pageContext.getOut().write("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + request.getContextPath() + src + "\"/>\n");
				}
				else {
					writeScript(pageContext, request.getContextPath(), src);
				}
			}
		}
		catch (Exception ex) {
			throw new JspException(ex.getMessage(), ex);
		}
	}

	/** 带版本号的脚本引用, 浏览器可以缓存到下次启动 */
	public static void writeScript(PageContext pageContext, String contextPath, String src) throws Exception {
		pageContext.getOut().write("<script type=\"text/javascript\" src=\"" + contextPath + src
				+ (src.indexOf('?') < 0 ? "?" : "&") + "v=" + VERSION + "\"></script>\n");
	}
}
