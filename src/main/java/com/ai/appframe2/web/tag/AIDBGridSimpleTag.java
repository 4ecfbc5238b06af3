/*
 * Read-only grid tag: it installs a DBGridSimpleImpl as m_grid and adds the invoke_type attribute.
 */
package com.ai.appframe2.web.tag;

import javax.servlet.jsp.PageContext;

/**
 * 只读表格标签, 实现为 DBGridSimpleImpl: 数据来自服务(invoke_type=service)或普通类(pojo)的方法
 */
public class AIDBGridSimpleTag extends AIDBGridTag {

	public void setPageContext(PageContext pageContext) {
		// Set before the inherited setPageContext runs; setInvoke_type below casts m_grid to this
		// type.
		this.m_grid = new DBGridSimpleImpl();
		super.setPageContext(pageContext);
	}

	public void setInvoke_type(String invoke_type) {
		((DBGridSimpleImpl) m_grid).setInvoke_type(invoke_type);
	}
}
