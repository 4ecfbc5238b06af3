package com.ai.appframe2.web.tag;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.apache.velocity.app.Velocity;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

import com.ai.appframe2.common.ServiceManager;

/**
 * The test pages of src/test/resources/webtag on an embedded Jetty (one per JVM, on a free loopback port),
 * over the test staff rows in H2; one session for all requests (cookies kept).
 */
public class WebTagServer {

	private static String base;

	public static synchronized String start() throws Exception {
		if (base == null) {
			Velocity.setProperty("resource.loader", "class");
			Velocity.setProperty("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
			Velocity.init();
			Connection conn = ServiceManager.getSession().getConnection();
			conn.createStatement().execute("RUNSCRIPT FROM 'classpath:bo/TestStaff.sql'");
			conn.close();
			CookieHandler.setDefault(new CookieManager());

			Server server = new Server();
			ServerConnector connector = new ServerConnector(server);
			connector.setHost("127.0.0.1");
			connector.setPort(0);
			server.addConnector(connector);
			WebAppContext context = new WebAppContext();
			context.setContextPath("/app");
			context.setResourceBase(WebTagServer.class.getResource("/webtag").toExternalForm());
			context.setParentLoaderPriority(true);
			context.setAttribute("org.eclipse.jetty.containerInitializers",
					Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
			context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
			context.addBean(new ServletContainerInitializersStarter(context), true);
			server.setHandler(context);
			server.start();
			base = "http://127.0.0.1:" + connector.getLocalPort() + "/app/";
		}
		return base;
	}

	public static String encode(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	public static String get(String path) throws Exception {
		return post(path, null);
	}

	/** the answer's text; a body is posted as it is (XML) */
	public static String post(String path, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(start() + path).openConnection();
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		String text = bytes.toString("UTF-8");
		if (conn.getResponseCode() >= 400) {
			throw new IllegalStateException(conn.getResponseCode() + " " + text);
		}
		return text;
	}

	/** the first group of the pattern in the text */
	public static String find(String regex, String text) {
		Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
		if (!m.find()) {
			throw new AssertionError(regex + " not in " + text);
		}
		return m.group(1);
	}
}
