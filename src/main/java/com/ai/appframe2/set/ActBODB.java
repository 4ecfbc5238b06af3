/*
 * Read-only view of a business object linked to a field, copyable through clones.
 */
package com.ai.appframe2.set;

/**
 * 字段关联的业务对象(名称和属性)
 */
public interface ActBODB {
	public String getName();

	public String getAttr();

	public String getAttrFullName();

	public ActBODB clones();
}
