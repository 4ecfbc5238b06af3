/*
 * Holds the caches section's accelerate element: the enable and match attributes as raw strings,
 * plus its property children read through XMLHelper.getProperties.
 */
package com.ai.appframe2.complex.xml.cfg.caches;

import com.ai.appframe2.complex.xml.XMLHelper;
import com.ai.appframe2.complex.xml.cfg.defaults.Property;

import org.dom4j.Element;

/**
 * 缓存加速: 是否启用, 匹配的服务器名称与属性
 */
public class Accelerate {
	private String enable;
	private String match;
	private Property[] propertys;

	public Accelerate(Element e) {
		enable = e.attributeValue("enable");
		match = e.attributeValue("match");
		propertys = XMLHelper.getProperties(e);
	}

	public String getEnable() {
		return enable;
	}

	public String getMatch() {
		return match;
	}

	public Property[] getPropertys() {
		return propertys;
	}
}
