package com.ai.appframe2.common;

/**
 * 数据表格
 */
public interface DBGridInterface {

	public String getTableid();

}
