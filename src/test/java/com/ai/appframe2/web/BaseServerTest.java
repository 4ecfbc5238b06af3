/*
 * Checks how the business servlet answers requests it cannot route to an action method, and how it
 * answers an action that fails. Each request goes through WebAppServer.call, and the test reads
 * the "status" and "body" entries of the map it returns.
 */
package com.ai.appframe2.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class BaseServerTest {

	@Test
	public void answersNotFoundForWhatIsNoActionMethodAndFailForAFailingAction() throws Exception {
		// Each of these three URLs names a method or class that the servlet does not serve as an
		// action, and each gets a 404.
		assertEquals(new Integer(404), WebAppServer.call("GET", "/business/java.lang.Object?action=toString", null, null, null).get("status"));
		assertEquals(new Integer(404), WebAppServer.call("GET", "/business/com.ai.appframe2.web.DefaultAction?action=save", null, null, null).get("status"));
		assertEquals(new Integer(404), WebAppServer.call("GET", "/business/no.Such?action=x", null, null, null).get("status"));
		// A logged-in call to a real action with an unknown set name fails inside the action, so
		// the answer is 500 with a FAIL flag property in the body.
		Map result = WebAppServer.call("GET", "/business/com.ai.appframe2.web.DefaultAction?action=queryRowSet&setName=no.Such", null, null, WebAppServer.login("bs"));
		assertEquals(new Integer(500), result.get("status"));
		assertTrue((String) result.get("body"), ((String) result.get("body")).contains("<Property Name=\"FLAG\" Value=\"FAIL\"/>"));
	}
}
