/*
 * Defines a user-defined query that adds a where condition and order-by fields to a grid's base
 * query.
 */
package com.ai.appframe2.common;

/**
 * 用户自定义查询: 附加的条件和排序字段
 */
public interface DefineQryInterface {

	public String getWhereSql();

	public String getOrderFlds();

}
