/*
 * Finds the single collection a select reads from. The text between FROM and WHERE is split on
 * commas, and exactly one table is required. The first space-separated word of that table,
 * upper-cased, becomes selectObject.collection. It also clears isCombinedQuery, which QueryFilter
 * reads to decide whether to strip a mapping prefix from the SQL. The static test methods run the
 * same patterns on fixed sample statements and print what they find.
 */
package com.ai.appframe2.mongodb.adapter;

import com.ai.appframe2.common.ObjectType;
import com.ai.appframe2.mongodb.SqlPatterns;
import com.ai.appframe2.mongodb.SqlUtils;
import com.ai.appframe2.mongodb.datastore.impl.MongoDBDataStoreImpl;

import java.util.regex.Matcher;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TableFilter implements IMongoFilter{
    private static transient Log LOG = LogFactory.getLog(TableFilter.class);
    
    /**
     * The object type plays no part in finding the table name, so this overload only delegates.
     */
    @Override
    public void filter(MongoDBDataStoreImpl.SqlHolder sqlHolder, ObjectType aType,
            MongoDBAdapter.MongoSelectObject selectObject) throws Exception {
        filter(sqlHolder,selectObject);
    }
    
    @Override
    public void filter(MongoDBDataStoreImpl.SqlHolder sqlHolder, MongoDBAdapter.MongoSelectObject selectObject) throws Exception {
        // 取得where前、from后的内容，再按逗号分割得到表名
        String temp=SqlUtils.fullTrim(sqlHolder.strSql);
        // If either pattern fails to match, the text is left as it was and the next step works on
        // it.
        Matcher whereMatcher = SqlPatterns.BEFORE_WHERE_PATTERN.matcher(temp);
        if(whereMatcher.find()){
            temp=whereMatcher.group(1);
        }
        Matcher fromMatcher = SqlPatterns.AFTER_FROM_PATTERN.matcher(temp);
        if(fromMatcher.find()){
            temp=fromMatcher.group(1);
        }
        // Exactly one comma-separated entry is accepted, so a list such as 'A a, B b' is rejected
        // below.
        String []tables = StringUtils.split(StringUtils.trim(temp), ",");
        if (tables != null && tables.length == 1) {
            // Splitting on spaces separates the alias: 'cfg_task m' gives ['cfg_task', 'm'], so
            // the collection becomes CFG_TASK.
            String [] tableNameWithAlas = StringUtils.split(StringUtils.trim(tables[0]), " ");
            if (tableNameWithAlas == null || tableNameWithAlas.length == 0 || StringUtils.isEmpty(tableNameWithAlas[0])) {
                throw new Exception("unvalid table name:"+tables[0]);
            } else {
                selectObject.isCombinedQuery = false;
                selectObject.collection = StringUtils.upperCase(tableNameWithAlas[0]);
            }
        }else{
            throw new Exception("no table name is found, or more than one table names are found.");
        }
    }
    
    /**
     * Prints every group of each BEFORE_WHERE_PATTERN match on a sample statement.
     */
    private static void testWhere(){
        String temp="select * from abc t where";
        Matcher matcher=SqlPatterns.BEFORE_WHERE_PATTERN.matcher(temp);
        System.out.println("where test.");
        while(matcher.find()){
            for(int i=0;i<=matcher.groupCount();i++)
                System.out.println(matcher.group(i));
        }
    }
    
    /**
     * Prints every group of each AFTER_FROM_PATTERN match on the same sample statement.
     */
    private static void testSelect(){
        String temp="select * from abc t where";
        Matcher matcher=SqlPatterns.AFTER_FROM_PATTERN.matcher(temp);
        System.out.println("select test.");
        while(matcher.find()){
            for(int i=0;i<=matcher.groupCount();i++){
                System.out.println(matcher.group(i));
            }
            
        }
    }
    
    /**
     * Repeats the steps of filter on a fixed statement that has no table between FROM and WHERE.
     * It prints the name instead of storing it and throws in the same cases.
     */
    private static void test() throws Exception{
        String temp="select * from   where adf";
        Matcher whereMatcher = SqlPatterns.BEFORE_WHERE_PATTERN.matcher(temp);
        if(whereMatcher.find()){
            temp=whereMatcher.group(1);
        }
        Matcher fromMatcher = SqlPatterns.AFTER_FROM_PATTERN.matcher(temp);
        if(fromMatcher.find()){
            temp=fromMatcher.group(1);
        }
        String []tables = StringUtils.split(StringUtils.trim(temp), ",");
        if (tables != null && tables.length == 1) {
            String [] tableNameWithAlas = StringUtils.split(StringUtils.trim(tables[0]), " ");
            if (tableNameWithAlas == null || tableNameWithAlas.length == 0 || StringUtils.isEmpty(tableNameWithAlas[0])) {
                throw new Exception("unvalid table name:"+tables[0]);
            } else {
                System.out.println(StringUtils.upperCase(StringUtils.trim(tableNameWithAlas[0])));
            }
        }else{
            throw new Exception("no table name is found, or more than one table names are found.");
        }
    }
    
    public static void main(String args[]) throws Exception{
        testWhere();
        testSelect();
        test();
    }
    
}
