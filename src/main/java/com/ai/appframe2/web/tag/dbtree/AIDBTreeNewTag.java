/*
 * JSP tag that copies its attributes onto a DBTreeNewImpl and, at the end tag, writes the tree's
 * scripts, a context path variable and the tree markup.
 */
package com.ai.appframe2.web.tag.dbtree;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import com.ai.appframe2.web.tag.JSHelper;

/**
 * HTML树标签, 实现为 DBTreeNewImpl; 子节点展开时由 AITagServlet 取
 */
public class AIDBTreeNewTag extends TagSupport {
	private DBTreeNewImpl m_tree;

	public void setPageContext(PageContext pageContext) {
		// The container calls setPageContext before any attribute setter, so each use of the tag
		// fills a new tree even when the tag instance is reused.
		m_tree = new DBTreeNewImpl();
		super.setPageContext(pageContext);
	}

	public int doEndTag() throws JspException {
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		// Writes the tree scripts at most once per request, even with several trees on one page.
		JSHelper.processJS(pageContext, request, "DBTreeNew_Tag_Js");
		try {
			pageContext.getOut().write("<script type=\"text/javascript\">var DBTreeNew_ContextPath = \"" + request.getContextPath() + "\";</script>");
			m_tree.doEndTag(pageContext);
			// initTreeHtml 打开的 div 在这里关闭
			pageContext.getOut().write("</div>");
		} catch (JspException ex) {
			// A JspException is rethrown as is; any other exception is wrapped.
			throw ex;
		} catch (Exception ex) {
			throw new JspException(ex);
		}
		return EVAL_PAGE;
	}

	public void setLine(String value) {
		// Boolean.valueOf turns this on only for "true" in any case; anything else, null included,
		// leaves it off. The same holds for drag and showtip.
		m_tree.setIsHaveLine(Boolean.valueOf(value).booleanValue());
	}

	public void setDrag(String value) {
		m_tree.setIsDrag(Boolean.valueOf(value).booleanValue());
	}

	public void setInitial(String value) {
		// Opposite default: only "false" in any case turns it off, so null or any other text means
		// true, as for explanonselect.
		m_tree.setInitial(!"false".equalsIgnoreCase(value));
	}

	public void setExplanonselect(String value) {
		m_tree.setExplanonselect(!"false".equalsIgnoreCase(value));
	}

	public void setShowtip(String value) {
		m_tree.setShowTip(Boolean.valueOf(value).booleanValue());
	}

	public void setTreeid(String value) {
		m_tree.setTreeid(value);
	}

	public void setDatamodel(String value) {
		m_tree.setDatamodel(value);
	}

	public void setWidth(String value) {
		m_tree.setWidth(value);
	}

	public void setHeight(String value) {
		m_tree.setHeight(value);
	}

	public void setMultiselect(String value) {
		m_tree.setMultiselect(value);
	}

	public void setOnclick(String value) {
		m_tree.setOnclick(value);
	}

	public void setOndblclick(String value) {
		m_tree.setOndblclick(value);
	}

	public void setOncheckboxclick(String value) {
		m_tree.setOncheckboxclick(value);
	}

	public void setOnrightclick(String value) {
		m_tree.setOnrightclick(value);
	}

	public void setOnwillexpand(String value) {
		m_tree.setOnwillexpand(value);
	}
}
