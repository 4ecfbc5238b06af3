/*
 * Provides static helpers that turn SQL-style query requests into MongoDB reads and load the
 * results into data containers. getFinalSqlOfOracleDialect either takes SQL text or builds it
 * through the dialect. sqlHandle then swaps named ":param" markers for "?", resolves "{table}"
 * placeholders and collects the parameter values into a SqlHolder. parseSql hands that holder to
 * MongoDBAdapter to get a MongoSelectObject. getDBCursorFromSelectObject runs the find and sort.
 * fillDataContainer walks the cursor and copies the fields named by getProperties and
 * getColumnNames into new containers. handleAttrList makes sure key properties are always among
 * the fields requested.
 */
package com.ai.appframe2.mongodb.datastore.impl;

import com.ai.appframe2.bo.DataContainerFactory;
import com.ai.appframe2.bo.dialect.DialectFactory;
import com.ai.appframe2.common.AIException;
import com.ai.appframe2.common.DataContainerInterface;
import com.ai.appframe2.common.ObjectType;
import com.ai.appframe2.common.Property;
import com.ai.appframe2.complex.tab.store.CrossCenterStoreHelper;
import com.ai.appframe2.mongodb.adapter.MongoDBAdapter;
import com.ai.appframe2.mongodb.connection.MongoDBConnection;
import com.ai.appframe2.util.StringUtils;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.mongodb.Bytes;
import com.mongodb.DB;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MongoDBDataStoreHelper {
    private static transient Log LOG = LogFactory.getLog(MongoDBDataStoreHelper.class);

    /**
     * Only static methods, so no instances.
     */
    private MongoDBDataStoreHelper() {
    }

    /**
     * 要获取对象的属性集合，包含关键字属性
     *
     * @param attrList 需要获取属性的集合
     * @param aType    获取属性的对象
     * @return 需要获取的属性和关键字的集合
     */
    public static String[] handleAttrList(String[] attrList, ObjectType aType) {
        // A null or empty list is returned unchanged, which getProperties later reads as all
        // properties. Otherwise key names are appended unless already present, ignoring case. For
        // example, ["NAME"] with key "ID" gives ["NAME","ID"].
        if (attrList != null && attrList.length > 0) {
            attrList = union(attrList, aType.getKeyProperties().keySet().toArray(new String[0]));
        }
        return attrList;
    }

    /**
     * 获取两个数组并集
     *
     * @param first  数组一
     * @param second 数组二
     * @return 两个属性集合的并集
     */
    private static String[] union(String[] first, String[] second) {
        // If only one array is null, the other is returned as it is.
        if (first == null && second == null) {
            return new String[0];
        }
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        // Order is every entry of first, duplicates included, then the entries of second not found
        // in first ignoring case. For example, ["a","B"] and ["b","C"] give ["a","B","C"].
        ArrayList list = new ArrayList();
        for (int i = 0; i < first.length; i++)
            list.add(first[i]);
        for (int i = 0; i < second.length; i++) {
            boolean isfind = false;
            for (int j = 0; j < first.length; j++) {
                if (second[i].equalsIgnoreCase(first[j])) {
                    isfind = true;
                    break;
                }
            }
            if (!isfind) {
                list.add(second[i]);
            }
        }
        return (String[]) list.toArray(new String[0]);
  }

     /**
     * 转换SQL语句为MongoDB的查询语句
     *
     * @param sqlHolder 封装的SQL语句和参数
     * @param aType     查询的对象
     * @return MongoDBAdapter.MongoSelectObject对象
     * @throws Exception
     */
    public static MongoDBAdapter.MongoSelectObject parseSql(MongoDBDataStoreImpl.SqlHolder sqlHolder, ObjectType aType) throws Exception {
        // Both the holder and the converted object are written at error level on every call.
        LOG.error(sqlHolder);
        MongoDBAdapter.MongoSelectObject o = MongoDBAdapter.getInstance().change(sqlHolder, aType);
        LOG.error(o);
        return o;
    }

     /**
     * 转换SQL语句为MongoDB的查询语句
     *
     * @param sqlHolder 封装的SQL语句和参数
     * @return MongoDBAdapter.MongoSelectObject对象
     * @throws Exception
     */
    public static MongoDBAdapter.MongoSelectObject parseSql(MongoDBDataStoreImpl.SqlHolder sqlHolder) throws Exception {
        LOG.error(sqlHolder);
        // Same as the overload above, but without an ObjectType passed to the adapter.
        MongoDBAdapter.MongoSelectObject o = MongoDBAdapter.getInstance().change(sqlHolder);
        LOG.error(o);
        return o;
    }

       /**
     * 执行查询，获取指定MongoDB数据集合的游标
     *
     * @param aConn        数据库连接
     * @param selectObject 同MongoDBAdapter类下的selectObject，含待查询的字段、查询的表、查询条件、排序条件等信息
     * @return MongoDB集合的查询游标
     */
    public static DBCursor getDBCursorFromSelectObject(Connection aConn, MongoDBAdapter.MongoSelectObject selectObject) {
        DB db = null;
        // If aConn is not a MongoDBConnection, db stays null and the next line throws
        // NullPointerException.
        if (aConn instanceof MongoDBConnection) {
            db = ((MongoDBConnection) aConn).getMongoDatabase();
        }
        // No projection is given, so whole documents come back and fillData picks the fields.
        // NOTIMEOUT stops the server from closing an idle cursor during long reads.
        return db.getCollection(selectObject.collection).find(selectObject.queryObject).addOption(Bytes.QUERYOPTION_NOTIMEOUT).sort(selectObject.orderbyObject);
    }

    /**
     * 获取对应表的字段（entity的property形式）
     *
     * @param type     entity的type实例
     * @param attrList 期望获取的字段，若为空则获取全部字段
     * @return 字段的Property[]形式
     */
    public static Property[] getProperties(ObjectType type, String[] attrList) {
        Property[] propertys = null;
        // A null or empty list takes every property in the order the type's map returns them;
        // otherwise properties follow attrList order.
        if (attrList == null || attrList.length == 0) {
            propertys = type.getProperties().values().toArray(new Property[0]);
        } else {
            propertys = new Property[attrList.length];
            for (int i = 0; i < attrList.length; i++) {
                propertys[i] = type.getProperty(attrList[i]);
            }
        }
        return propertys;
    }

   /**
     * 获取对应表的字段（大写形式）
     *
     * @param properties 字段的Property[]形式
     * @return 字段的大写形式
     */
    public static String[] getColumnNames(Property[] properties) {
        String[] colNames = new String[properties.length];
        for (int i = 0; i < properties.length; i++) {
            // Names are upper-cased with the default locale, and fillData uses these exact names
            // as document keys.
            colNames[i] = properties[i].getName().toUpperCase();
        }
        return colNames;
    }

    /**
     * 将从MongoDB获取的数据封装进入DataContainerInterface数组，返回给上层业务
     *
     * @param dcClass      封装DataContainerInterface实例的字节码
     * @param type         实体的Type实例
     * @param cursor       MongoDB集合的查询游标
     * @param attrList     期望获取的字段列表
     * @param aFkFlag      预留参数，暂不起作用
     * @return DataContainerInterface 数组
     * @throws AIException
     */
    public static DataContainerInterface[] fillDataContainer(Class dcClass, ObjectType type, DBCursor cursor, String[] attrList, boolean aFkFlag) throws AIException {
        // size() counts the matches before iteration; with zero, an empty array comes back without
        // resolving any properties.
        int size = cursor.size();
        if (size == 0) {
            return DataContainerFactory.createDataContainerArray(dcClass, 0);
        }
        Property[] propertys = getProperties(type, attrList);
        String[] colNames = getColumnNames(propertys);
        List list = new ArrayList();
        while (cursor.hasNext()) {
            DBObject curObject = cursor.next();
            DataContainerInterface result = DataContainerFactory.createDataContainerInstance(dcClass, type);
            // All rows share the same colNames, so every container is filled from the same field
            // set.
            fillData(curObject, result, colNames);
            list.add(result);
        }
        // The result array is created by the factory, as in the empty case, and receives the
        // containers in cursor order.
        DataContainerInterface[] rtn = DataContainerFactory.createDataContainerArray(dcClass, list.size());
        DataContainerInterface[] tmp = (DataContainerInterface[]) list.toArray(new DataContainerInterface[0]);
        for (int i = 0; i < rtn.length; i++) {
            rtn[i] = tmp[i];
        }
        return rtn;
    }

    /**
     * 将从相应MongoDB的行数据封装进入DataContainerInterface对象
     *
     * @param curObject MongoDB集合的结果集中的一行数据
     * @param dc        要封装进入的DataContainerInterface对象
     * @param colNames  所查询的字段集
     */
    public static void fillData(DBObject curObject, DataContainerInterface dc, String[] colNames) {
        for (int i = 0; i < colNames.length; i++) {
            // A field missing from the document gives null from get, so that property is set to
            // null. The NoUpperCase variant is used because the names are already upper case.
            dc.initPropertyNoUpperCase(colNames[i], curObject.get(colNames[i]));
        }
    }

    /**
     * 最终传入MongoDB中执行结果集的query封装
     *
     * @param aConn              数据库连接
     * @param strSql             传入的待执行的SQL语句
     * @param aParameterList     SQL中的对应参数
     * @param resultLevel        结果集合的level级别
     * @return 一个MongoDBDataStoreImpl.SqlHolder对象，封装最终传入MongoDB的SQL对象和执行SQL对应的参数
     * @throws AIException
     */
    public static MongoDBDataStoreImpl.SqlHolder getFinalSqlOfOracleDialect(Connection aConn, String strSql, Map aParameterList, int resultLevel) throws AIException {
        // aConn and resultLevel are not used; the SQL text goes straight to parameter handling.
        return sqlHandle(strSql, aParameterList);
    }

    /**
     * 最终传入MongoDB中执行结果集的query封装
     *
     * @param aConn             数据库连接
     * @param aType             entity的type实例
     * @param attrList          期望获取的字段列表
     * @param aCondition        查询的condition条件
     * @param aParameterList    condition条件对应的参数列表
     * @param aStartNum         起始行号
     * @param aEndNum           结束行号
     * @param aFkFlag           外键标志
     * @param aDistinctFlag     数据是否去重
     * @param aExtenBOArray     扩展BO数组
     * @return 一个MongoDBDataStoreImpl.SqlHolder对象，封装最终传入MongoDB的SQL对象和执行SQL对应的参数
     * @throws Exception
     */
    public static MongoDBDataStoreImpl.SqlHolder getFinalSqlOfOracleDialect(Connection aConn, ObjectType aType, String[] attrList,
                                                                            String aCondition, Map aParameterList, int aStartNum,
                                                                            int aEndNum, boolean aFkFlag, boolean aDistinctFlag,
                                                                            String[] aExtenBOArray) throws Exception {
        // Row range, foreign key, distinct and extension BO options all go into the SQL text the
        // dialect builds.
        String strSql = DialectFactory.getDialect().getSelectSQL(aConn, aType, attrList, aCondition,
                aStartNum, aEndNum, aFkFlag, aDistinctFlag, aExtenBOArray);
        // Throws whenever a temporary region id is set, before any parameter handling.
        if (CrossCenterStoreHelper.getTmpRegionId() != null) {
            throw new Exception("CrossCenterStoreHelper.getTmpRegionId() is not null.");
        }
        return sqlHandle(strSql, aParameterList);
    }

    /**
     * 将sql语句中的参数占位符替换为"?"，并按顺序收集对应的参数值
     *
     * @param strSql         待处理的sql语句
     * @param aParameterList 参数名与参数值的对应列表
     * @return MongoDBDataStoreImpl.SqlHolder对象封装
     * @throws AIException
     */
    private static MongoDBDataStoreImpl.SqlHolder sqlHandle(String strSql, Map aParameterList) throws AIException {
        // The trailing space ends a parameter sitting at the very end. For example, "WHERE ID =
        // :ID" becomes "... :ID ", so ":ID" is found with " " as its end marker.
        strSql = strSql + " ";
        String[] parameterNames = StringUtils.getParamFromString(strSql, ":", " ");
        ArrayList tempList = new ArrayList();
        // Only names present in the map are kept; other ":NAME" markers stay in the text as they
        // are. A null map keeps none.
        for (int i = 0; aParameterList != null && parameterNames != null && i < parameterNames.length; i++) {
            if (aParameterList.containsKey(parameterNames[i])) {
                tempList.add(parameterNames[i]);
            }
        }
        parameterNames = (String[]) tempList.toArray(new String[0]);
        if (LOG.isDebugEnabled())
            LOG.debug(strSql);
        // Each kept ":NAME " becomes "? ".
        strSql = StringUtils.replaceParamString(strSql, parameterNames, "? ", ":", " ");
        // Each "{NAME}" is replaced with the table name the map holds under the trimmed NAME, so
        // "{T}" with T mapped to "ORDER_01" becomes ORDER_01. A null map or a missing entry throws
        // AIException.
        String[] tableParameterNames = StringUtils.getParamFromString(strSql, "{", "}");
        if (tableParameterNames != null && tableParameterNames.length > 0) {
            if (aParameterList == null) {
                String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.bo.DataStoreImpl.sql_no_tableparam");
                throw new AIException(msg);
            }
            for (int i = 0; i < tableParameterNames.length; i++) {
                String actual_table_name = (String) aParameterList.get(tableParameterNames[i].trim());
                if (actual_table_name == null) {
                    String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.bo.DataStoreImpl.sql_no_tableparam");
                    throw new AIException(msg);
                }
                strSql = StringUtils.replaceParamString(strSql, "{" + tableParameterNames[i].trim() + "}", actual_table_name);
            }
        }
        // Values follow the order of the kept names. For example, "A = :X AND B = :Y " with {X=1,
        // Y=2} gives "A = ? AND B = ? " and [1, 2].
        List<Object> parameterValueList = new ArrayList();
        for (int i = 0; parameterNames != null && i < parameterNames.length; i++) {
            parameterValueList.add(aParameterList.get(parameterNames[i]));
        }
        return new MongoDBDataStoreImpl.SqlHolder(strSql, parameterValueList);
    }
}
