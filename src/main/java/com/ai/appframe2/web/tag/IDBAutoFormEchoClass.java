/*
 * Implementations get the JSP page, the Velocity context and the field set, and may throw any
 * exception.
 */
package com.ai.appframe2.web.tag;

import javax.servlet.jsp.PageContext;

import org.apache.velocity.VelocityContext;

import com.ai.appframe2.set.FieldTypeSetDB;

/**
 * 应用的回调: 给自动布局表单的模板加变量
 */
public interface IDBAutoFormEchoClass {

	public void invokeDBAutoFormEchoMethod(PageContext pageContext, VelocityContext context, FieldTypeSetDB fieldTypeSet)
			throws Exception;

}
