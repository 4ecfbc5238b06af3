/*
 * Chooses a Dialect on each call from the JDBC URL of the data source last used on this thread, so
 * it matches the connection only when called after that connection was taken.
 */
package com.ai.appframe2.bo.dialect;

import com.ai.appframe2.bo.ConnectionFactory;
import com.ai.appframe2.bo.Session;

/**
 * 当前线程最近取连接的数据源(没有时为缺省数据源)的方言：JDBC URL里有DB2(如H2的MODE=DB2)的为DB2，其余(含没有URL的MongoDB连接池)按ORACLE
 */
public class DialectFactory {

	public static Dialect getDialect() throws Exception {
		String name = Session.getCurrentDataSourceName();
		String url = ConnectionFactory.getUrl(name == null ? ConnectionFactory.getDefaultDataSourceName() : name);
		// The test is a case-insensitive substring match anywhere in the URL.
		return new Dialect(url != null && url.toUpperCase().indexOf("DB2") >= 0 ? "DB2" : "ORACLE");
	}

}
