/*
 * Exercises DefaultAction's save, query and server-time actions over HTTP against the shared
 * server. Saves are verified by reading the STAFF table straight from the in-memory H2 database at
 * WebAppServer.DB_URL. post sends XML as a user logged in as "saver", and query joins the first
 * column of each result row. The database stays open for the whole JVM (DB_CLOSE_DELAY=-1), so
 * rows one test writes remain visible to the others.
 */
package com.ai.appframe2.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.junit.Test;

public class DefaultActionTest {

	private static final String ACTION = "/business/com.ai.appframe2.web.DefaultAction?action=";

	/**
	 * Returns the first column of every row, each followed by ';'. Rows "Eve:21" and "Fay:22" give
	 * "Eve:21;Fay:22;", and no rows give the empty string. It opens its own connection and closes
	 * it in finally.
	 */
	private static String query(String sql) throws Exception {
		Connection conn = DriverManager.getConnection(WebAppServer.DB_URL, "sa", "");
		try {
			ResultSet rs = conn.createStatement().executeQuery(sql);
			StringBuilder sb = new StringBuilder();
			while (rs.next()) {
				sb.append(rs.getString(1)).append(';');
			}
			return sb.toString();
		} finally {
			conn.close();
		}
	}

	private static String post(String xml) throws Exception {
		// Logs in again on each call, so every post carries a fresh session cookie.
		return (String) WebAppServer.call("POST", ACTION + "saveByXmlHTTP", "text/xml", xml.getBytes("UTF-8"), WebAppServer.login("saver")).get("body");
	}

	@Test
	public void savesAndQueriesOnlyForALoggedInUser() throws Exception {
		String xml = "<RowSet FullName=\"example.Staff\"><Row Sts=\"N\"><Col Name=\"NAME\" ID=\"Ida\"/></Row></RowSet>";
		// Both the XMLHTTP post and the form variant, with the xml in the query string, are
		// refused with 401 before anything is written, as the empty query result confirms.
		assertEquals(new Integer(401), WebAppServer.call("POST", ACTION + "saveByXmlHTTP", "text/xml", xml.getBytes("UTF-8"), null).get("status"));
		assertEquals(new Integer(401), WebAppServer.call("GET", ACTION + "saveByForm&xml=" + URLEncoder.encode(xml, "UTF-8"), null, null, null).get("status"));
		assertEquals("", query("SELECT NAME FROM STAFF WHERE NAME = 'Ida'"));
		// Queries need a login too, and the refusal carries the localized no-login text.
		Map result = WebAppServer.call("GET", ACTION + "queryRowSet&setName=example.Staff", null, null, null);
		assertEquals(new Integer(401), result.get("status"));
		assertTrue((String) result.get("body"), ((String) result.get("body")).contains(AppframeLocaleFactory.getResource("com.ai.appframe2.web.BaseServer.no_login")));
	}

	@Test
	public void savesPostedRowSetXmlInOneTransaction() throws Exception {
		WebAppServer.start();
		// Three rows go in one post. Row 1 inserts Eve with no STAFF_ID, row 2 inserts Fay with an
		// empty STAFF_ID, and row 3 updates staff 2's AGE from 19 to 20. Both inserts must get
		// generated keys of 100 or more, as the STAFF_ID >= 100 filter expects.
		String body = post("<RowSets><RowSet Name=\"Staff\" FullName=\"example.Staff\">"
				+ "<Row ID=\"1\" Sts=\"N\"><Col Name=\"NAME\" ID=\"Eve\">Eve</Col><Col Name=\"AGE\" ID=\"21\"/></Row>"
				+ "<Row ID=\"2\" Sts=\"N\"><Col Name=\"STAFF_ID\" ID=\"\"/><Col Name=\"NAME\" ID=\"Fay\"/><Col Name=\"AGE\" ID=\"22\"/></Row>"
				+ "<Row ID=\"3\" Sts=\"U\"><Col Name=\"STAFF_ID\" OldID=\"2\">2</Col><Col Name=\"AGE\" OldID=\"19\" ID=\"20\"/></Row>"
				+ "</RowSet></RowSets>");
		assertTrue(body, body.contains("Value=\"SUCCESS\"") && body.contains(AppframeLocaleFactory.getResource("com.ai.appframe2.web.Action.save_success")));
		assertEquals("Eve:21;Fay:22;", query("SELECT NAME || ':' || AGE FROM STAFF WHERE STAFF_ID >= 100 AND NAME IN ('Eve','Fay') ORDER BY NAME"));
		assertEquals("20;", query("SELECT AGE FROM STAFF WHERE STAFF_ID = 2"));

		// The second RowSet names a business object that does not exist, so the save fails. Gus,
		// although valid, is not kept either, because both sets are saved in one transaction.
		body = post("<RowSets><RowSet FullName=\"example.Staff\"><Row Sts=\"N\"><Col Name=\"NAME\" ID=\"Gus\"/></Row></RowSet>"
				+ "<RowSet FullName=\"bo.NoSuchBO\"><Row Sts=\"N\"><Col Name=\"NAME\" ID=\"Hal\"/></Row></RowSet></RowSets>");
		assertTrue(body, body.contains("Value=\"FAIL\"") && body.contains(AppframeLocaleFactory.getResource("com.ai.appframe2.web.Action.save_failed")));
		assertEquals("", query("SELECT NAME FROM STAFF WHERE NAME IN ('Gus','Hal')"));
	}

	@Test
	public void queriesTheRowsOfASetAsXml() throws Exception {
		// fieldList limits the columns and param is a URL-encoded condition. The answer is the XML
		// declaration and one Row with Sts O, with each value both in OldID and as text.
		String body = (String) WebAppServer.call("GET", ACTION + "queryRowSet&setName=example.Staff&fieldList=STAFF_ID,NAME&param="
				+ URLEncoder.encode("STAFF_ID = 1", "UTF-8"), null, null, WebAppServer.login("reader")).get("body");
		assertEquals(HttpUtil.getXmlDeclare() + "<RowSet Name=\"Staff\" FullName=\"example.Staff\" PCount=\"1\"><Row ID=\"1\" Sts=\"O\">"
				+ "<Col Name=\"STAFF_ID\" OldID=\"1\">1</Col><Col Name=\"NAME\" OldID=\"Ann\">Ann</Col></Row></RowSet>", body);
	}

	@Test
	public void answersTheServerTime() throws Exception {
		WebAppServer.start();
		// before and after bracket both calls, so the millisecond answer must fall between them.
		long before = System.currentTimeMillis();
		long millis = Long.parseLong((String) WebAppServer.call("GET", ACTION + "getSysTimeMillis", null, null, null).get("body"));
		Map result = WebAppServer.call("GET", ACTION + "getSysDateTime", null, null, null);
		long after = System.currentTimeMillis();
		assertTrue(before <= millis && millis <= after);

		String body = (String) result.get("body");
		assertTrue(String.valueOf(result.get("content-type")), String.valueOf(result.get("content-type")).startsWith("text/xml"));
		// 23 is the length of the prefix Name="DateTime" Value=", so the substring is just the
		// date-time text.
		String time = body.substring(body.indexOf("Name=\"DateTime\" Value=\"") + 23, body.indexOf("\"/></CustomProperty>"));
		long parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		// The text has whole seconds only, so the parsed time can be up to a second earlier than
		// before; hence the one-second slack.
		assertTrue(time, before - 1000 <= parsed && parsed <= after);
	}
}
