/*
 * Holds one list data source parameter as an immutable name, type and value triple. All three are
 * stored as strings as given, with no parsing or checks.
 */
package com.ai.appframe2.common;

/**
 * 列表数据源的一个参数
 */
public class ListSourcePara {
	private String name;
	private String type;
	private String value;

	public ListSourcePara(String aName, String aType, String aValue) {
		name = aName;
		type = aType;
		value = aValue;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
