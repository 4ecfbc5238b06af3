package com.ai.appframe2.web.datamodel;

import static com.ai.appframe2.web.tag.WebTagServer.encode;
import static com.ai.appframe2.web.tag.WebTagServer.find;
import static com.ai.appframe2.web.tag.WebTagServer.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.ai.appframe2.web.datamodel.impl.StaffSVImpl;

public class ServiceDataModelTest {

	/** TG7: QueryModelForService, ActionModelForService and MethodModelForService each feed a grid from IStaffSV, count included
	 * (a method's parameter from the request when the page also gives a parameter map);
	 * ActionModelForService queries for the grid and the form in the requested center */
	@Test
	public void feedGridsFromAService() throws Exception {
		String page = get("/grid/models.jsp?qcond=" + encode("AGE > 20 ORDER BY STAFF_ID") + "&age=20&mcond=" + encode("minAge=20")
				+ "&CenterType=center&CenterValue=9");
		// Each grid is asked for the same rows: AGE > 20 by the query, by StaffAction's condition
		// with age=20, and by queryOlder with minAge=20. Three rows with two on the first page
		// give pagecount 2.
		String[] grids = { "query", "action", "method", "method2" };
		for (int i = 0; i < grids.length; i++) {
			String grid = find("(<div PK='\\d+' id='TableRowSet_ParentDiv_" + grids[i] + "'.*?</div>)", page);
			assertTrue(grid, grid.contains("pagecount='2' rowcount='3'"));
			assertTrue(grid, grid.contains("<tbody><tr><td>Ann</td></tr><tr><td>Cid</td></tr></tbody>"));
		}
		// CENTERS is static and never cleared here, so exactly two entries means only this test's
		// grid query and form query went through the user overload.
		assertEquals(Arrays.asList(new String[] { "center=9,region=null", "center=9,region=null" }), StaffSVImpl.CENTERS);
	}
}
