/*
 * Declares two query-and-count pairs with a free condition, one plain and one also taking the
 * user, and an older-than pair that takes only the minimum age.
 */
package com.ai.appframe2.web.datamodel.interfaces;

import java.util.Map;

import com.ai.appframe2.common.AIDataBase;
import com.ai.appframe2.privilege.UserInfoInterface;

/** The test staff rows (bo.TestStaff) in the shapes the three service data models call */
public interface IStaffSV {

	public AIDataBase[] queryStaff(String[] cols, String cond, Map params, int start, int end, boolean fk, String[] ext) throws Exception;

	public int countStaff(String cond, Map params, String[] ext) throws Exception;

	public AIDataBase[] queryStaff(UserInfoInterface user, String[] cols, String cond, Map params, int start, int end, boolean fk, String[] ext) throws Exception;

	public int countStaff(UserInfoInterface user, String cond, Map params, String[] ext) throws Exception;

	/**
	 * start and end are row bounds passed on to the data store; the implementation counts by
	 * passing -1 for both.
	 */
	public AIDataBase[] queryOlder(int minAge, int start, int end) throws Exception;

	public int countOlder(int minAge) throws Exception;

}
