/*
 * Loads the staff rows into H2, then checks the SELECT markup of a BO-based and a SQL-based data
 * source filtered by an age parameter, and that a row with a null name lists with an empty text.
 */
package com.ai.appframe2.bo;

import static org.junit.Assert.assertEquals;

import com.ai.appframe2.common.ServiceManager;
import com.ai.appframe2.listdatasource.UIDataSourceFactory;

import java.sql.Connection;
import java.util.HashMap;

import org.junit.Test;

/** DS3: the BODATA and SQLDATA kinds of a .ds read their rows from H2 */
public class BODataSourceTest {

	@Test
	public void listsRowsOfABOAndOfASql() throws Exception {
		Connection conn = ServiceManager.getSession().getConnection();
		// Runs the classpath script that provides TEST_STAFF.
		conn.createStatement().execute("RUNSCRIPT FROM 'classpath:bo/TestStaff.sql'");
		conn.close();
		HashMap params = new HashMap();
		params.put("age", "40");
		assertEquals("<SELECT Name=\"s\" Title=\"T\" >\n<R I=\"3\" T=\"Cid\"/>\n<R I=\"4\" T=\"Dee\"/>\n</SELECT>",
				UIDataSourceFactory.getInstance().getStaticOutput("bo.TestStaffBO", "s", "T", params, false, null, null));
		params.put("age", "20");
		assertEquals("<SELECT Name=\"s\" Title=\"T\" >\n<R I=\"2\" T=\"Bob\"/>\n</SELECT>",
				UIDataSourceFactory.getInstance().getStaticOutput("bo.TestStaffSQL", "s", "T", params, false, null, null));

		// a row whose text is null lists with an empty text
		conn = ServiceManager.getSession().getConnection();
		// The same connection restores the name in the finally block, so later tests see 'Dee'
		// again even when the assertion fails.
		conn.createStatement().execute("UPDATE TEST_STAFF SET NAME = NULL WHERE STAFF_ID = 4");
		params.put("age", "50");
		try {
			assertEquals("<SELECT Name=\"s\" Title=\"T\" >\n<R I=\"4\" T=\"\"/>\n</SELECT>",
					UIDataSourceFactory.getInstance().getStaticOutput("bo.TestStaffBO", "s", "T", params, false, null, null));
		} finally {
			conn.createStatement().execute("UPDATE TEST_STAFF SET NAME = 'Dee' WHERE STAFF_ID = 4");
			conn.close();
		}
	}

}
