/*
 * Manages named data sources. It hands out connections and DataSource objects by name, reports the
 * primary source and URL map, starts and stops them, and reloads them with a later result check.
 */
package com.ai.appframe2.complex.datasource.interfaces;

import java.sql.Connection;
import java.util.HashMap;

import javax.sql.DataSource;

/**
 * 数据源: 按名称给出连接, 配置中的主数据源, 启停与重新加载
 */
public interface IDataSource {

	public void start() throws Exception;

	public void stop() throws Exception;

	public Connection getConnectionFromDataSource(String ds) throws Exception;

	public String getPrimaryDataSource() throws Exception;

	public DataSource getDataSource(String ds) throws Exception;

	public HashMap getURLMap() throws Exception;

	/**
	 * Reload takes a wait in seconds; fetchReloadResult then reports whether the reload succeeded.
	 */
	public void reload(Integer seconds) throws Exception;

	public boolean fetchReloadResult() throws Exception;
}
