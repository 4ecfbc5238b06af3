package com.ai.appframe2.web.tag;

import java.net.URLEncoder;
import java.sql.Connection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ai.appframe2.common.ServiceManager;
import com.ai.appframe2.web.WebAppServer;

/**
 * Calls on the web application (WebAppServer) for the grid, form and tree pages of src/test/resources/webapp/grid,
 * over the test staff rows in H2, in one session.
 */
public class WebTagServer {

	/**
	 * Set after the staff script has run once; post is synchronized, so the script runs once per
	 * JVM.
	 */
	private static boolean loaded;

	/**
	 * The session of all calls: the name=value part of the last Set-Cookie.
	 */
	private static String cookie;

	public static String encode(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	public static String get(String path) throws Exception {
		return post(path, null);
	}

	/** the answer's text; a body is posted as it is (XML) */
	public static synchronized String post(String path, String body) throws Exception {
		if (!loaded) {
			Connection conn = ServiceManager.getSession().getConnection();
			conn.createStatement().execute("RUNSCRIPT FROM 'classpath:bo/TestStaff.sql'");
			conn.close();
			loaded = true;
		}
		// A null body means GET; the XML content type is sent in both cases.
		Map result = WebAppServer.call(body == null ? "GET" : "POST", path, "text/xml;charset=UTF-8",
				body == null ? null : body.getBytes("UTF-8"), cookie);
		String setCookie = (String) result.get("set-cookie");
		if (setCookie != null) {
			// Only the text before the first ';' is kept; a header without ';' makes substring
			// throw.
			cookie = setCookie.substring(0, setCookie.indexOf(';'));
		}
		// Any status other than 200 throws with the status and the body.
		if (((Integer) result.get("status")).intValue() != 200) {
			throw new IllegalStateException(result.get("status") + " " + result.get("body"));
		}
		return (String) result.get("body");
	}

	/** the first group of the pattern in the text */
	public static String find(String regex, String text) {
		// DOTALL lets . cross lines; only the first match is used, and no match is an
		// AssertionError.
		Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
		if (!m.find()) {
			throw new AssertionError(regex + " not in " + text);
		}
		return m.group(1);
	}
}
