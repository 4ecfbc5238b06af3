/*
 * Defines a business-object query that can be called remotely. It returns the system time and runs
 * either a typed retrieval with a row window or raw SQL with bound parameters.
 */
package com.ai.appframe2.common;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Map;

/**
 * 可远程调用的BO查询
 */
public interface RemoteDataStore {

	public Timestamp getSysDate() throws Exception;

	/** conn为null时自己取连接；aStartNum/aEndNum为从1开始的行号，-1为不限 */
	public AIDataBase[] retrieve(Connection conn, ObjectType type, String[] attrs, String condition, Map params,
			int aStartNum, int aEndNum, boolean aFkFlag, boolean aDistinctFlag, String[] aExtenBOArray) throws Exception;

	public AIDataBase[] retrieve(String sql, Map params) throws Exception;

}
