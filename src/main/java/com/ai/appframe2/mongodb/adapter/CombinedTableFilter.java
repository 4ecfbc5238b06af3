/*
 * Handles BOs mapped onto SQL instead of a table. The BO's own SQL is handed to TableFilter, and
 * the select object is then flagged as a combined query.
 */
package com.ai.appframe2.mongodb.adapter;

import com.ai.appframe2.common.ObjectType;
import com.ai.appframe2.mongodb.datastore.impl.MongoDBDataStoreImpl;

/**
 * 映射为SQL(非table)的BO: 集合取BO的SQL中的表, 条件按联合查询解析
 */
public class CombinedTableFilter implements IMongoFilter {

	public void filter(MongoDBDataStoreImpl.SqlHolder sqlHolder, ObjectType aType,
			MongoDBAdapter.MongoSelectObject selectObject) throws Exception {
		// The SQL text comes from the BO's mapping entity, not from the incoming holder; only the
		// incoming parameter values are carried over.
		new TableFilter().filter(new MongoDBDataStoreImpl.SqlHolder(aType.getMapingEnty(), sqlHolder.parameterValueList),
				selectObject);
		selectObject.isCombinedQuery = true;
	}

	public void filter(MongoDBDataStoreImpl.SqlHolder sqlHolder, MongoDBAdapter.MongoSelectObject selectObject)
			throws Exception {
		new TableFilter().filter(sqlHolder, selectObject);
	}
}
