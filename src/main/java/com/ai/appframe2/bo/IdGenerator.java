/*
 * Gets a new primary key from the sequence named SEQ_ plus the type's mapped table, e.g. T_USER
 * gives "SELECT SEQ_T_USER.NEXTVAL FROM DUAL". It uses a session connection that is closed before
 * returning.
 */
package com.ai.appframe2.bo;

import com.ai.appframe2.common.ObjectType;
import com.ai.appframe2.common.ServiceManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * 新增数据行的主键值，取自BO映射表的序列 SEQ_&lt;表名&gt;
 */
public class IdGenerator {

	public Long getNewId(ObjectType aType) throws Exception {
		Connection conn = ServiceManager.getSession().getConnection();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery("SELECT SEQ_" + aType.getMapingEnty() + ".NEXTVAL FROM DUAL");
			rs.next();
			return new Long(rs.getLong(1));
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (stmt != null) {
				stmt.close();
			}
			conn.close();
		}
	}

}
