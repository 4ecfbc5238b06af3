/*
 * Checks the Expires and Cache-Control headers the expire filter sets on context "/", and that
 * neither header is set on context "/off". That context loads an AIConfig.xml with the headers
 * switched off.
 */
package com.ai.appframe2.web.filter.expire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ai.appframe2.web.WebAppServer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

public class NewExpireResponseHeaderFilterTest {

	/** seconds from now (or from the file's change) to the Expires header, checked with Cache-Control; no session */
	private static long expires(String path) throws Exception {
		Map result = WebAppServer.call("GET", path, null, null, null);
		assertEquals(path, new Integer(200), result.get("status"));
		assertNull(result.toString(), result.get("set-cookie"));
		assertEquals(result.toString(), "Private", result.get("cache-control"));
		// Expires is an HTTP date in English; dividing by 1000 gives whole seconds to compare.
		return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse((String) result.get("expires")).getTime() / 1000;
	}

	@Test
	public void setsExpiresBySuffixExactPathAndPatternUnlessSwitchedOff() throws Exception {
		WebAppServer.start();
		long now = System.currentTimeMillis() / 1000;
		// t.js expires an hour after the request and images/t.png a day after it, each within 2 s
		// of slack for the request's own time.
		assertTrue(Math.abs(expires("/t.js") - (now + 3600)) <= 2);
		// index.html expires exactly 600 s after its file's modification time, not after the
		// request.
		assertEquals(new File("src/main/webapp/index.html").lastModified() / 1000 + 600, expires("/index.html"));
		assertTrue(Math.abs(expires("/images/t.png") - (now + 86400)) <= 2);

		Map off = WebAppServer.call("GET", "/off/t.js", null, null, null);
		assertEquals(new Integer(200), off.get("status"));
		assertNull(off.get("expires"));
		assertNull(off.get("cache-control"));
	}
}
