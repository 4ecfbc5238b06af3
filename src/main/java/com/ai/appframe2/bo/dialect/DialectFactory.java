package com.ai.appframe2.bo.dialect;

import com.ai.appframe2.bo.ConnectionFactory;

/**
 * 缺省数据源的方言：JDBC URL里有DB2(如H2的MODE=DB2)的为DB2，其余按ORACLE
 */
public class DialectFactory {

	public static Dialect getDialect() throws Exception {
		String url = ConnectionFactory.getUrl(ConnectionFactory.getDefaultDataSourceName()).toUpperCase();
		return new Dialect(url.indexOf("DB2") >= 0 ? "DB2" : "ORACLE");
	}

}
