/*
 * Keeps a per-thread transaction as a map from data-source name to one open connection with
 * auto-commit off. getConnection fills the map on demand and hands out proxies that ignore close,
 * so code can close what it borrows without ending the transaction. commitTransaction or
 * rollbackTransaction then ends the work and closes every real connection. Each getConnection also
 * records the data source asked for, which DialectFactory reads. All state is static and per
 * thread, so every Session instance sees the same thread's transaction.
 */
package com.ai.appframe2.bo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 当前线程的事务。事务中每个数据源只用一个连接，取到的连接close()不起作用，
 * 由commitTransaction()/rollbackTransaction()提交或回滚后关闭；事务外取到的是普通的自动提交连接。
 */
public class Session {
	private static transient Log log = LogFactory.getLog(Session.class);

	/**
	 * Holds the thread's name-to-connection map while a transaction is open; null means there is
	 * none.
	 */
	private static ThreadLocal TRANSACTION = new ThreadLocal();
	private static ThreadLocal DATA_SOURCE = new ThreadLocal();

	/** 当前线程最近一次取连接的数据源名称 */
	public static String getCurrentDataSourceName() {
		return (String) DATA_SOURCE.get();
	}

	public void startTransaction() {
		// A start while a transaction is open is ignored, so nested starts share the outer
		// transaction and the first commit or rollback ends it.
		if (TRANSACTION.get() == null) {
			TRANSACTION.set(new HashMap());
		}
	}

	public Connection getConnection() throws Exception {
		return getConnection(null);
	}

	public Connection getConnection(String aDataSourceName) throws Exception {
		String name = aDataSourceName == null ? ConnectionFactory.getDefaultDataSourceName() : aDataSourceName;
		// Recorded before the lookup, so it changes even if opening the connection then fails.
		DATA_SOURCE.set(name);
		Map connections = (Map) TRANSACTION.get();
		if (connections == null) {
			return ConnectionFactory.getConnection(name);
		}
		Connection conn = (Connection) connections.get(name);
		if (conn == null) {
			conn = ConnectionFactory.getConnection(name);
			conn.setAutoCommit(false);
			connections.put(name, conn);
		}
		final Connection target = conn;
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[] { Connection.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						// Only close is swallowed, matched by method name. Every other call,
						// commit and rollback included, reaches the real connection.
						if (method.getName().equals("close")) {
							return null;
						}
						try {
							return method.invoke(target, args);
						} catch (InvocationTargetException e) {
							// Unwraps the reflection wrapper so callers see the exception the
							// driver threw.
							throw e.getCause();
						}
					}
				});
	}

	public void commitTransaction() throws Exception {
		end(true);
	}

	public void rollbackTransaction() throws Exception {
		end(false);
	}

	private void end(boolean isCommit) throws Exception {
		Map connections = (Map) TRANSACTION.get();
		// Cleared first, so the thread is out of the transaction even if a commit or close then
		// throws.
		TRANSACTION.set(null);
		if (connections == null) {
			return;
		}
		Exception error = null;
		for (Iterator it = connections.values().iterator(); it.hasNext();) {
			Connection conn = (Connection) it.next();
			try {
				// After a commit fails, the remaining connections are rolled back instead. Every
				// connection is still closed, and the last error is rethrown after the loop. Order
				// follows HashMap iteration, so which data sources were already committed is not
				// fixed.
				if (isCommit && error == null) {
					conn.commit();
				} else {
					conn.rollback();
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				error = e;
			} finally {
				conn.close();
			}
		}
		if (error != null) {
			throw error;
		}
	}

}
