/*
 * Captures the messages of the web request logger and the browser-timing logger with handlers
 * added by capture. It then makes one logged-in request and one post of client timings, and checks
 * the fields of each logged line. The web line is split on '|' and compared with the session user
 * found in the login cache by its code.
 */
package com.ai.appframe2.web.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.privilege.UserInfoInterface;
import com.ai.appframe2.web.BaseServer;
import com.ai.appframe2.web.WebAppServer;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class WebLogFactoryTest {

	/** the loggers, held: java.util.logging keeps them only weakly */
	private static final List LOGGERS = new ArrayList();

	private static List capture(String loggerName) {
		// lines collects each record's message as it is published; the caller reads the list after
		// its requests.
		final List lines = new ArrayList();
		Logger logger = Logger.getLogger(loggerName);
		LOGGERS.add(logger);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				lines.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		return lines;
	}

	@Test
	public void logsRequestsAndPostedBrowserTimings() throws Exception {
		List web = capture(AppframeWebLogImpl.class.getName());
		List client = capture(AppframeClientLogImpl.class.getName());
		String cookie = WebAppServer.login("wlog");
		// Drops the login request's own line, so exactly one line remains for the next call.
		web.clear();
		WebAppServer.call("GET", "/business/com.ai.appframe2.web.DefaultAction?action=getSysTimeMillis", null, null, cookie);
		assertEquals(1, web.size());
		String[] f = ((String) web.get(0)).split("\\|");
		UserInfoInterface user = null;
		// Scans all cached users and keeps the last one with code wlog, to compare its log id and
		// session id.
		for (Iterator it = SessionManager.getCacheManager().getMap(BaseServer.LOGIN_USERS_CACHE).values().iterator(); it.hasNext();) {
			UserInfoInterface u = (UserInfoInterface) it.next();
			user = "wlog".equals(u.getCode()) ? u : user;
		}
		assertEquals(user.get(WebLogFactory.LOG_ID_KEY), f[0]);
		// f[1] is a 14-digit time stamp and f[5] a number; then come the method and the URL with
		// its query.
		assertTrue(f[1].matches("\\d{14}"));
		assertEquals("wlog", f[2]);
		assertEquals(user.getSessionID(), f[3]);
		assertEquals("127.0.0.1", f[4]);
		assertTrue(f[5].matches("\\d+"));
		assertEquals("GET", f[6]);
		assertEquals("/business/com.ai.appframe2.web.DefaultAction?action=getSysTimeMillis", f[7]);

		// Each logInfo value is a '#'-separated list of key=value pairs. Start 1000 and end 1250
		// give the DF(250) expected below; the second entry has a duration of zero.
		String lines = "logInfo=" + URLEncoder.encode("log_pk=1#control_address=/page.jsp#start_time=1000#end_time=1250", "UTF-8")
				+ "&logInfo=" + URLEncoder.encode("log_pk=2#control_address=/b.jsp#start_time=1000#end_time=1000", "UTF-8");
		WebAppServer.call("POST", "/business/" + ClientLogAction.class.getName() + "?action=logClientInfo",
				"application/x-www-form-urlencoded", lines.getBytes(), cookie);
		// Formats 1000 ms after the epoch in the JVM's time zone, which is the form the client log
		// line must use for both ST and FT.
		String st = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(1000));
		assertEquals("CP(1),CODE(wlog),ORGID(7),IP(127.0.0.1),MD=(IE),URL(/page.jsp),ST(" + st + "),FT(" + st + "),DF(250)", client.get(0));
		// Both posted entries are logged, the zero-duration one included.
		assertEquals(2, client.size());
	}
}
