/*
 * Checks that the default judger classes "EchoService" as an inner appframe service. It then
 * checks that TagInvokerManager invokes both that service and a plain class's public method from
 * the given parameter names, types and values.
 */
package com.ai.appframe2.web;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TagInvokerManagerTest {

	public static class Pojo {
		/**
		 * Doubles its argument, so "ho" gives "hoho".
		 */
		public String twice(String s) {
			return s + s;
		}
	}

	@Test
	public void callsAServiceOrAPlainClassByTheJudgedInvokeType() throws Exception {
		assertEquals(ITagInvokeTypeJudger.INNER_APPFRMAE, new DefaultTagInvokeTypeJudger().getInvokeType("", "EchoService", "echo", null, null, null, false));
		TagInvokerManager manager = TagInvokerManager.getInstance();
		assertEquals("echo:hi", manager.invoke("", "EchoService", "echo", new String[] { "s" }, new Class[] { String.class }, new Object[] { "hi" }, false));
		assertEquals("hoho", manager.invoke("", Pojo.class.getName(), "twice", new String[] { "s" }, new Class[] { String.class }, new Object[] { "ho" }, false));
	}
}
