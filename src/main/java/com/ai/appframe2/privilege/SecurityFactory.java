/*
 * Both methods ignore every argument and always return null, so any code calling them must handle
 * a null result.
 */
package com.ai.appframe2.privilege;

import com.ai.appframe2.bo.DataContainer;

/**
 * 权限对象(mo)的数据权限和操作员。
 * 权限管理是另外的产品，这里不限制：没有附加条件(null)，也不给操作员名(null)。
 */
public class SecurityFactory {

	public QueryCondition getQueryCondition(String aMo, UserInfoInterface aUser, String aOperator) throws Exception {
		return null;
	}

	public String[] getOperatorNames(String aMo, UserInfoInterface aUser, DataContainer aDc) throws Exception {
		return null;
	}

}
