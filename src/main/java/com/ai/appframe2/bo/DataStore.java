/*
 * Declares the persistence contract for business-object rows: one call queries rows of an
 * ObjectType over the caller's connection, the other writes a batch of rows.
 */
package com.ai.appframe2.bo;

import com.ai.appframe2.common.DataContainerInterface;
import com.ai.appframe2.common.ObjectType;

import java.sql.Connection;
import java.util.Map;

/**
 * BO的存取：按条件查询，保存新增、修改、删除的数据行
 */
public interface DataStore {

	/** 条件中的 :名称 取自aParams；aStartNum/aEndNum为从1开始的行号，-1为不限；aClass为Bean类，null时为DataContainer */
	public DataContainerInterface[] retrieve(Connection aConn, Class aClass, ObjectType aType, String[] attrs,
			String aCondition, Map aParams, int aStartNum, int aEndNum, boolean aFkFlag, boolean aDistinctFlag,
			String[] aExtenBOArray) throws Exception;

	/**
	 * Callers in this package open the connection before the call and close it afterwards, so
	 * transaction control stays with whoever owns the connection.
	 */
	public void save(Connection aConn, DataContainerInterface[] aDcs) throws Exception;

}
