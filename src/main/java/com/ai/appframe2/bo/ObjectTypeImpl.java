/*
 * Builds the metadata of one business object from a parsed descriptor element: its full name, what
 * it maps to, and its properties. Properties are keyed by upper-cased name in file order, and key
 * properties are also kept in a second map. getProperty upper-cases its argument, so lookups
 * ignore case. Dialect uses the mapping type and text to build the FROM clause.
 */
package com.ai.appframe2.bo;

import com.ai.appframe2.common.ObjectType;
import com.ai.appframe2.common.Property;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.Element;

/**
 * 由.bo文件定义的BO元数据：
 * &lt;bo name="包.名称" table="表名"&gt; (或 query="SQL")
 *   &lt;property name="属性" type="Long" column="列名" key="true"/&gt; ...
 * &lt;/bo&gt;
 */
public class ObjectTypeImpl implements ObjectType, Serializable {

	private String m_fullName;
	private String m_mapingEntyType;
	private String m_mapingEnty;
	private Map<String, Property> m_properties = new LinkedHashMap<String, Property>();
	private Map<String, Property> m_keyProperties = new LinkedHashMap<String, Property>();

	public ObjectTypeImpl(Element aRoot) {
		m_fullName = aRoot.attributeValue("name");
		m_mapingEnty = aRoot.attributeValue("table");
		m_mapingEntyType = "table";
		// With no table attribute, the query text is used and the type becomes query. If both
		// attributes are absent, the entity is null while the type still says query.
		if (m_mapingEnty == null) {
			m_mapingEnty = aRoot.attributeValue("query");
			m_mapingEntyType = "query";
		}
		for (Iterator it = aRoot.elementIterator("property"); it.hasNext();) {
			Element e = (Element) it.next();
			PropertyImpl p = new PropertyImpl(e.attributeValue("name").toUpperCase(), e.attributeValue("type"),
					e.attributeValue("column"));
			// A repeated property name replaces the earlier entry but keeps the earlier entry's
			// position in the map.
			m_properties.put(p.m_name, p);
			if ("true".equalsIgnoreCase(e.attributeValue("key"))) {
				m_keyProperties.put(p.m_name, p);
			}
		}
	}

	public String getFullName() {
		return m_fullName;
	}

	public Map<String, Property> getKeyProperties() {
		return m_keyProperties;
	}

	public Map<String, Property> getProperties() {
		return m_properties;
	}

	public Property getProperty(String aName) {
		return m_properties.get(aName.toUpperCase());
	}

	public String getMapingEntyType() {
		return m_mapingEntyType;
	}

	public String getMapingEnty() {
		return m_mapingEnty;
	}

	static class PropertyImpl implements Property, Serializable {
		String m_name;
		String m_javaDataType;
		String m_columnName;

		PropertyImpl(String aName, String aJavaDataType, String aColumnName) {
			m_name = aName;
			m_javaDataType = aJavaDataType == null ? "String" : aJavaDataType;
			// The type defaults to String. The column defaults to the already upper-cased property
			// name, and an explicit column is upper-cased too, so name="staffId" with no column
			// gives column STAFFID.
			m_columnName = aColumnName == null ? aName : aColumnName.toUpperCase();
		}

		public String getName() {
			return m_name;
		}

		public String getJavaDataType() {
			return m_javaDataType;
		}

		public String getColumnName() {
			return m_columnName;
		}
	}

}
