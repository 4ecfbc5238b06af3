/*
 * Drives UserVisitControlAction over HTTP through WebAppServer. A request without a login is
 * refused with 401. Four menu visits are then recorded and the two most recent are queried. Two
 * desktop icons are saved, and the database id of one is read straight from H2 so that it can be
 * deleted. One icon is renamed, and a save of an unknown BO is checked to be reported as a
 * failure. The operator id 7 ties every call to the same user's data.
 */
package com.ai.frame.desktopui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.ai.appframe2.web.HttpUtil;
import com.ai.appframe2.web.WebAppServer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Map;

import org.junit.Test;

public class UserVisitControlActionTest {

	/**
	 * Actions are reached under /business/ plus the action class name, with the action and its
	 * parameters in the query string.
	 */
	private static final String ACTION = "/business/" + UserVisitControlAction.class.getName() + "?action=";

	private static final String DESKTOP = "<RowSet Name=\"SysUserDesktop\" FullName=\"com.ai.frame.desktopui.bo.SysUserDesktop\">";

	/**
	 * Returns only the body, so these helpers never check the status.
	 */
	private static String get(String query, String cookie) throws Exception {
		return (String) WebAppServer.call("GET", ACTION + query, null, null, cookie).get("body");
	}

	private static String post(String query, String xml, String cookie) throws Exception {
		return (String) WebAppServer.call("POST", ACTION + query, "text/xml", xml.getBytes("UTF-8"), cookie).get("body");
	}

	@Test
	public void keepsRecentMenusAndDesktopIconsOfTheLoggedInUser() throws Exception {
		Map refused = WebAppServer.call("GET", ACTION + "queryUserRecentMenu&operatorId=7&recent_func_number=2", null, null, null);
		assertEquals(new Integer(401), refused.get("status"));
		// The refusal carries the localized no_login message.
		assertTrue(((String) refused.get("body")).contains(AppframeLocaleFactory.getResource("com.ai.appframe2.web.BaseServer.no_login")));

		String cookie = WebAppServer.login("desk");
		// Menu 101 is visited twice, the second time with another URL.
		String[] visits = { "101&menuname=Orders&url=/orders.jsp", "102&menuname=Stock&url=/stock.jsp",
				"103&menuname=Bills&url=/bills.jsp", "101&menuname=Orders&url=/orders2.jsp" };
		for (int i = 0; i < visits.length; i++) {
			get("updateUserRecentFunc&operatorId=7&menuid=" + visits[i], cookie);
			// Spaces the visits in time so that their times differ.
			Thread.sleep(5);
		}
		// Newest first, with at most 2 rows: the second visit of 101 replaced its URL with
		// /orders2.jsp, and 102 falls outside the two most recent.
		assertEquals(HttpUtil.getXmlDeclare() + "<RowSet Name=\"SysUserRecentFunc\" FullName=\"com.ai.frame.desktopui.bo.SysUserRecentFunc\" PCount=\"2\">"
				+ "<Row ID=\"1\" Sts=\"O\"><Col Name=\"URL_ADDR\" OldID=\"/orders2.jsp\">/orders2.jsp</Col><Col Name=\"MENU_NAME\" OldID=\"Orders\">Orders</Col></Row>"
				+ "<Row ID=\"2\" Sts=\"O\"><Col Name=\"URL_ADDR\" OldID=\"/bills.jsp\">/bills.jsp</Col><Col Name=\"MENU_NAME\" OldID=\"Bills\">Bills</Col></Row></RowSet>",
				get("queryUserRecentMenu&operatorId=7&recent_func_number=2", cookie));

		String saved = AppframeLocaleFactory.getResource("com.ai.frame.save_success");
		// Rows with Sts N are inserted.
		assertTrue(post("saveUserDesktop", DESKTOP
				+ "<Row Sts=\"N\"><Col Name=\"USER_ID\" ID=\"7\"/><Col Name=\"FUNC_ID\" ID=\"101\"/><Col Name=\"DISP_TEXT\" ID=\"Orders\"/></Row>"
				+ "<Row Sts=\"N\"><Col Name=\"USER_ID\" ID=\"7\"/><Col Name=\"FUNC_ID\" ID=\"102\"/><Col Name=\"DISP_TEXT\" ID=\"Stock\"/></Row></RowSet>", cookie)
				.contains(saved));
		String icons = get("queryUserDesktopInfo&operatorId=7", cookie);
		// DOMAIN_ID 1 was not posted, so it is filled in on the server.
		assertTrue(icons, icons.contains("PCount=\"2\"") && icons.contains("<Col Name=\"DOMAIN_ID\" OldID=\"1\">1</Col>"));
		Connection conn = DriverManager.getConnection(WebAppServer.DB_URL, "sa", "");
		// The id is assigned on save and is not in the answer, so it is read from SYS_USER_DESKTOP
		// directly.
		ResultSet rs = conn.createStatement().executeQuery("SELECT DESK_PICT_ID FROM SYS_USER_DESKTOP WHERE FUNC_ID = 102");
		rs.next();
		long stock = rs.getLong(1);
		conn.close();

		get("renameDesktopPic&operatorId=7&func_id=101&ico_name=My+orders", cookie);
		// A row with Sts D is deleted by the id in its OldID.
		assertTrue(post("saveUserDesktop", DESKTOP + "<Row Sts=\"D\"><Col Name=\"DESK_PICT_ID\" OldID=\"" + stock
				+ "\"/></Row></RowSet>", cookie).contains(saved));
		String failed = post("saveUserDesktop", "<RowSet FullName=\"bo.NoSuchBO\"><Row Sts=\"N\"/></RowSet>", cookie);
		// An unknown BO class is answered with a FAIL flag and the save_failed message.
		assertTrue(failed, failed.contains("Value=\"FAIL\"") && failed.contains(AppframeLocaleFactory.getResource("com.ai.frame.save_failed")));
		icons = get("queryUserDesktopInfo&operatorId=7", cookie);
		// One icon is left, the renamed one.
		assertTrue(icons, icons.contains("PCount=\"1\"") && icons.contains("<Col Name=\"DISP_TEXT\" OldID=\"My orders\">My orders</Col>"));
	}
}
