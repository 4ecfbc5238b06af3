/*
 * Holds an MBean definition read from an XML element's name and class attributes. dom4j gives null
 * for a missing attribute.
 */
package com.ai.appframe2.complex.mbean.xml;

import org.dom4j.Element;

/**
 * 框架 MBean 定义: 对象名与实现类
 */
public class MBean {
	private String name;
	private String clazz;

	public MBean(Element e) {
		name = e.attributeValue("name");
		clazz = e.attributeValue("class");
	}

	public String getName() {
		return name;
	}

	public String getClazz() {
		return clazz;
	}
}
