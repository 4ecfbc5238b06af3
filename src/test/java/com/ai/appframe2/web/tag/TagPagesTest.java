/*
 * Fetches tags.jsp and a page with a faulty tag through WebAppServer, with and without a login
 * cookie. Each test checks exact HTML fragments that the simple tags, the list box tag and the
 * upload form tag emit. The upload test goes on to post a multipart body to the action that the
 * page's script builds. It then calls the status URL taken from upload.js, using the same cookie.
 */
package com.ai.appframe2.web.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.ai.appframe2.web.WebAppServer;
import com.ai.appframe2.web.fileupload.ApacheUploadToolTest;

/** TG1-TG3: the example page tags.jsp (and a test page) of the web application, rendered by Jetty with JSP. */
public class TagPagesTest {

	/**
	 * Fails with the response body as the message unless the status is 200; cookie may be null for
	 * an anonymous request.
	 */
	static String get(String page, String cookie) throws Exception {
		Map result = WebAppServer.call("GET", page, null, null, cookie);
		assertEquals(result.get("body").toString(), new Integer(200), result.get("status"));
		return (String) result.get("body");
	}

	@Test
	public void simpleTags() throws Exception {
		// login returns the session cookie for user code tg1.
		String html = get("/tags.jsp", WebAppServer.login("tg1"));
		assertTrue(html, html.trim().startsWith("<html>"));
		assertTrue(html.contains("<!--appframe2\t2026-12-10\ntags.jsp: every simple tag"));
		assertTrue(html.contains("<script language=\"JavaScript\">\n\n//runs while the page loads\nvar pageLoaded = new Date();</script>"));
		assertTrue(html.contains("function showColor(id,value,text){\nalert("));
		assertTrue(html.contains("<script type=\"text/javascript\" src=\"/jsv2/date.js?v="));
		assertTrue(html.contains("value=\"2026-12-10\" class=\"dbform_dbdate_input_style\" style=\"width:100\"/><button  id=\"day_button\""));
		assertTrue(html.contains("<p>10 of 20 bytes received</p>"));
		// The login user tag writes the session user's fields as XML attributes.
		assertTrue(html.contains("<xml id=\"loginUser\"><USER ID=\"AIFRAME2_LOGIN_USER\" STAFF_ID=\"3\" STAFF_NAME=\"User tg1\" STAFF_CODE=\"tg1\" ORG_ID=\"7\" ORG_NAME=\"\"/></xml>"));
		// The code is URL-encoded for the login, and the page must then escape the & as &amp; in
		// both the name and the code.
		String amp = get("/tags.jsp", WebAppServer.login(URLEncoder.encode("A&B", "UTF-8")));
		assertTrue(amp, amp.contains("STAFF_NAME=\"User A&amp;B\" STAFF_CODE=\"A&amp;B\""));
		// The outlook item's list is rendered hidden until opened.
		assertTrue(html.contains("<div id=\"outlookitemdiv\" class=\"titleitem\" style=\"width:100%\">Files</div><ul class=\"content\" style=\"width:100%;display:none\";><li>New</li><li>Open</li></ul>"));
		assertTrue(html.contains("init(\"outlook_id\",300,true)"));
		assertTrue(html.contains("<script type=\"text/javascript\" src=\"/jsv2/outlook.js?v="));
		// The second tab gets a select handler and a close span.
		assertTrue(html.contains("onclick=\"g_TabTag_Select('tabs','second')\">Second <span class=\"tab_close\""));
		// The tab's iframe keeps its page in tabsrc and starts with an empty src.
		assertTrue(html.contains("<iframe id=\"tabs_second\" name=\"tabs_second\" frameborder=\"0\" src=\"\" tabsrc=\"/jsv2/date.js\""));
		assertTrue(html.contains("onclick=\"g_ContractFrame_Switch('query')\">-</span> Query</div>"));
		// The query form cannot submit, because onsubmit returns false.
		assertTrue(html.contains("<form id=\"query_form\" name=\"query_form\" onsubmit=\"return false;\">\n\n<div class=\"contractitem\">\nName <input name=\"name\"/></div>"));
		// indexOf and lastIndexOf are equal only when the fragment occurs at most once, so no
		// stylesheet link is repeated by the several tags.
		assertTrue(html.indexOf("<link rel") == html.lastIndexOf("<link rel"));
		String error = get("/tag-error.jsp", null);
		// A tag error such as a grid with no set is reported by a script that writes into the
		// page's errors element, not by a failed request.
		assertTrue(error, error.contains("document.getElementById(\"errors\").innerText = ' Tag table (grid1): no set\\n';"));
	}

