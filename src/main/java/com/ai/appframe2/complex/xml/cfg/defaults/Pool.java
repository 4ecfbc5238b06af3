/*
 * Holds a pool element's name and primary attributes as raw strings, with primary not parsed as a
 * boolean here, plus its property children read through XMLHelper.getProperties.
 */
package com.ai.appframe2.complex.xml.cfg.defaults;

import com.ai.appframe2.complex.xml.XMLHelper;

import org.dom4j.Element;

/**
 * 连接池: 名称, 是否主库("true")与属性
 */
public class Pool {
	private String name;
	private String primary;
	private Property[] properties;

	public Pool(Element e) {
		name = e.attributeValue("name");
		primary = e.attributeValue("primary");
		properties = XMLHelper.getProperties(e);
	}

	public String getName() {
		return name;
	}

	public String getPrimary() {
		return primary;
	}

	public Property[] getProperties() {
		return properties;
	}
}
