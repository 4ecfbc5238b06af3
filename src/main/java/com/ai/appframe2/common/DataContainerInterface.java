/*
 * Defines one row of business-object data. The row holds attribute values read and written by
 * name, plus new, deleted and modified flags, its key attribute names and the object type that
 * describes it.
 */
package com.ai.appframe2.common;

/**
 * 一行BO数据：属性值、状态(新增/修改/删除)、主键和对象类型
 */
public interface DataContainerInterface {

	public Object get(String attr);

	public void set(String attr, Object value);

	public boolean isNew();

	public boolean isDeleted();

	public boolean isModified();

	public String[] getKeyPropertyNames();

	public ObjectType getObjectType();

	public boolean hasProperty(String attr);

	/** 以原样的属性名设置初始值(不算修改) */
	public void initPropertyNoUpperCase(String attr, Object value);

}
