/*
 * Queries SYS_USER_RECENT_FUNC through the framework data store with a condition and named
 * parameters, on the session's connection, which the finally block closes whether the retrieve
 * succeeds or throws.
 */
package com.ai.frame.desktopui.bo;

import com.ai.appframe2.common.ServiceManager;

import java.sql.Connection;
import java.util.Map;

/**
 * SysUserRecentFunc 的查询
 */
public class SysUserRecentFuncEngine {

	/** 条件中的 :名称 取自params，条件可带 ORDER BY */
	public static SysUserRecentFuncBean[] getBeans(String condition, Map params) throws Exception {
		Connection conn = ServiceManager.getSession().getConnection();
		try {
			return (SysUserRecentFuncBean[]) ServiceManager.getDataStore().retrieve(conn, SysUserRecentFuncBean.class,
					SysUserRecentFuncBean.getObjectTypeStatic(), null, condition, params, -1, -1, false, false, null);
		} finally {
			conn.close();
		}
	}
}
