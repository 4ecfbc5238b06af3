/*
 * JSP data-tree tag that forwards every attribute to an AIDBTreeImpl created per page context. Its
 * start first emits the tree's script support through JSHelper and then lets the tree produce its
 * start output. The tag body is never evaluated, and the tag's end result is the tree's doEndTag
 * result.
 */
package com.ai.appframe2.web.tag;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * 数据树(XML数据岛)标签, 实现为 AIDBTreeImpl
 */
public class AIDBTreeTag extends AbstractAITag {
	private AIDBTreeImpl m_tree;

	public void setPageContext(PageContext pageContext) {
		// A new tree is built before the super call, so the attribute setters, which the container
		// calls after setPageContext, have a target.
		m_tree = new AIDBTreeImpl();
		super.setPageContext(pageContext);
	}

	public int doStartTag() throws JspException {
		// The DBTree_Tag_Js script is handled before the tree writes anything, so the tree's
		// output comes after it on the page.
		JSHelper.processJS(pageContext, (HttpServletRequest) pageContext.getRequest(), "DBTree_Tag_Js");
		m_tree.doStartTag(pageContext);
		// The return value of the tree's doStartTag is ignored; the body is skipped whatever it
		// returns.
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		return m_tree.doEndTag(pageContext);
	}

	public void setTreeid(String value) {
		m_tree.setTreeid(value);
	}

	public void setSetname(String value) {
		m_tree.setSetname(value);
	}

	public void setDatamodel(String value) {
		m_tree.setDatamodel(value);
	}

	public void setRootid(String value) {
		m_tree.setRootid(value);
	}

	public void setRoottext(String value) {
		m_tree.setRoottext(value);
	}

	public void setIdcolname(String value) {
		m_tree.setIdcolname(value);
	}

	public void setTextcolname(String value) {
		m_tree.setTextcolname(value);
	}

	public void setHiberarchycols(String value) {
		m_tree.setHiberarchycols(value);
	}

	public void setWidth(String value) {
		m_tree.setWidth(value);
	}

	public void setHeight(String value) {
		m_tree.setHeight(value);
	}

	public void setOnchange(String value) {
		m_tree.setOnchange(value);
	}

	public void setMultiselect(String value) {
		m_tree.setMultiselect(value);
	}

	public void setConditionname(String value) {
		m_tree.setConditionname(value);
	}

	public void setParametersname(String value) {
		m_tree.setParametersname(value);
	}

	public void setImplservice_name(String value) {
		m_tree.setImplservice_name(value);
	}

	public void setImplservice_querymethod(String value) {
		m_tree.setImplservice_querymethod(value);
	}

	public void setImplservice_countmethod(String value) {
		m_tree.setImplservice_countmethod(value);
	}

	public void setIsquerycount(String value) {
		m_tree.setIsquerycount(value);
	}

	public void setServicecode(String value) {
		m_tree.setServicecode(value);
	}

	public void setCount_servicecode(String value) {
		m_tree.setCount_servicecode(value);
	}
}
