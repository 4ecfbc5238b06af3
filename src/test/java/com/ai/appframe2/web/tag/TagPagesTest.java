package com.ai.appframe2.web.tag;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** TG1-TG3: the web application's tag pages (src/main/webapp, test pages from src/test/resources/webtag) on Jetty with JSP. */
public class TagPagesTest {

	private static Server server;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		WebAppContext context = new WebAppContext();
		context.setContextPath("/app");
		context.setBaseResource(new ResourceCollection(new Resource[] { Resource.newResource(new File("src/main/webapp")),
				Resource.newResource(new File("src/test/resources/webtag")) }));
		context.setParentLoaderPriority(true);
		File tmp = new File("target/jetty-tags");
		tmp.mkdirs();
		context.setTempDirectory(tmp);
		context.addBean(new ServletContextHandler.Initializer(context, new JettyJasperInitializer()));
		server.setHandler(context);
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app/";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	static String get(String page) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(base + page).openConnection();
		InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
		String html = IOUtils.toString(in, "UTF-8");
		assertTrue(html, con.getResponseCode() == 200);
		return html;
	}

	@Test
	public void simpleTags() throws Exception {
		String html = get("tags.jsp");
		assertTrue(html.trim().startsWith("<html>"));
		assertTrue(html.contains("<!--appframe2\t2026-12-10\ntags.jsp: every simple tag"));
		assertTrue(html.contains("<script language=\"JavaScript\">\n\n//runs while the page loads\nvar pageLoaded = new Date();</script>"));
		assertTrue(html.contains("function showColor(id,value,text){\nalert("));
		assertTrue(html.contains("<script type=\"text/javascript\" src=\"/app/jsv2/date.js?v="));
		assertTrue(html.contains("value=\"2026-12-10\" class=\"dbform_dbdate_input_style\" style=\"width:100\"/><button  id=\"day_button\""));
		assertTrue(html.contains("<p>10 of 20 bytes received</p>"));
		assertTrue(html.contains("<div id=\"outlookitemdiv\" class=\"titleitem\" style=\"width:100%\">Files</div><ul class=\"content\" style=\"width:100%;display:none\";><li>New</li><li>Open</li></ul>"));
		assertTrue(html.contains("init(\"outlook_id\",300,true)"));
		assertTrue(html.contains("<script type=\"text/javascript\" src=\"/app/jsv2/outlook.js?v="));
		assertTrue(html.contains("onclick=\"g_TabTag_Select('tabs','second')\">Second <span class=\"tab_close\""));
		assertTrue(html.contains("<iframe id=\"tabs_second\" name=\"tabs_second\" frameborder=\"0\" src=\"\" tabsrc=\"/app/jsv2/date.js\""));
		assertTrue(html.contains("onclick=\"g_ContractFrame_Switch('query')\">-</span> Query</div>"));
		assertTrue(html.contains("<form id=\"query_form\" name=\"query_form\" onsubmit=\"return false;\">\n\n<div class=\"contractitem\">\nName <input name=\"name\"/></div>"));
		String error = get("error.jsp");
		assertTrue(html.indexOf("<link rel") == html.lastIndexOf("<link rel"));
		assertTrue(error, error.contains("document.getElementById(\"errors\").innerText = ' Tag table (grid1): no set\\n';"));
	}

	@Test
	public void listBox() throws Exception {
		String html = get("tags.jsp");
		assertTrue(html.contains("OnItemChange='showColor' hasNull=true nullText=(none) >\n<option value=\"\">(none)</option><option value=\"R\" title=\"Red\">Red</option>"));
		assertTrue(html.contains("<select id=\"colors\" class='DBListBox_normal_style' showtype=\"list\" ds=\"example.Color\" size=\"3\" style=\"width:120px\""));
		assertTrue(html.contains("ondblclick='g_ListBoxTag_OnDblClick(\"colors\")'  multiple=\"true\" >\n<option value=\"R\""));
		assertTrue(html.contains("style=\"width:100px\" onchange='g_ListBoxTag_OnChange(\"later\")' onclick='g_ListBoxTag_OnClick(\"later\")' ondblclick='g_ListBoxTag_OnDblClick(\"later\")' >\n</select>"));
	}
}
