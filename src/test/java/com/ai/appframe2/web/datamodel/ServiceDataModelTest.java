package com.ai.appframe2.web.datamodel;

import static com.ai.appframe2.web.tag.WebTagServer.encode;
import static com.ai.appframe2.web.tag.WebTagServer.find;
import static com.ai.appframe2.web.tag.WebTagServer.get;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ServiceDataModelTest {

	/** TG7: QueryModelForService, ActionModelForService and MethodModelForService each feed a grid from IStaffSV, count included */
	@Test
	public void feedGridsFromAService() throws Exception {
		String page = get("/grid/models.jsp?qcond=" + encode("AGE > 20 ORDER BY STAFF_ID") + "&age=20&mcond=" + encode("minAge=20"));
		String[] grids = { "query", "action", "method" };
		for (int i = 0; i < grids.length; i++) {
			String grid = find("(<div PK='\\d+' id='TableRowSet_ParentDiv_" + grids[i] + "'.*?</div>)", page);
			assertTrue(grid, grid.contains("pagecount='2' rowcount='3'"));
			assertTrue(grid, grid.contains("<tbody><tr><td>Ann</td></tr><tr><td>Cid</td></tr></tbody>"));
		}
	}
}
