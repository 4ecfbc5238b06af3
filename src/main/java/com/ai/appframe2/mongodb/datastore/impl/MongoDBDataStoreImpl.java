/*
 * Answers BO queries against MongoDB. The framework first builds Oracle-dialect SQL with its
 * parameter list, and MongoDBDataStoreHelper parses that into a MongoSelectObject. The helper then
 * opens a DBCursor from the select object and fills DataContainers from it. Paging is applied on
 * the cursor rather than in the SQL, and save always throws. SqlHolder carries the SQL and
 * parameter values between these steps.
 */
package com.ai.appframe2.mongodb.datastore.impl;

import com.ai.appframe2.bo.DataStore;
import com.ai.appframe2.common.DataContainerInterface;
import com.ai.appframe2.common.ObjectType;
import com.ai.appframe2.mongodb.adapter.MongoDBAdapter;
import com.mongodb.DBCursor;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * MongoDB上的BO数据存取: 框架的(Oracle方言)SELECT经MongoDBAdapter转换为find/sort, 结果填入DataContainer。
 * 连接须是MongoDBConnection(MongoDBDataSourceImpl给出); 只支持查询。
 */
public class MongoDBDataStoreImpl implements DataStore {

    /**
     * 按BO、条件和参数查询; aStartNum/aEndNum为从1开始的行号(含), -1为不限
     */
    public DataContainerInterface[] retrieve(Connection aConn, Class aClass, ObjectType aType, String[] attrs,
                                             String aCondition, Map aParams, int aStartNum, int aEndNum, boolean aFkFlag,
                                             boolean aDistinctFlag, String[] aExtenBOArray) throws Exception {
        // The same resolved attribute list is used to build the SQL and to fill the containers, so
        // both see the same columns.
        String[] attrList = MongoDBDataStoreHelper.handleAttrList(attrs, aType);
        // 行号范围在游标上取, 分页的SQL不交给转换
        SqlHolder sqlHolder = MongoDBDataStoreHelper.getFinalSqlOfOracleDialect(aConn, aType, attrList, aCondition, aParams,
                -1, -1, aFkFlag, aDistinctFlag, aExtenBOArray);
        MongoDBAdapter.MongoSelectObject selectObject = MongoDBDataStoreHelper.parseSql(sqlHolder, aType);
        DBCursor cursor = MongoDBDataStoreHelper.getDBCursorFromSelectObject(aConn, selectObject);
        // Row numbers start at 1, so aStartNum 11 skips the first 10 documents; values 0, 1 or -1
        // skip nothing.
        if (aStartNum > 1) {
            cursor.skip(aStartNum - 1);
        }
        if (aEndNum >= 0) {
            // The limit counts rows from the start row: start 11 and end 20 give 20 - 11 + 1 = 10.
            // With start -1 or 0, max treats it as 1, so end 20 gives 20.
            cursor.limit(aEndNum - Math.max(aStartNum, 1) + 1);
        }
        // The cursor is closed even if filling the containers throws.
        try {
            return MongoDBDataStoreHelper.fillDataContainer(aClass, aType, cursor, attrList, aFkFlag);
        } finally {
            cursor.close();
        }
    }

    /**
     * 按SQL和参数查询, 取BO的属性
     */
    public DataContainerInterface[] retrieve(Connection aConn, Class aClass, ObjectType aType, String aSql, Map aParams)
            throws Exception {
        SqlHolder sqlHolder = MongoDBDataStoreHelper.getFinalSqlOfOracleDialect(aConn, aSql, aParams, -1);
        MongoDBAdapter.MongoSelectObject selectObject = MongoDBDataStoreHelper.parseSql(sqlHolder, aType);
        // This form does no paging, and no attribute list is passed to the fill step.
        DBCursor cursor = MongoDBDataStoreHelper.getDBCursorFromSelectObject(aConn, selectObject);
        try {
            return MongoDBDataStoreHelper.fillDataContainer(aClass, aType, cursor, null, false);
        } finally {
            cursor.close();
        }
    }

    /**
     * <b>暂不支持</b>
     */
    public void save(Connection aConn, DataContainerInterface[] aDcs) throws Exception {
        throw new Exception("save() method unsupported in MongoDB context");
    }

    /**
     * 待执行的SQL(参数已换成?)和按顺序的参数值
     */
    public static class SqlHolder {
        public String strSql;
        public List<Object> parameterValueList;

        public SqlHolder(String strSql, List<Object> parameterValueList) {
            this.strSql = strSql;
            this.parameterValueList = parameterValueList;
        }

        public String toString() {
            return new StringBuilder("SqlHolder [strSql=").append(strSql).append(", parameterValueList=")
                    .append(parameterValueList).append("]").toString();
        }
    }
}
