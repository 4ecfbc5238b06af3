/*
 * Reads and writes business-object rows over JDBC. retrieve builds the column list and asks the
 * dialect for the SELECT. It hands that SQL to query, which binds named parameters through prepare
 * and fills one data container per row, narrowing BigDecimal numbers with toJava. save checks each
 * container's state and issues a DELETE, INSERT or UPDATE, binding values through toJdbc and
 * calling afterSave after each statement runs. Overloads that take no connection borrow one from
 * the session and close it; those given a connection leave it open.
 */
package com.ai.appframe2.bo;

import com.ai.appframe2.bo.dialect.Dialect;
import com.ai.appframe2.bo.dialect.DialectFactory;
import com.ai.appframe2.common.AIDataBase;
import com.ai.appframe2.common.DataContainerInterface;
import com.ai.appframe2.common.ObjectType;
import com.ai.appframe2.common.Property;
import com.ai.appframe2.common.RemoteDataStore;
import com.ai.appframe2.common.ServiceManager;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 通过JDBC存取BO数据
 */
public class DataStoreImpl implements DataStore, RemoteDataStore {
	private static transient Log log = LogFactory.getLog(DataStoreImpl.class);

	/**
	 * Group 1 is the parameter name, e.g. " WHERE ID = :ID" yields "ID"; prepare swaps each match
	 * for a placeholder.
	 */
	private static final Pattern PARAMETER = Pattern.compile(":(\\w+)");

	/**
	 * Requested names are upper-cased and de-duplicated, and any key property not yet present is
	 * appended. For example attrs {"name","id"} with key ID gives [NAME, ID], so every retrieved
	 * container holds its key properties.
	 */
	public DataContainerInterface[] retrieve(Connection aConn, Class aClass, ObjectType aType, String[] attrs,
			String aCondition, Map aParams, int aStartNum, int aEndNum, boolean aFkFlag, boolean aDistinctFlag,
			String[] aExtenBOArray) throws Exception {
		List names = new ArrayList();
		if (attrs == null || attrs.length == 0) {
			// A null or empty attrs selects every property of the type.
			names.addAll(aType.getProperties().keySet());
		} else {
			for (int i = 0; i < attrs.length; i++) {
				if (!names.contains(attrs[i].toUpperCase())) {
					names.add(attrs[i].toUpperCase());
				}
			}
			for (Iterator it = aType.getKeyProperties().keySet().iterator(); it.hasNext();) {
				Object key = it.next();
				if (!names.contains(key)) {
					names.add(key);
				}
			}
		}
		// query reads result column i+1 as names[i], so the column order of the generated SELECT
		// has to match this array.
		String sql = DialectFactory.getDialect().getSelectSQL(aConn, aType, (String[]) names.toArray(new String[0]),
				aCondition, aStartNum, aEndNum, aFkFlag, aDistinctFlag, aExtenBOArray);
		return query(aConn, aClass, aType, (String[]) names.toArray(new String[0]), sql, aParams);
	}

	public AIDataBase[] retrieve(Connection aConn, ObjectType aType, String[] attrs, String aCondition, Map aParams,
			int aStartNum, int aEndNum, boolean aFkFlag, boolean aDistinctFlag, String[] aExtenBOArray) throws Exception {
		// With no connection given, one is taken from the session and closed in finally; a
		// caller's connection is never closed here.
		Connection conn = aConn == null ? ServiceManager.getSession().getConnection() : aConn;
		try {
			return (AIDataBase[]) retrieve(conn, null, aType, attrs, aCondition, aParams, aStartNum, aEndNum, aFkFlag,
					aDistinctFlag, aExtenBOArray);
		} finally {
			if (aConn == null) {
				conn.close();
			}
		}
	}

	/**
	 * Raw SQL runs with no type or attribute list, so properties are named by column label and
	 * numbers are left as the driver returns them.
	 */
	public AIDataBase[] retrieve(String aSql, Map aParams) throws Exception {
		Connection conn = ServiceManager.getSession().getConnection();
		try {
			return (AIDataBase[]) query(conn, null, null, null, aSql, aParams);
		} finally {
			conn.close();
		}
	}

