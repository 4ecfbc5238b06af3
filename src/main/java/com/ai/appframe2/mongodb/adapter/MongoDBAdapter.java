/*
 * Translates a SQL statement held in a SqlHolder into MongoDB query parameters by running it
 * through a chain of filters. Each filter writes its part, such as the collection, query or sort,
 * into one shared MongoSelectObject. Table-type objects go through a chain beginning with
 * TableFilter, other mapping types through one beginning with CombinedTableFilter; both then apply
 * QueryFilter and OrderbyFilter.
 */
package com.ai.appframe2.mongodb.adapter;

import com.ai.appframe2.common.ObjectType;
import com.ai.appframe2.mongodb.datastore.impl.MongoDBDataStoreImpl;
import org.apache.commons.lang.StringUtils;
import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.List;

/**
 * mongodb过滤器集合
 */
public class MongoDBAdapter {
	
	private List<IMongoFilter> tableFilterList =  new ArrayList<IMongoFilter>();
	
	private List<IMongoFilter> combinedFilterList = new ArrayList<IMongoFilter>();
	
	private MongoDBAdapter(){
		tableFilterList.add(new TableFilter());
		tableFilterList.add(new QueryFilter());
		tableFilterList.add(new OrderbyFilter());
		
		combinedFilterList.add(new CombinedTableFilter());
		combinedFilterList.add(new QueryFilter());
		combinedFilterList.add(new OrderbyFilter());
	}
	
	/**
	 * Each call builds new filter instances, so no chain is shared between callers.
	 */
	public static MongoDBAdapter getInstance(){
		return new MongoDBAdapter();
	}
	
	/**
	 * 构造mongodb查询参数
	 * @param sqlHolder
	 * @param aType
	 * @return
	 * @throws Exception
	 */
	public MongoSelectObject change(MongoDBDataStoreImpl.SqlHolder sqlHolder, ObjectType aType) throws Exception{
		MongoSelectObject selectObject = new MongoSelectObject();
		// A null type or a mapping type of "table" in any letter case selects the table chain; any
		// other type takes the combined chain.
		if(aType == null
				|| StringUtils.equalsIgnoreCase(aType.getMapingEntyType(), "table")){
			for(IMongoFilter filter: tableFilterList){
				filter.filter(sqlHolder, aType, selectObject);
			}
		}else{
			for(IMongoFilter filter: combinedFilterList){
				filter.filter(sqlHolder, aType, selectObject);
			}
		}
		
		return selectObject;
	}
	
	/**
	 * Without an ObjectType the table chain runs through each filter's two-argument form.
	 */
	public MongoSelectObject change(MongoDBDataStoreImpl.SqlHolder sqlHolder)throws Exception{
		MongoSelectObject selectObject = new MongoSelectObject();
		
		for(IMongoFilter filter: tableFilterList){
			filter.filter(sqlHolder, selectObject);
		}
		return selectObject;
	}
	
	/**
	 * mongodb查询参数对象
	 */
	public static class MongoSelectObject{
		/**
		 * Each field is set by whichever filter handles that part of the SQL; isCombinedQuery
		 * marks a combined query.
		 */
		public String collection;
		public DBObject queryObject;
		public DBObject orderbyObject;
		public boolean isCombinedQuery;
		
		@Override
		public String toString() {
			return new StringBuilder().append("MongoSelectObject [collection=")
					.append(this.collection).append(", queryObject=")
					.append(this.queryObject).append(", orderbyObject=")
					.append(this.orderbyObject)
					.append(", isCombinedQuery=")
					.append(this.isCombinedQuery).append("]").toString();
		}
		
	}
}
