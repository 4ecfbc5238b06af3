/*
 * Contract for moving part of a converted SQL statement into a MongoSelectObject. One form also
 * receives the BO type; the other works from the SQL holder alone.
 */
package com.ai.appframe2.mongodb.adapter;

import com.ai.appframe2.common.ObjectType;
import com.ai.appframe2.mongodb.datastore.impl.MongoDBDataStoreImpl;

/**
 * 把SQL的一部分(表、条件、排序)转换进mongodb查询参数的过滤器
 */
public interface IMongoFilter {

	public void filter(MongoDBDataStoreImpl.SqlHolder sqlHolder, ObjectType aType,
			MongoDBAdapter.MongoSelectObject selectObject) throws Exception;

	public void filter(MongoDBDataStoreImpl.SqlHolder sqlHolder, MongoDBAdapter.MongoSelectObject selectObject)
			throws Exception;
}
