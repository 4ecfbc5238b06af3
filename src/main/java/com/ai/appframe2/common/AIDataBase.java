/*
 * A single read method, get by attribute name; DataContainer implements it with case-insensitive
 * names.
 */
package com.ai.appframe2.common;

/**
 * 一行BO数据的只读视图
 */
public interface AIDataBase {

	public Object get(String attr);

}
