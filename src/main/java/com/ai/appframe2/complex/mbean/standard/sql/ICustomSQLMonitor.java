/*
 * Receives the cost of each SQL statement: its type, time taken and data source.
 */
package com.ai.appframe2.complex.mbean.standard.sql;

/**
 * 自定义 SQL 监控
 */
public interface ICustomSQLMonitor {
	public void cost(String sql, int type, long useTime, String ds);
}
