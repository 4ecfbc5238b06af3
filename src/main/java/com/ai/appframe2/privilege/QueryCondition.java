/*
 * Returned by SecurityFactory.getQueryCondition; callers there must also accept a null result.
 */
package com.ai.appframe2.privilege;

import java.util.List;
import java.util.Map;

/**
 * 数据权限：可见和可修改的属性，附加的查询条件及其参数
 */
public interface QueryCondition {

	public List getPropertyNameList();

	public List getModifyPropertyNameList();

	public String getCondition();

	public Map getParameters();

}
