/*
 * Posts RowSet XML to CorbaDefaultAction's saveByXmlHTTP and checks where the rows go. Without a
 * login nothing reaches StaffEngine.SAVED; with a login both rows arrive there in posting order.
 * SAVED is static, so the first size check holds only if nothing was saved to it earlier in the
 * same run.
 */
package com.ai.appframe2.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.appframe2.common.DataContainerInterface;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.util.Map;

import org.junit.Test;

import example.StaffEngine;

public class CorbaDefaultActionTest {

	private static final String URL = "/business/com.ai.appframe2.web.CorbaDefaultAction?action=saveByXmlHTTP";

	/**
	 * The update row carries the old key 3 plus an old and a new NAME. The delete row carries only
	 * its old key 4.
	 */
	private static final byte[] XML = ("<RowSet Name=\"Staff\" FullName=\"example.Staff\">"
			+ "<Row Sts=\"U\"><Col Name=\"STAFF_ID\" OldID=\"3\"/><Col Name=\"NAME\" OldID=\"Cid\" ID=\"Cy\"/></Row>"
			+ "<Row Sts=\"D\"><Col Name=\"STAFF_ID\" OldID=\"4\"/></Row></RowSet>").getBytes();

	@Test
	public void handsEachBoGroupToItsEngineForALoggedInUserOnly() throws Exception {
		// With no cookie the answer is 401 with the localized no-login text, and SAVED stays
		// empty.
		Map result = WebAppServer.call("POST", URL, "text/xml", XML, null);
		assertEquals(new Integer(401), result.get("status"));
		assertTrue((String) result.get("body"), ((String) result.get("body")).contains(AppframeLocaleFactory.getResource("com.ai.appframe2.web.BaseServer.no_login")));
		assertEquals(0, StaffEngine.SAVED.size());

		String body = (String) WebAppServer.call("POST", URL, "text/xml", XML, WebAppServer.login("ann")).get("body");
		assertTrue(body, body.contains(AppframeLocaleFactory.getResource("com.ai.appframe2.web.Action.save_success")));
		assertEquals(2, StaffEngine.SAVED.size());
		DataContainerInterface changed = (DataContainerInterface) StaffEngine.SAVED.get(0);
		assertEquals("example.Staff", changed.getObjectType().getFullName());
		// The column posted as NAME is read back as STAFF_NAME, and the key 3 arrives as a Long.
		assertEquals(new Long(3), changed.get("STAFF_ID"));
		assertEquals("Cy", changed.get("STAFF_NAME"));
		// The second container saved is the row posted with Sts D, so it is marked deleted.
		assertTrue(((DataContainerInterface) StaffEngine.SAVED.get(1)).isDeleted());
	}
}
