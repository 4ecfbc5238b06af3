/*
 * JSP tag that prints a localized message: nested tags call addArg in body order, and doEndTag
 * writes the resource text for key with those arguments, wrapping any failure in a JspException.
 */
package com.ai.appframe2.web.tag.i18n;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import com.ai.appframe2.util.locale.AppframeLocaleFactory;

/**
 * 输出框架资源中 key 的文本, 参数由子标签 MessageArgTag 依次给出
 */
public class MessageTag extends TagSupport {

	private String key;
	private List args = new ArrayList();

	public void setKey(String key) {
		this.key = key;
	}

	public void addArg(Object arg) {
		args.add(arg);
	}

	public int doStartTag() throws JspException {
		// Containers may reuse a tag handler, so the previous use's arguments are cleared before
		// the body adds new ones.
		args.clear();
		return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException {
		try {
			pageContext.getOut().write(AppframeLocaleFactory.getResource(key, args.toArray()));
		}
		catch (Exception ex) {
			throw new JspException(ex.getMessage(), ex);
		}
		return EVAL_PAGE;
	}

	public void release() {
		args.clear();
		super.release();
	}
}
