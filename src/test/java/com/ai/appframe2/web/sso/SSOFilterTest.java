package com.ai.appframe2.web.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.appframe2.common.AIConfigManager;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.privilege.IUrlPermissionSRV;
import com.ai.appframe2.privilege.UserInfoInterface;
import com.ai.appframe2.privilege.UserManagerFactory;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.ai.appframe2.web.BaseServer;
import com.ai.appframe2.web.WebAppServer;
import com.ai.appframe2.web.action.BaseAction;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

/**
 * WB9: SSOFilterForAuthServer of the web application (web.xml) on context /, SSOFilterForAppServer before
 * BaseServer on context /app, with login check, URL check and the permission service Permissions switched on
 */
public class SSOFilterTest {

	/** the URL permission service (test appframe.xml, UrlPermissionSV) */
	public static class Permissions implements IUrlPermissionSRV {
		/**
		 * Only this action's path is left unchecked. The login pages are unchecked through
		 * sso.properties.
		 */
		public String[] getAllUncheckUrls() {
			return new String[] { "/business/com.ai.appframe2.web.DefaultAction" };
		}

		/**
		 * The trailing * grants every action of this test class; other paths are forbidden.
		 */
		public String[] getValidUrls(UserInfoInterface userInfo, long domainId) {
			return new String[] { "/business/com.ai.appframe2.web.sso.SSOFilterTest*" };
		}
	}

	/** the logged-in user on the auth server and on the app server */
	public static class PageAction extends BaseAction {
		public void page(HttpServletRequest req, HttpServletResponse res) throws java.io.IOException {
			res.getWriter().print(SessionManager.getUser().getCode());
		}
	}

	private String base;

	/**
	 * The getConfigItem call makes ITEMS loaded before reflection reads it. The live map comes
	 * back, so puts change the configuration.
	 */
	private static Map getConfigItems() throws Exception {
		AIConfigManager.getConfigItem("DomainName");
		Field items = AIConfigManager.class.getDeclaredField("ITEMS");
		items.setAccessible(true);
		return (Map) items.get(null);
	}

