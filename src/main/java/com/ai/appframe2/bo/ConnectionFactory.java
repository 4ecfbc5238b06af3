package com.ai.appframe2.bo;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * 按数据源名称给出JDBC连接(数据源为空时用缺省数据源)。
 */
public class ConnectionFactory {

	private static final String DEFAULT_URL = "jdbc:h2:mem:appframe;MODE=Oracle;DB_CLOSE_DELAY=-1";

	public static String getDefaultDataSourceName() {
		return "base";
	}

	public static String getUrl(String aDataSourceName) {
		return DEFAULT_URL;
	}

	public static Connection getConnection(String aDataSourceName) throws Exception {
		return DriverManager.getConnection(getUrl(aDataSourceName), "sa", "");
	}

}
