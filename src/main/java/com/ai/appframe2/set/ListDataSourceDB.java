/*
 * Read-only view of a list data source that a field refers to: its name, display attribute, type,
 * null handling, dynamic flags and indexed parameters, whose count getParaCount gives.
 */
package com.ai.appframe2.set;

/**
 * 字段引用的列表数据源及其参数
 */
public interface ListDataSourceDB {
	public String getName();

	public String getDisAttrName();

	public int getType();

	public boolean hasNull();

	public String getNullID();

	public boolean getIsDynamic();

	public boolean isReferToDis();

	public int getParaCount();

	public String getParaName(int i);

	public String getParaType(int i);

	public String getParaValue(int i);

	public String getParaRemark(int i);

	public ListDataSourceDB clones();
}
