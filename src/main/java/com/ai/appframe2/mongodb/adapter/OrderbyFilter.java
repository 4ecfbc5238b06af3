/*
 * Turns the ORDER BY clause of a SQL statement into a MongoDB sort document, ignoring the
 * ObjectType. It splits the clause on commas and maps each column to -1 for DESC, or 1 for ASC or
 * no direction.
 */
package com.ai.appframe2.mongodb.adapter;

import com.ai.appframe2.common.ObjectType;
import com.ai.appframe2.mongodb.SqlPatterns;
import com.ai.appframe2.mongodb.SqlUtils;
import com.ai.appframe2.mongodb.datastore.impl.MongoDBDataStoreImpl;
import org.apache.commons.lang.StringUtils;
import com.mongodb.BasicDBObject;

import java.util.regex.Matcher;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 构造mongodb order by 查询参数
 * 排序类适配器
 */
public class OrderbyFilter implements IMongoFilter{

	/**
	 * logger
	 */
	private static transient Log LOG = LogFactory.getLog(OrderbyFilter.class);
	
	public void filter(MongoDBDataStoreImpl.SqlHolder sqlHolder, ObjectType aType,
			MongoDBAdapter.MongoSelectObject selectObject) throws Exception {
		filter(sqlHolder, selectObject);
	}

	public void filter(MongoDBDataStoreImpl.SqlHolder sqlHolder,
			MongoDBAdapter.MongoSelectObject selectObject) throws Exception {
		// The check on whitespace-normalized SQL is case-insensitive; without ORDER BY the select
		// object's sort is left unchanged.
		String tmp = SqlUtils.fullTrim(sqlHolder.strSql);
		// 没有排序
		if(!StringUtils.containsIgnoreCase(tmp, "ORDER BY")){
			LOG.debug("no order by.");
			return;
		}
		
		// order by 后面的内容
		Matcher orderbyAfterMatcher = SqlPatterns.AFTER_ORDERBY_PATTERN.matcher(tmp);
		// If the pattern does not match, tmp stays the whole normalized SQL and is split as it is.
		if(orderbyAfterMatcher.find()){
			tmp = orderbyAfterMatcher.group(1);
		}
		
		// BasicDBObject keeps insertion order, so sort priority follows column order in the SQL; a
		// repeated column keeps its last direction.
		BasicDBObject orderByObject = new BasicDBObject();
		// 按照逗号分隔
		String[] items = StringUtils.split(tmp, ",");
		for(String s: items){
			String t = StringUtils.trim(s);
			// 降序
			if(StringUtils.endsWithIgnoreCase(t, "DESC")){
				String[] ssTemp = StringUtils.split(t, " ");
				orderByObject.put(SqlUtils.getColumName(ssTemp[0]), -1);
			}else if(StringUtils.endsWithIgnoreCase(t, "ASC")){ // 升序
				String[] ssTemp = StringUtils.split(t, " ");
				orderByObject.put(SqlUtils.getColumName(ssTemp[0]), 1);
			}else{
				orderByObject.put(SqlUtils.getColumName(t), 1);
			}
		}
		
		selectObject.orderbyObject = orderByObject;
	}
}
