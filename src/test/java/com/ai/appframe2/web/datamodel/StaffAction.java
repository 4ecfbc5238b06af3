package com.ai.appframe2.web.datamodel;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/** The action that ActionModelForService asks for the query: staff older than the parameter age */
public class StaffAction {

	/**
	 * A missing or non-numeric age parameter makes new Integer throw NumberFormatException before
	 * any query runs.
	 */
	public ActionModelResult older(HttpServletRequest request) {
		ActionModelResult result = new ActionModelResult();
		result.setSql("AGE > :age ORDER BY STAFF_ID");
		HashMap params = new HashMap();
		params.put("age", new Integer(request.getParameter("age")));
		result.setParaList(params);
		return result;
	}
}
