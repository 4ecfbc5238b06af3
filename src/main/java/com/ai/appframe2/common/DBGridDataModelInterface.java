/*
 * Grid data model: it is set up from the request and grid settings, then asked for a row total and
 * for one page of rows by start and end number.
 */
package com.ai.appframe2.common;

import javax.servlet.ServletRequest;

/**
 * 表格的数据模型: 行数和一页的数据(行号从1开始)
 */
public interface DBGridDataModelInterface {

	public void init(ServletRequest request, DBGFInterface dbgf) throws Exception;

	public int count() throws Exception;

	public Object getGridData(int startNum, int endNum) throws Exception;

}
