/*
 * Serves the test staff rows of bo.TestStaff through SessionManager's remote data store, in the
 * shapes the service data models call. Every method ends in the first queryStaff. The counts run
 * the same query with -1 bounds and take the length of the array. The overloads taking a user
 * ignore it; the query overload first records the current center in CENTERS.
 */
package com.ai.appframe2.web.datamodel.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ai.appframe2.common.AIDataBase;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.complex.center.CenterFactory;
import com.ai.appframe2.privilege.UserInfoInterface;
import com.ai.appframe2.web.datamodel.interfaces.IStaffSV;

public class StaffSVImpl implements IStaffSV {

	/** the center of each query with a user (ActionModelForService) */
	public static final List CENTERS = new ArrayList();

	public AIDataBase[] queryStaff(String[] cols, String cond, Map params, int start, int end, boolean fk, String[] ext) throws Exception {
		return SessionManager.getRemoteDataStore().retrieve(null, SessionManager.getObjectTypeFactory().getInstance("bo.TestStaff"),
				cols, cond, params, start, end, fk, false, ext);
	}

	public int countStaff(String cond, Map params, String[] ext) throws Exception {
		// Fetches the rows with -1 start and end and counts them, so the count matches the
		// condition's full result.
		return queryStaff(null, cond, params, -1, -1, false, ext).length;
	}

	public AIDataBase[] queryStaff(UserInfoInterface user, String[] cols, String cond, Map params, int start, int end, boolean fk, String[] ext) throws Exception {
		// String.valueOf gives the center's printed form, such as "center=9,region=null". Nothing
		// here clears CENTERS, so entries from every call in a run pile up.
		CENTERS.add(String.valueOf(CenterFactory.getCenterInfo()));
		return queryStaff(cols, cond, params, start, end, fk, ext);
	}

	public int countStaff(UserInfoInterface user, String cond, Map params, String[] ext) throws Exception {
		return countStaff(cond, params, ext);
	}

	public AIDataBase[] queryOlder(int minAge, int start, int end) throws Exception {
		HashMap params = new HashMap();
		params.put("age", new Integer(minAge));
		// minAge is bound as :age, so queryOlder(20, ...) selects the rows with AGE > 20, ordered
		// by STAFF_ID.
		return queryStaff(null, "AGE > :age ORDER BY STAFF_ID", params, start, end, false, null);
	}

	public int countOlder(int minAge) throws Exception {
		return queryOlder(minAge, -1, -1).length;
	}
}
