/*
 * Defines a data grid component, which has a table ID and an optional user-defined query.
 */
package com.ai.appframe2.common;

/**
 * 数据表格
 */
public interface DBGridInterface extends DBGFInterface {

	public String getTableid();

	public DefineQryInterface getDeDefineQry();

}
