/*
 * JSP data-form tag that hands all work to a DBFormImpl. Each attribute setter forwards its value
 * to the form, and doStartTag and doEndTag return whatever the form's own start and end calls
 * return. Subclasses choose the form type by overriding createForm.
 */
package com.ai.appframe2.web.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * 数据表单标签, 实现为 DBFormImpl
 */
public class AIDBFormTag extends AbstractAITag {
	/**
	 * Created in setPageContext; subclasses cast it to the form type their createForm returns.
	 */
	protected DBFormImpl m_form;

	/**
	 * Hook for subclasses; it is called once per setPageContext.
	 */
	protected DBFormImpl createForm() {
		return new DBFormImpl();
	}

	public void setPageContext(PageContext pageContext) {
		// A fresh form is built on every setPageContext, before the super call. The JSP container
		// calls setPageContext before any attribute setter, so the form exists when the setters
		// run. A reused tag instance also gets a new form each time.
		m_form = createForm();
		super.setPageContext(pageContext);
	}

	public int doStartTag() throws JspException {
		return m_form.doStartTag(pageContext);
	}

	public int doEndTag() throws JspException {
		return m_form.doEndTag(pageContext);
	}

	public void setOnfocusout(String value) {
		m_form.setOnfoucsout(value);
	}

	public void setFormid(String value) {
		m_form.setFormid(value);
	}

	public void setSetname(String value) {
		m_form.setSetname(value);
	}

	public void setDatamodel(String value) {
		m_form.setDatamodel(value);
	}

	public void setEditable(String value) {
		m_form.setEditable(value);
	}

	public void setInitial(String value) {
		m_form.setInitial(value);
	}

	public void setConditionname(String value) {
		m_form.setConditionname(value);
	}

	public void setParametersname(String value) {
		m_form.setParametersname(value);
	}

	public void setOnvalchange(String value) {
		m_form.setOnvalchange(value);
	}

	public void setOndblink(String value) {
		m_form.setOndblink(value);
	}

	public void setOnkeypress(String value) {
		m_form.setOnkeypress(value);
	}

	public void setOnkeydown(String value) {
		m_form.setOnkeydown(value);
	}

	public void setOnbeforepaste(String value) {
		m_form.setOnbeforepaste(value);
	}

	public void setOnfocusin(String value) {
		m_form.setOnfocusin(value);
	}

	public void setCacheid(String value) {
		m_form.setCacheid(value);
	}

	public void setMo(String value) {
		m_form.setMo(value);
	}

	public void setOperator(String value) {
		m_form.setOperator(value);
	}

	public void setModealtype(String value) {
		m_form.setModealtype(value);
	}

	public void setImplservice_name(String value) {
		m_form.setImplservice_name(value);
	}

	public void setImplservice_querymethod(String value) {
		m_form.setImplservice_querymethod(value);
	}

	public void setImplservice_countmethod(String value) {
		m_form.setImplservice_countmethod(value);
	}

	public void setServicecode(String value) {
		m_form.setServicecode(value);
	}

	public void setCount_servicecode(String value) {
		m_form.setCount_servicecode(value);
	}

	public void setIsquerycount(String value) {
		m_form.setIsquerycount(value);
	}
}
