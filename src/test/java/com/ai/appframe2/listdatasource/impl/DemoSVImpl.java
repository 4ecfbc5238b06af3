/*
 * Test service that builds two rows, X and Y, from an in-memory H2 query, prepends prefix to each
 * NAME and returns them in a CachedRowSet; the row set is filled before the connection closes, so
 * its data stays readable afterwards.
 */
package com.ai.appframe2.listdatasource.impl;

import java.sql.Connection;
import java.sql.DriverManager;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import com.ai.appframe2.listdatasource.interfaces.IDemoSV;
import com.ai.appframe2.privilege.UserInfoInterface;

public class DemoSVImpl implements IDemoSV {
	public CachedRowSet rowSet(UserInfoInterface user, String prefix) throws Exception {
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:ds3");
		try {
			CachedRowSet rs = RowSetProvider.newFactory().createCachedRowSet();
			rs.populate(conn.createStatement().executeQuery("SELECT ID, '" + prefix + "' || NAME AS NAME FROM (VALUES ('X', 'x'), ('Y', 'y')) AS T(ID, NAME)"));
			return rs;
		} finally {
			conn.close();
		}
	}
}
