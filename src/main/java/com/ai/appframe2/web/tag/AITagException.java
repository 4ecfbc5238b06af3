/*
 * Exception for a component build error. It is rendered as an escaped <Exception> element inside
 * an xml data island whose id is rowSetName_Error_componentId, for example
 * TableRowSet_Error_grid1.
 */
package com.ai.appframe2.web.tag;

import java.io.Writer;

import com.ai.appframe2.common.Util;

/**
 * 组件(表格、表单、树)生成时的错误, 以XML交给客户端的组件显示
 */
public class AITagException extends Exception {

	public AITagException(String msg) {
		super(msg);
	}

	public String toXmlString() {
		// The message is escaped by Util.checkAndTransStr before being placed in the element.
		return "<Exception>" + Util.checkAndTransStr(getMessage()) + "</Exception>";
	}

	/** 写出组件的错误数据岛: rowSetName 为 FormRowSet、TableRowSet 或 DBTreeNew */
	public void writerCustomData(Writer writer, String rowSetName, String componentId) throws Exception {
		writer.write("<xml id=\"" + rowSetName + "_Error_" + componentId + "\">" + toXmlString() + "</xml>");
	}
}
