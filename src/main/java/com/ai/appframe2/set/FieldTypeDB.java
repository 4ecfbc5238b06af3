/*
 * Read-only description of one field in a field set. It covers the field's identity and titles,
 * authority, bound business-object attributes, display order and visibility in forms and grids,
 * and its null, key and enabled flags. It also gives list data sources, data types, the default
 * edit type and default values, and clones yields another FieldTypeDB.
 */
package com.ai.appframe2.set;

/**
 * 字段集中的一个字段
 */
public interface FieldTypeDB {
	public String getName();

	public String getId();

	public String getTitle();

	public String getOrignialTitle();

	public String getAuthority();

	public String getBOAttrName();

	public String getBODisplayAttrName();

	public String getLinkOpName();

	public int getActBOCount();

	public String getActBOName(int i);

	public String getActBOAttrName(String aActBOName);

	public int getDisplaySeq();

	public boolean isFormVisible();

	public boolean isGridVisible();

	public boolean isNewFormVisible();

	public boolean getIsNull();

	public boolean getIsPk();

	public boolean getIsEnabled();

	public ListDataSourceDB getListDataSource();

	public ListDataSourceDB getChildListSource();

	public DataTypeDB getDataType();

	public DataTypeDB getIDDataType();

	public EditType getDefaultEditType();

	public String getDefaultId();

	public String getDefaultValue();

	public FieldTypeDB clones();
}
