/*
 * Holds a clazz element's name attribute and its property children, read in document order through
 * XMLHelper.getProperties.
 */
package com.ai.appframe2.complex.xml.cfg.defaults;

import com.ai.appframe2.complex.xml.XMLHelper;

import org.dom4j.Element;

/**
 * IServiceInvoke 实现类及其属性
 */
public class Clazz {
	private String name;
	private Property[] properties;

	public Clazz(Element e) {
		name = e.attributeValue("name");
		properties = XMLHelper.getProperties(e);
	}

	public String getName() {
		return name;
	}

	public Property[] getProperties() {
		return properties;
	}
}
