/*
 * Renders grid.jsp, which holds a grid bound to a set (staff), a grid with no valid PK (bad) and a
 * simple grid fed by a service method (svc). The staff grid is turned by its PK through
 * gridTurnPage. A gridRefresh under a new condition then changes the rows that later page turns
 * return. The simple grid is turned without a PK, by posting back its TableInfo and condition
 * textareas.
 */
package com.ai.appframe2.web.tag;

import static com.ai.appframe2.web.tag.WebTagServer.encode;
import static com.ai.appframe2.web.tag.WebTagServer.find;
import static com.ai.appframe2.web.tag.WebTagServer.get;
import static com.ai.appframe2.web.tag.WebTagServer.post;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DBGridImplTest {

	/**
	 * One body row with two cells, the name and then the age.
	 */
	private static final String ROW = "<tr><td>%s</td><td>%s</td></tr>";

	/** TG4: a grid of a set, its page turns and refresh by the grid's PK (an unknown PK: 404); a simple grid through a service method, turned by its TableInfo */
	@Test
	public void rendersTurnsAndRefreshes() throws Exception {
		// cond filters and orders the staff grid; older supplies minAge=20, which shows up in the
		// svc grid's condition textarea.
		String page = get("/grid/grid.jsp?cond=" + encode("AGE > 20 ORDER BY STAFF_ID") + "&older=" + encode("minAge=20"));
		String grid = find("(<div PK='\\d+' id='TableRowSet_ParentDiv_staff'.*?</div>)", page);
		// Three rows, two per page, give 2 pages: the first tbody holds only two rows.
		assertTrue(grid, grid.contains("pagecount='2' rowcount='3'"));
		assertTrue(grid, grid.contains("<th field=\"NAME\">Name &amp; surname</th><th field=\"AGE\">Age</th>"));
		assertTrue(grid, grid.contains("<tbody>" + String.format(ROW, "Ann", "30") + String.format(ROW, "Cid", "45") + "</tbody>"));
		String pk = find("PK='(\\d+)' id='TableRowSet_ParentDiv_staff'", page);
		// The bad grid is rendered with PK -1 and an empty div.
		assertTrue(page, page.contains("<div PK='-1' id='TableRowSet_ParentDiv_bad' >"));

		// a page turn keeps the rows that the render, then the refresh, selected
		String page2 = get("/aitag?action=gridTurnPage&page=2&pk=" + pk);
		// A page turn answers with the paging counts in ROOTINFO and the table markup inside
		// CDATA.
		assertTrue(page2, page2.startsWith("<ROOTINFO pagecount='2' rowcount='3' currpage='2'><![CDATA[<table"));
		assertTrue(page2, page2.contains("<tbody>" + String.format(ROW, "Dee", "52") + "</tbody>"));

		// Refreshing under AGE < 50 still gives 3 rows, now the ages 30, 19 and 45 in STAFF_ID
		// order.
		String refreshed = get("/aitag?action=gridRefresh&pk=" + pk + "&condition=" + encode("AGE < 50 ORDER BY STAFF_ID"));
		assertTrue(refreshed, refreshed.contains("rowcount='3'"));
		assertTrue(refreshed, refreshed.contains("<tbody>" + String.format(ROW, "Ann", "30") + String.format(ROW, "Bob", "19") + "</tbody>"));
		// The same PK now turns to the refreshed rows, so page 2 holds the 45 row.
		page2 = get("/aitag?action=gridTurnPage&page=2&pk=" + pk);
		assertTrue(page2, page2.contains("rowcount='3'") && page2.contains("<tbody>" + String.format(ROW, "Cid", "45") + "</tbody>"));

		try {
			get("/aitag?action=gridTurnPage&page=1&pk=999");
			fail();
		} catch (IllegalStateException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().startsWith("404 "));
		}

		// The greedy .* takes the rest of the page, so the svc grid's textareas fall within the
		// capture.
		String simple = find("(<div isSTable='true'[^>]*id='TableRowSet_ParentDiv_svc'.*)", page);
		assertTrue(simple, simple.contains("<tbody>" + String.format(ROW, "Ann", "30") + String.format(ROW, "Cid", "45") + "</tbody>"));
		String tableInfo = find("<textarea style='display:none' id='TableTagInfo_svc'[^>]*>(.*?)</textarea>", simple);
		String condition = find("<textarea style='display:none' id='TableTagCondition_svc'>(.*?)</textarea>", simple);
		assertTrue(condition, condition.contains("<con key='minAge' value='20' />"));
		// No pk is given. The grid is rebuilt from the posted TableInfo and condition, joined by a
		// newline, and its page 2 holds only the third row.
		String turned = post("/aitag?action=gridTurnPage&page=2", tableInfo + "\n" + condition);
		assertTrue(turned, turned.contains("<tbody>" + String.format(ROW, "Dee", "52") + "</tbody>"));
		assertFalse(turned, turned.contains("Ann"));
	}
}