	/**
	 * Returns the first column of the first row produced by the dialect's system-date SQL.
	 */
	public Timestamp getSysDate() throws Exception {
		Connection conn = ServiceManager.getSession().getConnection();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(DialectFactory.getDialect().getSysDateSQL());
			rs.next();
			return rs.getTimestamp(1);
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (stmt != null) {
				stmt.close();
			}
			conn.close();
		}
	}

	/** 执行查询，attrs为null时按结果集的列名取值 */
	private DataContainerInterface[] query(Connection aConn, Class aClass, ObjectType aType, String[] attrs,
			String aSql, Map aParams) throws Exception {
		// prepare fills this list with the bound values, in placeholder order.
		List values = new ArrayList();
		PreparedStatement stmt = prepare(aConn, aSql, aParams, values);
		try {
			ResultSet rs = stmt.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			List list = new ArrayList();
			while (rs.next()) {
				DataContainer dc = (DataContainer) DataContainerFactory.createDataContainerInstance(aClass, aType);
				// Without attrs the row width comes from the result-set metadata instead.
				int count = attrs == null ? meta.getColumnCount() : attrs.length;
				for (int i = 0; i < count; i++) {
					String name = attrs == null ? meta.getColumnLabel(i + 1) : attrs[i];
					Property p = aType == null ? null : aType.getProperty(name);
					// Numeric narrowing happens only when a type is known and it defines the
					// property; otherwise toJava gets a null type and returns the raw value.
					dc.initProperty(name, toJava(rs.getObject(i + 1), p == null ? null : p.getJavaDataType()));
				}
				list.add(dc);
			}
			rs.close();
			// The factory supplies an array typed by aClass, and toArray fills it, so the runtime
			// element type follows aClass.
			DataContainerInterface[] result = DataContainerFactory.createDataContainerArray(aClass, list.size());
			return (DataContainerInterface[]) list.toArray(result);
		} finally {
			stmt.close();
		}
	}

	public void save(Connection aConn, DataContainerInterface[] aDcs) throws Exception {
		// A null array saves nothing. Rows are written one at a time; if a statement throws, the
		// later containers are not saved and that row's afterSave is not called.
		for (int i = 0; aDcs != null && i < aDcs.length; i++) {
			DataContainer dc = (DataContainer) aDcs[i];
			ObjectType type = dc.getObjectType();
			StringBuilder sql = new StringBuilder();
			List values = new ArrayList();
			if (dc.isDeleted()) {
				// A row both created and deleted never reached the table, so no statement is
				// issued for it.
				if (dc.isNew()) {
					continue;
				}
				sql.append("DELETE FROM ").append(type.getMapingEnty());
				appendKeyCondition(sql, dc, values);
			} else if (dc.isNew()) {
				StringBuilder marks = new StringBuilder();
				sql.append("INSERT INTO ").append(type.getMapingEnty()).append(" (");
				// Only entries in m_newValues become columns. The emptiness of values decides the
				// comma, so {NAME=a, AGE=3} gives "(NAME,AGE) VALUES (?,?)" with values [a, 3].
				for (Iterator it = dc.m_newValues.entrySet().iterator(); it.hasNext();) {
					Map.Entry e = (Map.Entry) it.next();
					sql.append(values.isEmpty() ? "" : ",").append(getColumnName(type, (String) e.getKey()));
					marks.append(values.isEmpty() ? "?" : ",?");
					values.add(e.getValue());
				}
				sql.append(") VALUES (").append(marks).append(")");
			} else if (dc.isModified()) {
				sql.append("UPDATE ").append(type.getMapingEnty()).append(" SET ");
				for (Iterator it = dc.m_newValues.entrySet().iterator(); it.hasNext();) {
					Map.Entry e = (Map.Entry) it.next();
					// Only changed properties are SET. appendKeyCondition then adds the key values
					// after them, so the SET placeholders come before the WHERE ones.
					sql.append(values.isEmpty() ? "" : ",").append(getColumnName(type, (String) e.getKey())).append(" = ?");
					values.add(e.getValue());
				}
				appendKeyCondition(sql, dc, values);
			} else {
				// Containers that are unchanged get no statement and no afterSave.
				continue;
			}
			if (log.isDebugEnabled()) {
				log.debug(sql + " " + values);
			}
			PreparedStatement stmt = aConn.prepareStatement(sql.toString());
			try {
				for (int j = 0; j < values.size(); j++) {
					stmt.setObject(j + 1, toJdbc(values.get(j)));
				}
				stmt.executeUpdate();
			} finally {
				stmt.close();
			}
			// Runs only after executeUpdate has returned.
			dc.afterSave();
		}
	}

	/**
	 * Appends " WHERE K1 = ? AND K2 = ?" for each key and binds the value getOldObj gives for that
	 * key. Keys [ID, SEQ] produce " WHERE ID = ? AND SEQ = ?".
	 */
	private void appendKeyCondition(StringBuilder aSql, DataContainer aDc, List aValues) throws Exception {
		String[] keys = aDc.getKeyPropertyNames();
		// With no key there would be no WHERE clause, and the UPDATE or DELETE would hit every row
		// of the table, so an exception is thrown instead.
		if (keys.length == 0) {
			throw new Exception(AppframeLocaleFactory.getResource("com.ai.appframe2.bo.DataStoreImpl.no_key",
					new String[] { aDc.getObjectType().getFullName() }));
		}
		for (int i = 0; i < keys.length; i++) {
			aSql.append(i == 0 ? " WHERE " : " AND ").append(getColumnName(aDc.getObjectType(), keys[i])).append(" = ?");
			aValues.add(aDc.getOldObj(keys[i]));
		}
	}

	/**
	 * Maps a property name to its column; a name the type does not know is used as the column name
	 * unchanged.
	 */
	private static String getColumnName(ObjectType aType, String aName) {
		Property p = aType.getProperty(aName);
		return p == null ? aName : p.getColumnName();
	}

	/** 把SQL中 :名称 形式的参数换成?，值按顺序放入aValues */
	private static PreparedStatement prepare(Connection aConn, String aSql, Map aParams, List aValues) throws Exception {
		// Names missing from aParams, or any name when aParams is null, stay in the SQL as literal
		// text. "A = :A AND B = :B" with {A=1} becomes "A = ? AND B = :B" with values [1]. A name
		// that repeats yields one placeholder and one value per use.
		Matcher m = PARAMETER.matcher(aSql);
		StringBuffer sql = new StringBuffer();
		while (m.find()) {
			if (aParams != null && aParams.containsKey(m.group(1))) {
				aValues.add(aParams.get(m.group(1)));
				m.appendReplacement(sql, "?");
			}
		}
		m.appendTail(sql);
		if (log.isDebugEnabled()) {
			log.debug(sql + " " + aValues);
		}
		PreparedStatement stmt = aConn.prepareStatement(sql.toString());
		for (int i = 0; i < aValues.size(); i++) {
			stmt.setObject(i + 1, toJdbc(aValues.get(i)));
		}
		return stmt;
	}

	/**
	 * A plain java.util.Date becomes a Timestamp with the same milliseconds. java.sql.Time is also
	 * a java.util.Date subclass and is not excluded, so it is converted too. java.sql.Date,
	 * Timestamp and every non-date value pass through unchanged.
	 */
	private static Object toJdbc(Object aValue) {
		if (aValue instanceof java.util.Date && !(aValue instanceof java.sql.Date || aValue instanceof Timestamp)) {
			return new Timestamp(((java.util.Date) aValue).getTime());
		}
		return aValue;
	}

	/** 数值按属性的Java类型转换(数据库的NUMBER读出为BigDecimal) */
	private static Object toJava(Object aValue, String aJavaDataType) {
		// Only BigDecimal values with a known type are converted. The type is cut to its
		// lower-cased simple name, so "java.lang.Long" and "long" both select Long.
		if (!(aValue instanceof BigDecimal) || aJavaDataType == null) {
			return aValue;
		}
		BigDecimal v = (BigDecimal) aValue;
		String type = aJavaDataType.substring(aJavaDataType.lastIndexOf('.') + 1).toLowerCase();
		if (type.equals("long")) {
			// longValue drops any fraction, e.g. 3.7 becomes 3. A type other than long,
			// int/integer or double, such as float, keeps the BigDecimal.
			return new Long(v.longValue());
		} else if (type.equals("int") || type.equals("integer")) {
			return new Integer(v.intValue());
		} else if (type.equals("double")) {
			return new Double(v.doubleValue());
		}
		return aValue;
	}

}
