/*
 * Read-only field set that gives its fields as an array or by index, plus its names and a
 * getBOAttr lookup by display attribute.
 */
package com.ai.appframe2.set;

/**
 * 字段集(.set 文件)
 */
public interface FieldTypeSetDB {
	public FieldTypeDB[] getFieldList();

	public FieldTypeDB getField(int aIndex);

	public String getFullName();

	public String getBOAttr(String dispAttr);

	public String getName();

	public String getBOName();
}
