/*
 * Holds a service element's id and type attributes and its property children. MiscHelper reads
 * interfaceClass and implClass from these properties when it resolves classes.
 */
package com.ai.appframe2.complex.xml.cfg.services;

import com.ai.appframe2.complex.xml.XMLHelper;
import com.ai.appframe2.complex.xml.cfg.defaults.Property;

import org.dom4j.Element;

/**
 * 服务: 标识, 类型与属性(interfaceClass, implClass 等)
 */
public class Service {
	private String id;
	private String type;
	private Property[] propertys;

	public Service(Element e) {
		id = e.attributeValue("id");
		type = e.attributeValue("type");
		propertys = XMLHelper.getProperties(e);
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public Property[] getPropertys() {
		return propertys;
	}
}
