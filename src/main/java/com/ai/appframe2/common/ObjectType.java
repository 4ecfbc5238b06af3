/*
 * Describes a business object's metadata: its full name, its properties and key properties keyed
 * by name, and the table or SQL text it maps to.
 */
package com.ai.appframe2.common;

import java.util.Map;

/**
 * BO的元数据：名称、属性、主键、映射的表或SQL
 */
public interface ObjectType {

	public String getFullName();

	public Map<String, Property> getKeyProperties();

	public Map<String, Property> getProperties();

	/** 属性名不区分大小写 */
	public Property getProperty(String name);

	/** "table" 或 "query" */
	public String getMapingEntyType();

	/** 表名或SQL */
	public String getMapingEnty();

}
