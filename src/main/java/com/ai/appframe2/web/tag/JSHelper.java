package com.ai.appframe2.web.tag;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * 组件用到的脚本: 每个键在一次请求里只写一次
 */
public class JSHelper {

	public static void processJS(PageContext pageContext, HttpServletRequest request, String key) throws JspException {
		String mark = "AI_JS_" + key;
		if (request.getAttribute(mark) != null) {
			return;
		}
		request.setAttribute(mark, Boolean.TRUE);
		try {
			writeScript(pageContext, request.getContextPath(), "/jsv2/" + key + ".js");
		} catch (Exception ex) {
			throw new JspException(ex);
		}
	}

	public static void writeScript(PageContext pageContext, String contextPath, String src) throws Exception {
		pageContext.getOut().write("<script src=\"" + contextPath + src + "\"></script>");
	}
}
