/*
 * JSP tag for an automatically laid-out form. It puts a DBAutoFormImpl in place of the plain form
 * through createForm and passes the template, column-count and echo-class attributes to it by
 * casting m_form. The body is buffered, so nested field tags can call addFieldItem before the form
 * produces any output.
 */
package com.ai.appframe2.web.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * 自动布局表单标签, 实现为 DBAutoFormImpl。先执行标签体(字段标签 AIDBAutoFormFieldTag 加入字段设置),
 * 结束时按模板输出表单。
 */
public class AIDBAutoFormTag extends AIDBFormTag {

	/**
	 * Runs from the inherited setPageContext, so every attribute setter below can safely cast
	 * m_form to DBAutoFormImpl.
	 */
	protected DBFormImpl createForm() {
		return new DBAutoFormImpl();
	}

	public void addFieldItem(FieldItemInterface item) {
		((DBAutoFormImpl) m_form).addFieldItem(item);
	}

	public int doStartTag() throws JspException {
		return EVAL_BODY_BUFFERED;
	}

	/**
	 * The form's doStartTag runs here rather than in doStartTag, after the body has been evaluated
	 * and the nested fields have been added. The buffered body text is written between the form's
	 * start and end calls, and a SKIP_PAGE from the start call ends the tag before the body is
	 * written.
	 */
	public int doEndTag() throws JspException {
		int result = m_form.doStartTag(pageContext);
		if (result == SKIP_PAGE) {
			return SKIP_PAGE;
		}
		try {
			if (bodyContent != null) {
				pageContext.getOut().write(bodyContent.getString());
			}
		} catch (IOException ex) {
			throw new JspException(ex);
		}
		return m_form.doEndTag(pageContext);
	}

	public void setTemplatename(String value) throws JspException {
		((DBAutoFormImpl) m_form).setTemplatename(value);
	}

	public void setColnum(String value) {
		((DBAutoFormImpl) m_form).setColNum(value);
	}

	public void setTemplateechoclassname(String value) {
		((DBAutoFormImpl) m_form).setTemplateEchoClassName(value);
	}
}