	/** status, Location, cookies set ("a=b; c=d") and body */
	private String[] get(String path, String cookie) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
		// Redirects are not followed, so the 302 status and its Location can be checked.
		conn.setInstanceFollowRedirects(false);
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		String cookies = "";
		// With no Set-Cookie header the list is null and no cookies are collected. For each cookie
		// only the name=value before the first ';' is kept.
		List setCookies = (List) conn.getHeaderFields().get("Set-Cookie");
		for (Iterator it = setCookies == null ? null : setCookies.iterator(); it != null && it.hasNext();) {
			String c = (String) it.next();
			cookies += (cookies.length() == 0 ? "" : "; ") + c.substring(0, c.indexOf(';'));
		}
		// Error statuses carry their body on the error stream, which may be null.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int b; in != null && (b = in.read()) >= 0;) {
			body.write(b);
		}
		// The body is decoded as GBK.
		return new String[] { String.valueOf(conn.getResponseCode()), conn.getHeaderField("Location"), cookies,
				new String(body.toByteArray(), "GBK") };
	}

	@Test
	public void filtersOnTheAuthAndTheAppServer() throws Exception {
		// the shared web server first: its web log is switched on while WebLogFactory starts, which a request here would do
		WebAppServer.start();
		ServerSocket probe = new ServerSocket(0);
		int port = probe.getLocalPort();
		probe.close();
		base = "http://127.0.0.1:" + port;
		Server server = new Server(new InetSocketAddress("127.0.0.1", port));
		WebAppContext auth = new WebAppContext();
		auth.setContextPath("/");
		auth.setResourceBase("src/main/webapp");
		// With parent loader priority, the web application shares the test's classes and statics,
		// such as AuthInfoManager and the user manager the test asserts on.
		auth.setParentLoaderPriority(true);
		// The /app context keeps its own sessions apart from the auth context.
		ServletContextHandler app = new ServletContextHandler(ServletContextHandler.SESSIONS);
		app.setContextPath("/app");
		FilterHolder sso = app.addFilter(SSOFilterForAppServer.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		sso.setInitParameter("AUTH_SERVER_LOGIN_URL", base + "/login.html");
		sso.setInitParameter("SERVER_DOMAIN_ID", "localhost");
		app.addServlet(BaseServer.class, "/business/*");
		ContextHandlerCollection contexts = new ContextHandlerCollection();
		contexts.addHandler(auth);
		contexts.addHandler(app);
		server.setHandler(contexts);
		// The three flags are on only while the server starts, and are put back even if start
		// fails. The checks below still apply, so the filters must read the flags at start.
		Map items = getConfigItems();
		Object urlCheck = items.put("IS_URL_CHECK_FLAG", "Y");
		Object loginCheck = items.put("IS_LOGIN_CHECK_FLAG", "Y");
		Object service = items.put("URL_PERMISSION_SERVICE_SRV_NAME", "UrlPermissionSV");
		try {
			server.start();
		} finally {
			items.put("IS_URL_CHECK_FLAG", urlCheck);
			items.put("IS_LOGIN_CHECK_FLAG", loginCheck);
			items.put("URL_PERMISSION_SERVICE_SRV_NAME", service);
		}
		try {
			// unchecked: sso.properties, and the permission service's URLs under the context path
			assertEquals("200", get("/login.html", null)[0]);
			String[] r = get("/business/com.ai.appframe2.web.DefaultAction?action=getSysTimeMillis", null);
			assertEquals("200", r[0]);
			// checked, no login: the login page, or the logout answer for XMLHTTP
			String page = "/business/" + PageAction.class.getName() + "?action=page";
			r = get(page, null);
			assertEquals("302", r[0]);
			assertEquals(base + "/login.html", r[1]);
			// An XMLHTTP request gets the logout answer instead of a redirect.
			assertEquals("<LOGIN_OUT>LOGINOUT</LOGIN_OUT>", get(page + "&url_source=XMLHTTP", null)[3]);
			// an unchecked page's name inside another path is no unchecked URL
			assertEquals("302", get("/business/login.html", null)[0]);

			String login = "/business/com.ai.frame.loginmgr.LoginAction?action=login&userCode=admin&goto=/index.html&password=";
			r = get(login + "wrong", null);
			assertTrue(r[3], r[3].contains(AppframeLocaleFactory.getResource(
					"com.ai.frame.loginmgr.PropertiesUserManagerImpl.login_failed", new String[] { "admin" })));
			// One wrong password counts one fault for admin_0; the good login below resets it to
			// 0.
			assertEquals(1, UserManagerFactory.getUserManager().getFaultTime("admin_0"));
			r = get(login + "admin", null);
			assertEquals("302", r[0]);
			assertEquals(base + "/index.html", r[1]);
			assertEquals(0, UserManagerFactory.getUserManager().getFaultTime("admin_0"));
			String cookies = r[2];
			// The SSO cookie is cut out alone. The appended ';' covers the case where it is the
			// last cookie.
			String ssoCookie = cookies.substring(cookies.indexOf(AuthInfoManager.SSO_COOKIE_NAME));
			ssoCookie = ssoCookie.substring(0, (ssoCookie + ";").indexOf(';'));

			// logged in: granted pages pass, others are forbidden
			assertEquals("admin", get(page, cookies)[3]);
			// The forbidden body is the localized message naming the path.
			assertEquals(AppframeLocaleFactory.getResource("com.ai.appframe2.web.sso.access_forbidden",
					new String[] { "/business/other" }), get("/business/other", cookies)[3]);

			// the app server: the SSO cookie gives the action its user, no cookie goes to the auth server's login
			r = get("/app" + page, ssoCookie);
			assertEquals(r[3], "200", r[0]);
			assertEquals("admin", r[3]);
			// The app server's own session cookies join the SSO cookie, so its session survives
			// until the logout is noticed.
			String appCookies = ssoCookie + "; " + r[2];
			r = get("/app" + page, null);
			// The goto value carries the app URL without its query string.
			assertEquals(base + "/login.html?goto=" + base + "/app/business/" + PageAction.class.getName(), r[1]);
			// after the login, goto leads within this site only
			String appPage = base + "/app/business/" + PageAction.class.getName();
			assertEquals(appPage, get(login.replace("/index.html", appPage) + "admin", null)[1]);
			// A goto to another host falls back to /index.html.
			assertEquals(base + "/index.html", get(login.replace("/index.html", "http://example.org/") + "admin", null)[1]);
			// after a logout on the auth server, the app server's session ends at its next check (here every request)
			get("/business/com.ai.frame.loginmgr.LoginAction?action=loginOut", cookies);
			// At -1 the app server checks with the auth server on every request. The finally block
			// puts back 30 minutes, 1800000 ms.
			AuthInfoManager.REFRESH_TIME_INTERNAL = -1;
			assertEquals("302", get("/app" + page, appCookies)[0]);
		} finally {
			AuthInfoManager.REFRESH_TIME_INTERNAL = 30 * 60 * 1000L;
			server.stop();
		}
	}
}
