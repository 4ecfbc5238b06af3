/*
 * Read-only data type of a field, with length and decimal kept as strings.
 */
package com.ai.appframe2.set;

/**
 * 字段的数据类型
 */
public interface DataTypeDB {
	public String getName();

	public String getMaxLength();

	public String getDecimal();
}
