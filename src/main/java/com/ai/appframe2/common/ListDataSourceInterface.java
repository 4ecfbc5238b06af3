/*
 * Defines a list data source as one value attribute and an indexed list of text attributes.
 */
package com.ai.appframe2.common;

/**
 * 一个列表数据源(.ds)的定义
 */
public interface ListDataSourceInterface {
	public int getTextAttrLength();

	public String getTextAttr(int index);

	public String getValueAttr();
}
