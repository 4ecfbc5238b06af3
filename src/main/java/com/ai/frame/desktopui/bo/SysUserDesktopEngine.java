/*
 * Reads SYS_USER_DESKTOP rows through the framework data store on the session's connection,
 * closing that connection afterwards even when retrieval throws, and hands out new primary keys
 * from the id generator for the desktop object type.
 */
package com.ai.frame.desktopui.bo;

import com.ai.appframe2.common.ServiceManager;

import java.sql.Connection;
import java.util.Map;

/**
 * SysUserDesktop 的查询和新主键
 */
public class SysUserDesktopEngine {

	/** 条件中的 :名称 取自params */
	public static SysUserDesktopBean[] getBeans(String condition, Map params) throws Exception {
		Connection conn = ServiceManager.getSession().getConnection();
		try {
			return (SysUserDesktopBean[]) ServiceManager.getDataStore().retrieve(conn, SysUserDesktopBean.class,
					SysUserDesktopBean.getObjectTypeStatic(), null, condition, params, -1, -1, false, false, null);
		} finally {
			conn.close();
		}
	}

	public static Long getNewId() throws Exception {
		return ServiceManager.getIdGenerator().getNewId(SysUserDesktopBean.getObjectTypeStatic());
	}
}
