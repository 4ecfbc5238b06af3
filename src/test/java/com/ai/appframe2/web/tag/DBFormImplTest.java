/*
 * Renders the form page for STAFF_ID = 2 and checks the row XML. It then posts the form info from
 * the page's hidden textarea back to formRefresh with a new condition, and checks the Property
 * list returned for row 3. A second refresh, whose form info names a class that is no data model,
 * must fail without constructing that class. Last, it checks how the auto form laid out its field
 * tags.
 */
package com.ai.appframe2.web.tag;

import static com.ai.appframe2.web.tag.WebTagServer.encode;
import static com.ai.appframe2.web.tag.WebTagServer.find;
import static com.ai.appframe2.web.tag.WebTagServer.get;
import static com.ai.appframe2.web.tag.WebTagServer.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DBFormImplTest {

	/** a class that is no data model */
	public static class NoModel {
		/**
		 * Static and shared across the JVM, so the assert of 0 holds only while nothing else
		 * creates a NoModel.
		 */
		static int made;

		public NoModel() {
			made++;
		}
	}

	/** TG5: a form shows a row and refreshes to another row by condition (a form info naming no data model class makes no instance of it); the auto form lays its field tags out by the template */
	@Test
	public void rendersRefreshesAndLaysOut() throws Exception {
		String page = get("/grid/form.jsp?fcond=" + encode("STAFF_ID = 2"));
		String form = find("(<xml id=\"FormRowSet_staffForm\".*?</xml>)", page);
		assertTrue(form, form.contains("PKVAL=\"2\" STS=\"O\">"));
		// The title's & is escaped to &amp; in the field attribute.
		assertTrue(form, form.contains("<field name=\"NAME\" title=\"Name &amp; surname\" editable=\"true\" value=\"Bob\" text=\"Bob\"/>"));
		// The stored code M and its display text Male are both emitted, as value and text.
		assertTrue(form, form.contains("<field name=\"GENDER\" title=\"Gender\" editable=\"true\" value=\"M\" text=\"Male\"/>"));

		// The lazy group captures only the textarea's content, which is the form info XML that
		// WebTagServer.post then sends unchanged as the request body.
		String formInfo = find("<textarea style='display:none' id='DBFormTagInfo_staffForm'>(.*?)</textarea>", page);
		String refreshed = post("/aitag?action=formRefresh&condition=" + encode("STAFF_ID = 3"), formInfo);
		// On success the refresh answers with FLAG, PKVAL and STS properties first, in that order.
		assertTrue(refreshed, refreshed.contains("<Property Name=\"FLAG\" Value=\"SUCCESS\"/><Property Name=\"PKVAL\" Value=\"3\"/><Property Name=\"STS\" Value=\"O\"/>"));
		// Each field is followed by a _AIDISPLAY_VAL property that carries its display text.
		assertTrue(refreshed, refreshed.contains("<Property Name=\"GENDER\" Value=\"M\"/><Property Name=\"GENDER_AIDISPLAY_VAL\" Value=\"Male\"/>"));
		try {
			// Adds a datamodel attribute to the FormInfo start tag. A non-200 answer makes post
			// throw IllegalStateException.
			post("/aitag?action=formRefresh", formInfo.replace("<FormInfo ", "<FormInfo datamodel=\"" + NoModel.class.getName() + "\" "));
			// fail throws AssertionError, which the catch below does not take, so the test fails
			// if the refresh succeeds.
			fail();
		} catch (IllegalStateException ex) {
			assertEquals(0, NoModel.made);
		}

		// Captures from the autoForm table up to the next textarea, so the check also covers tags
		// emitted just after the table.
		String auto = find("(<table id=\"autoForm\".*?</table>.*?)<textarea", page);
		assertTrue(auto, auto.contains("<td colspan=\"1\"><label for=\"autoForm_NAME\">Name &amp; surname</label>"
				+ "<input type=\"text\" id=\"autoForm_NAME\" name=\"NAME\" value=\"Bob\" text=\"Bob\"/></td>"));
		// The AGE field is rendered readonly.
		assertTrue(auto, auto.contains("name=\"AGE\" value=\"19\" text=\"19\" readonly/>"));
		// GENDER is laid out as a hidden input, with no label and no text attribute.
		assertTrue(auto, auto.contains("<input type=\"hidden\" id=\"autoForm_GENDER\" name=\"GENDER\" value=\"M\"/>"));
	}
}
