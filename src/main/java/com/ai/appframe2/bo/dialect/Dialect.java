/*
 * Builds SELECT statements for business objects, plus the current-time query, in DB2 or Oracle
 * syntax chosen by the stored type name. getSelectSQL maps attribute names to columns through the
 * ObjectType and wraps query-mapped types as a subquery. It appends the caller's condition as
 * written, then wraps the whole statement for row-number paging when a range is asked for.
 */
package com.ai.appframe2.bo.dialect;

import com.ai.appframe2.common.ObjectType;
import com.ai.appframe2.common.Property;

import java.sql.Connection;

/**
 * 数据库方言：数据库类型(ORACLE、DB2)和按行号分页的SELECT
 */
public class Dialect {

	private String m_databaseType;

	public Dialect(String aDatabaseType) {
		m_databaseType = aDatabaseType;
	}

	public String getDatabaseType() {
		return m_databaseType;
	}

	public String getSysDateSQL() {
		// Any type other than exactly "DB2" gets the Oracle form.
		return "DB2".equals(m_databaseType) ? "SELECT CURRENT TIMESTAMP FROM SYSIBM.SYSDUMMY1" : "SELECT SYSDATE FROM DUAL";
	}

	/**
	 * 查询BO的属性(attrs为空时查全部属性)，aStartNum/aEndNum为从1开始的行号(含)，-1为不限
	 */
	public String getSelectSQL(Connection aConn, ObjectType aType, String[] attrs, String aCondition, int aStartNum,
			int aEndNum, boolean aFkFlag, boolean aDistinctFlag, String[] aExtenBOArray) {
		if (attrs == null || attrs.length == 0) {
			attrs = aType.getProperties().keySet().toArray(new String[0]);
		}
		StringBuilder sql = new StringBuilder("SELECT ");
		if (aDistinctFlag) {
			sql.append("DISTINCT ");
		}
		for (int i = 0; i < attrs.length; i++) {
			Property p = aType.getProperty(attrs[i]);
			// Names with no property definition are used as written, so raw column names or
			// expressions pass through.
			sql.append(i > 0 ? "," : "").append(p == null ? attrs[i] : p.getColumnName());
		}
		sql.append(" FROM ");
		if ("table".equalsIgnoreCase(aType.getMapingEntyType())) {
			sql.append(aType.getMapingEnty());
		} else {
			// A query-mapped type becomes a derived table aliased M_, so the condition can refer
			// to its columns.
			sql.append("(").append(aType.getMapingEnty()).append(") M_");
		}
		if (aCondition != null && aCondition.trim().length() > 0) {
			sql.append(" WHERE ").append(aCondition);
		}
		return getPagingSQL(sql.toString(), aStartNum, aEndNum);
	}

	private String getPagingSQL(String aSql, int aStartNum, int aEndNum) {
		// A start of 1 or less with any negative end means no paging. Otherwise a start below 1 is
		// treated as 1.
		if (aStartNum <= 1 && aEndNum < 0) {
			return aSql;
		}
		int start = aStartNum < 1 ? 1 : aStartNum;
		String rowNumber = "DB2".equals(m_databaseType) ? "ROW_NUMBER() OVER()" : "ROWNUM";
		// Numbers the rows of the full statement as ROWNUM_ and filters in an outer SELECT. For
		// start 11 and end 20 it keeps rows 11 to 20, in whatever order the inner query gives.
		StringBuilder sql = new StringBuilder("SELECT * FROM (SELECT ROW_.*, ").append(rowNumber)
				.append(" ROWNUM_ FROM (").append(aSql).append(") ROW_) R_ WHERE ROWNUM_ >= ").append(start);
		if (aEndNum >= 0) {
			sql.append(" AND ROWNUM_ <= ").append(aEndNum);
		}
		return sql.toString();
	}

}
