/*
 * Turns the names of the framework's configured connection pools into JDBC connections. Each
 * lookup reads the pool array from XMLHelper again, so nothing is cached here. getConnection reads
 * url, username and password through getProperty and passes them to DriverManager, which opens a
 * new connection on every call.
 */
package com.ai.appframe2.bo;

import com.ai.appframe2.common.AIException;
import com.ai.appframe2.complex.xml.XMLHelper;
import com.ai.appframe2.complex.xml.cfg.defaults.Pool;
import com.ai.appframe2.complex.xml.cfg.defaults.Property;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * 按数据源名称给出JDBC连接。数据源是框架配置(XMLHelper)的连接池，
 * 属性url、username、password；缺省数据源是primary="true"的连接池，没有时为第一个。
 */
public class ConnectionFactory {

	/**
	 * Returns the first pool whose primary attribute is "true" in any case. With pools A and B,
	 * where only B is primary, it gives B; with none marked it gives A; with no pools it gives
	 * null.
	 */
	public static String getDefaultDataSourceName() {
		Pool[] pools = XMLHelper.getInstance().getDefaults().getDatasource().getPools();
		for (int i = 0; i < pools.length; i++) {
			if ("true".equalsIgnoreCase(pools[i].getPrimary())) {
				return pools[i].getName();
			}
		}
		return pools.length > 0 ? pools[0].getName() : null;
	}

	public static String getUrl(String aDataSourceName) throws AIException {
		return getProperty(aDataSourceName, "url");
	}

	public static Connection getConnection(String aDataSourceName) throws Exception {
		return DriverManager.getConnection(getUrl(aDataSourceName), getProperty(aDataSourceName, "username"),
				getProperty(aDataSourceName, "password"));
	}

	/**
	 * An unknown data-source name throws AIException. A known pool that lacks the property yields
	 * null, so a pool with no password passes null to DriverManager.
	 */
	private static String getProperty(String aDataSourceName, String aName) throws AIException {
		Pool[] pools = XMLHelper.getInstance().getDefaults().getDatasource().getPools();
		for (int i = 0; i < pools.length; i++) {
			if (pools[i].getName().equals(aDataSourceName)) {
				Property[] properties = pools[i].getProperties();
				for (int j = 0; j < properties.length; j++) {
					if (properties[j].getName().equals(aName)) {
						return properties[j].getValue();
					}
				}
				return null;
			}
		}
		throw new AIException(AppframeLocaleFactory.getResource("com.ai.appframe2.bo.ConnectionFactory.no_datasource",
				new String[] { aDataSourceName }));
	}

}
