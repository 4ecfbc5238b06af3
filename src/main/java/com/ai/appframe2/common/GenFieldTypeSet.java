/*
 * Writes rows of a set either as client RowSet XML or as an HTML table for a grid. The rows can
 * come from one of three sources: a conditional query with a 1-based row window, an array of data
 * containers, or a JDBC ResultSet.
 */
package com.ai.appframe2.common;

import java.io.Writer;
import java.sql.ResultSet;
import java.util.Map;

/**
 * 把一个set的数据行写成客户端的RowSet XML或表格的HTML。
 * cols为set的字段名，为null时写全部字段。
 */
public interface GenFieldTypeSet {

	/** 按条件查询set的BO后写出，aStartNum/aEndNum为从1开始的行号，-1为不限 */
	public void toString(Writer aWriter, String aCondition, Map aParams, String[] cols, int aStartNum, int aEndNum,
			boolean aFkFlag) throws Exception;

	/**
	 * Writes rows the caller already holds, so no query is run and no row window applies.
	 */
	public void toString(Writer aWriter, DataContainerInterface[] aRows, String[] cols) throws Exception;

	public void toString(Writer aWriter, ResultSet aRows, String[] cols) throws Exception;

	public void getRowSetAsHTMLTableStr(Writer aWriter, DBGridInterface aGrid, AIDataBase[] aRows, String[] cols)
			throws Exception;

	/**
	 * Builds the HTML table from a ResultSet rather than from loaded business objects.
	 */
	public void getRowSetAsHTMLTableStr(Writer aWriter, DBGridInterface aGrid, ResultSet aRows, String[] cols)
			throws Exception;

}
