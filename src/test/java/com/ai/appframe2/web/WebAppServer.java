package com.ai.appframe2.web;

import com.ai.appframe2.privilege.UserInfoInterface;
import com.ai.appframe2.web.action.BaseAction;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application (src/main/webapp, web.xml) on an embedded Jetty on a free loopback port, shared by the web
 * tests: context "/" loads its classes from the test class path; context "/off" loads them again, first from
 * web/off (an AIConfig.xml with the expire headers switched off). Static files of the tests come from
 * src/test/resources/webapp. The web log is on: the server name is appframe-web while WebLogFactory starts.
 * BaseServer creates the tables of schema.sql in the in-memory H2 database at DB_URL. JSP pages compile with apache-jsp.
 */
public class WebAppServer {

	public static final String DB_URL = "jdbc:h2:mem:appframe;MODE=Oracle;DB_CLOSE_DELAY=-1";

	private static String base;

	/**
	 * Starts the server only once, and later calls return the same base URL. Synchronized so that
	 * concurrent callers cannot start two servers.
	 */
	public static synchronized String start() throws Exception {
		if (base == null) {
			// The server name is set only while WebLogFactory initializes, then restored to its
			// previous value or removed.
			String name = System.getProperty("appframe.server.name");
			System.setProperty("appframe.server.name", "appframe-web");
			// Loading the class runs its static setup, which reads the server name.
			Class.forName("com.ai.appframe2.web.log.WebLogFactory");
			if (name == null) {
				System.clearProperty("appframe.server.name");
			} else {
				System.setProperty("appframe.server.name", name);
			}
			// Port 0 picks a free port. The real port is read from the connector after start.
			Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
			ContextHandlerCollection contexts = new ContextHandlerCollection();
			contexts.addHandler(context("/", true, null));
			// Child-first loading with web/off ahead of the classes, so its AIConfig.xml wins over
			// the one on the test class path.
			contexts.addHandler(context("/off", false, "target/test-classes/web/off;target/classes"));
			server.setHandler(contexts);
			server.start();
			base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		}
		return base;
	}

	private static WebAppContext context(String path, boolean parentFirst, String extraClasspath) {
		WebAppContext context = new WebAppContext();
		context.setContextPath(path);
		// Files are looked up in src/main/webapp first, then in the test webapp folder.
		context.setBaseResource(new ResourceCollection(new String[] { "src/main/webapp", "src/test/resources/webapp" }));
		context.setParentLoaderPriority(parentFirst);
		context.setExtraClasspath(extraClasspath);
		// Sets up apache-jsp so that JSP pages compile.
		context.addBean(new ServletContextHandler.Initializer(context, new JettyJasperInitializer()));
		return context;
	}

	/** status, headers (name in lower case) and body of an HTTP call; cookie and body may be null */
	public static Map call(String method, String path, String contentType, byte[] body, String cookie) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(start() + path).openConnection();
		conn.setRequestMethod(method);
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		Map result = new HashMap();
		result.put("status", new Integer(conn.getResponseCode()));
		// Index 0 is the status line with a null key, so start at 1. The loop stops at the first
		// null key.
		for (int i = 1; conn.getHeaderFieldKey(i) != null; i++) {
			result.put(conn.getHeaderFieldKey(i).toLowerCase(), conn.getHeaderField(i));
		}
		// For 4xx and 5xx, getInputStream throws and the body is in the error stream.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int b; in != null && (b = in.read()) >= 0;) {
			bytes.write(b);
		}
		result.put("body", new String(bytes.toByteArray(), "GBK"));
		return result;
	}

	/** the session cookie of a user logged in through {@link Login} */
	public static String login(String code) throws Exception {
		String cookie = (String) call("GET", "/business/" + Login.class.getName() + "?action=login&code=" + code, null, null, null).get("set-cookie");
		// Keep only name=value. The attributes after the first ';' are not sent back.
		return cookie.substring(0, cookie.indexOf(';'));
	}

	/** logs a user in with BaseServer.processLogin */
	public static class Login extends BaseAction {
		public Login() {
			// The login action runs before any session exists, so the user check is off.
			setCheckUserValid(false);
		}

		public void login(HttpServletRequest request, HttpServletResponse response) throws Exception {
			BaseServer.processLogin(request, new User(request.getParameter("code")));
		}
	}

	public static class User implements UserInfoInterface {
		private String code;
		private String serialID;
		private Map values = new HashMap();

		User(String code) {
			this.code = code;
		}

		public long getID() {
			// ID, org and domain are fixed. Only the code and the serial ID vary.
			return 3;
		}

		public String getCode() {
			return code;
		}

		public String getName() {
			return "User " + code;
		}

		public Object get(String key) {
			return values.get(key);
		}

		public void set(String key, Object value) {
			values.put(key, value);
		}

		public long getOrgId() {
			return 7;
		}

		public long getDomainId() {
			return 1;
		}

		public String getOrgName() {
			return null;
		}

		public String getSessionID() {
			return serialID;
		}

		public String getSerialID() {
			return serialID;
		}

		public void setSerialID(String serialID) {
			this.serialID = serialID;
		}

		/**
		 * The session ID is ignored, and getSessionID returns the serial ID.
		 */
		public void setSessionID(String sessionID) {
		}

		public void setLoginTime(java.sql.Timestamp loginTime) {
		}
	}
}