	@Test
	public void listBox() throws Exception {
		// List boxes render without a login.
		String html = get("/tags.jsp", null);
		// With hasNull, an empty option labelled with nullText comes before the data options.
		assertTrue(html.contains("OnItemChange='showColor' hasNull=true nullText=(none) >\n<option value=\"\">(none)</option><option value=\"R\" title=\"Red\">Red</option>"));
		assertTrue(html.contains("<select id=\"colors\" class='DBListBox_normal_style' showtype=\"list\" ds=\"example.Color\" size=\"3\" style=\"width:120px\""));
		assertTrue(html.contains("ondblclick='g_ListBoxTag_OnDblClick(\"colors\")'  multiple=\"true\" >\n<option value=\"R\""));
		// The list box later renders no options at all.
		assertTrue(html.contains("style=\"width:100px\" onchange='g_ListBoxTag_OnChange(\"later\")' onclick='g_ListBoxTag_OnClick(\"later\")' ondblclick='g_ListBoxTag_OnDblClick(\"later\")' >\n</select>"));
	}

	@Test
	public void uploadForm() throws Exception {
		String cookie = WebAppServer.login("tg3");
		// uploadAction names the upload action class and its action parameter, URL-encoded into
		// the query.
		String html = get("/tags.jsp?uploadAction=" + URLEncoder.encode(ApacheUploadToolTest.Upload.class.getName() + "?action=upload", "UTF-8"), cookie);
		assertTrue(html.contains("<iframe id='APPFRAME_UPLOAD_TARGET_IFRAME' name='APPFRAME_UPLOAD_TARGET_IFRAME' src='' \n onFinishFuncName='uploaded'  mainformid='upload'"));
		assertTrue(html.contains("<form enctype='multipart/form-data' name='upload' method='post' \naction='javascript:parent.doUpload();' \n"
				+ "onsubmit='return startAppUploadStatusCheck(\"\");' target='APPFRAME_UPLOAD_TARGET_IFRAME' >"));
		assertTrue(html.contains("<input type='hidden' name='APPFRAME_TARGET_UPLOAD_PATH'  value ='upload' >"));
		assertTrue(html.contains("<script type=\"text/javascript\" src=\"/jsv2/upload.js?v="));
		// The page's script assigns form.action a JavaScript string, and group 1 captures it.
		Matcher action = Pattern.compile("form.action = \"(.*?)\"").matcher(html);
		assertTrue(action.find());
		// (?s) lets .* span lines, so the whole script is replaced by the text between contextPath
		// + " and &t=, which is the status path.
		String status = get("/jsv2/upload.js", null).replaceAll("(?s).*contextPath \\+ \"(.*?)&t=.*", "$1");

		// Two parts under boundary BND, a text field memo and a file a.txt whose 3 bytes are abc.
		byte[] body = ("--BND\r\nContent-Disposition: form-data; name=\"memo\"\r\n\r\nfrom tags.jsp\r\n"
				+ "--BND\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\n\r\nabc\r\n--BND--\r\n").getBytes();
		// The captured string escapes / as \/, which is undone before the call.
		String done = (String) WebAppServer.call("POST", action.group(1).replace("\\/", "/"), "multipart/form-data; boundary=BND", body, cookie).get("body");
		// The upload result calls killUpdate in the parent window with the file count 1 and the
		// size 3 of a.txt.
		assertTrue(done, done.contains("window.parent.killUpdate('<CustomProperty><Property Name=\"FILES\" Value=\"1\"/><Property Name=\"a.txt\" Value=\"3\"/>"));
		assertTrue(WebAppServer.call("GET", status, null, null, cookie).get("body").toString().contains("Waiting for the upload"));
	}
}
