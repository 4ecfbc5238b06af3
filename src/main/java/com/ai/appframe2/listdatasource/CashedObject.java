/*
 * Read-only lookup of id and text pairs, by position or by id, that also gives access to the
 * object it was built from.
 */
package com.ai.appframe2.listdatasource;

/**
 * 缓存的 id/文本 对照, 由 CashedObjectFactory 按对象类型构造
 */
public interface CashedObject {
	public int count() throws Exception;

	public Object getId(int index) throws Exception;

	public Object getText(int index) throws Exception;

	public Object getTextById(Object id) throws Exception;

	public Object getOriObject();
}
