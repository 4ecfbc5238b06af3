/*
 * Sends a multipart upload in two halves over a raw HttpURLConnection. Between the halves it polls
 * ApacheUploadTool's doQueryStatus until the status shows progress. It then finishes the upload
 * and checks both the page the Upload action returns and that the status has gone back to waiting.
 * Progress is kept per session, so the upload and every status query use the same cookie from
 * WebAppServer.login.
 */
package com.ai.appframe2.web.fileupload;

import static org.junit.Assert.assertTrue;

import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.ai.appframe2.web.CustomProperty;
import com.ai.appframe2.web.WebAppServer;
import com.ai.appframe2.web.action.BaseAction;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.junit.Test;

public class ApacheUploadToolTest {

	/** the upload action of the test: the files and fields it got go back in the finishing page */
	public static class Upload extends BaseAction {
		public Upload() {
			setCheckUserValid(false);
		}

		public void upload(HttpServletRequest request, HttpServletResponse response) throws Exception {
			// info[0] is the list of file items and info[1] maps each plain field name to its
			// value.
			Object[] info = ApacheUploadTool.getUploadFileInfo(request);
			CustomProperty cp = CustomProperty.getInstance();
			FileItem file = (FileItem) ((List) info[0]).get(0);
			cp.set("FILES", String.valueOf(((List) info[0]).size()));
			// The file's name becomes a property key with its size as the value, giving a.bin with
			// 200000.
			cp.set(file.getName(), String.valueOf(file.getSize()));
			cp.set("memo", (String) ((HashMap) info[1]).get("memo"));
			// Writes an HTML page whose script passes the property XML to
			// window.parent.killUpdate, as the final assertion spells out.
			ApacheUploadTool.showFileUploadMsg(response, cp);
		}
	}

	/**
	 * Reads the progress page of the session behind cookie.
	 */
	private static String status(String cookie) throws Exception {
		return (String) WebAppServer.call("GET", "/business/" + ApacheUploadTool.class.getName() + "?action=doQueryStatus", null, null, cookie).get("body");
	}

	@Test
	public void uploadsFilesWithProgressForTheSession() throws Exception {
		String cookie = WebAppServer.login("upl");
		// The memo holds an apostrophe and two Chinese characters in UTF-8, so the test checks
		// both field decoding and escaping.
		byte[] head = ("--BND\r\nContent-Disposition: form-data; name=\"memo\"\r\n\r\nit's a note \u4e2d\u6587\r\n"
				+ "--BND\r\nContent-Disposition: form-data; name=\"f\"; filename=\"a.bin\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
		byte[] tail = "\r\n--BND--\r\n".getBytes();
		int size = 200000;
		HttpURLConnection conn = (HttpURLConnection) new URL(WebAppServer.start() + "/business/" + Upload.class.getName() + "?action=upload").openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Cookie", cookie);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=BND");
		// Fixed-length streaming makes HttpURLConnection send bytes as they are written rather
		// than buffering the whole body until the response is read. That lets the server see the
		// first half while the rest is held back.
		conn.setFixedLengthStreamingMode(head.length + size + tail.length);
		OutputStream out = conn.getOutputStream();
		out.write(head);
		out.write(new byte[size / 2]);
		out.flush();

		String status = "";
		// Polls up to 100 times, 50 ms apart (about 5 s), until the page shows a progress bar that
		// is no longer at 0%.
		for (int i = 0; i < 100 && (status.indexOf("prog-bar") < 0 || status.indexOf("width: 0%") >= 0); i++) {
			Thread.sleep(50);
			status = status(cookie);
		}
		assertTrue(status, status.contains(AppframeLocaleFactory.getResource("com.ai.appframe2.web.fileupload.upload_status")));
		// The status shows the total request length, head plus 200000 plus tail, set off by
		// spaces.
		assertTrue(status, status.contains("prog-bar") && !status.contains("width: 0%") && status.contains(" " + (head.length + size + tail.length) + " "));

		out.write(new byte[size - size / 2]);
		out.write(tail);
		out.close();
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		InputStream in = conn.getInputStream();
		for (int b; (b = in.read()) >= 0;) {
			page.write(b);
		}
		// The apostrophe in the memo comes back escaped as &#39;.
		assertTrue(page.toString("UTF-8"), page.toString("UTF-8").startsWith("<html><head><script type='text/javascript'>function killUpdate() { window.parent.killUpdate('<CustomProperty><Property Name=\"FILES\" Value=\"1\"/>"
				+ "<Property Name=\"a.bin\" Value=\"" + size + "\"/><Property Name=\"memo\" Value=\"it&#39;s a note \u4e2d\u6587\"/></CustomProperty>')"));
		// Once the upload is complete, the session's status shows the waiting text again.
		assertTrue(status(cookie).contains(AppframeLocaleFactory.getResource("com.ai.appframe2.web.fileupload.upload_waiting")));
	}
}
