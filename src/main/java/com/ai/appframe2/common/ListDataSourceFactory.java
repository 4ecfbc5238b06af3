/*
 * Runtime for list data sources. It looks up a source by name, fetches its data object with a
 * parameter map, and renders that data as static output or as dynamic output.
 */
package com.ai.appframe2.common;

import java.io.Writer;
import java.util.HashMap;

/**
 * 列表数据源的运行时: 取数据并输出
 */
public interface ListDataSourceFactory {
	public ListDataSourceInterface getListDataSource(String aName);

	public Object getDataSourceObject(String aName, HashMap aParaList) throws Exception;

	public String getStaticOutputByObj(String aDataSourceName, String aName, String aTitle, Object aObj, boolean hasNull, String nullID, String nullText) throws Exception;

	/**
	 * Dynamic output takes its parameters as ListSourcePara entries rather than as a map.
	 */
	public String getDynamicOutput(String aDataSourceName, String aName, String aTitle, ListSourcePara[] aPara);

	/**
	 * Adds a null flag and a null ID to the shorter overload.
	 */
	public String getDynamicOutput(String aDataSourceName, String nullFlag, String nullID, String aName, String aTitle, ListSourcePara[] aPara);

	/**
	 * Streams static output straight to the writer instead of returning a string, with an optional
	 * null entry.
	 */
	public void getStaticOutputOptions(Writer aWriter, String aDataSourceName, HashMap aParaList, boolean hasNull, String nullID, String nullText) throws Exception;
}
