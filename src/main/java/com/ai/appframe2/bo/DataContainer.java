/*
 * Holds one business-object row as two ordered maps: values loaded from the database and values
 * set since. It also keeps a delete flag and the row's ObjectType. Reads prefer the set value over
 * the loaded one. isNew and isModified depend only on which map is empty, and afterSave folds the
 * set values into the loaded ones.
 */
package com.ai.appframe2.bo;

import com.ai.appframe2.common.AIDataBase;
import com.ai.appframe2.common.DataContainerInterface;
import com.ai.appframe2.common.ObjectType;
import com.ai.appframe2.common.ServiceManager;

import java.io.Serializable;
import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 通用的BO数据行：原值、修改后的值、删除标志和对象类型。
 * 没有原值的是新增行；属性名统一为大写。
 */
public class DataContainer implements DataContainerInterface, AIDataBase, Serializable {

	ObjectType m_type;
	/**
	 * Loaded values keyed by upper-cased name, in insertion order; an empty map means the row is
	 * new.
	 */
	Map m_oldValues = new LinkedHashMap();
	/**
	 * Values set since loading or since the last afterSave; any entry marks the row modified, even
	 * one equal to the loaded value.
	 */
	Map m_newValues = new LinkedHashMap();
	boolean m_deleted = false;

	public DataContainer() {
	}

	public DataContainer(ObjectType aType) {
		m_type = aType;
	}

	/**
	 * Tries the upper-cased name in the set values, then in the loaded values, and finally the
	 * name exactly as given. The last step finds keys stored by initPropertyNoUpperCase: "name"
	 * stored as "name" misses twice as "NAME" and is found by the last lookup.
	 */
	public Object get(String attr) {
		String name = attr.toUpperCase();
		if (m_newValues.containsKey(name)) {
			return m_newValues.get(name);
		}
		if (m_oldValues.containsKey(name)) {
			return m_oldValues.get(name);
		}
		return m_oldValues.get(attr);
	}

	public void set(String attr, Object value) {
		m_newValues.put(attr.toUpperCase(), value);
	}

	/** 设置初始值(从数据库读出的值) */
	public void initProperty(String attr, Object value) {
		m_oldValues.put(attr.toUpperCase(), value);
	}

	/**
	 * Keeps the key's case, so getOldObj and hasProperty, which upper-case their argument, miss
	 * mixed-case keys stored this way.
	 */
	public void initPropertyNoUpperCase(String attr, Object value) {
		m_oldValues.put(attr, value);
	}

	public Object getOldObj(String attr) {
		return m_oldValues.get(attr.toUpperCase());
	}

	public boolean hasProperty(String attr) {
		String name = attr.toUpperCase();
		return m_newValues.containsKey(name) || m_oldValues.containsKey(name);
	}

	public boolean isNew() {
		return m_oldValues.isEmpty();
	}

	public boolean isModified() {
		return !m_newValues.isEmpty();
	}

	public boolean isDeleted() {
		return m_deleted;
	}

	public void delete() {
		m_deleted = true;
	}

	public ObjectType getObjectType() {
		return m_type;
	}

	public String[] getKeyPropertyNames() {
		if (m_type == null) {
			return new String[0];
		}
		return m_type.getKeyProperties().keySet().toArray(new String[0]);
	}

	/** 保存后修改值成为原值 */
	void afterSave() {
		// Set values overwrite loaded ones. Afterwards isModified is false, and isNew is false if
		// anything had been set.
		m_oldValues.putAll(m_newValues);
		m_newValues.clear();
	}

	public void save() throws Exception {
		Connection conn = ServiceManager.getSession().getConnection();
		try {
			ServiceManager.getDataStore().save(conn, new DataContainerInterface[] { this });
		} finally {
			conn.close();
		}
	}

}
