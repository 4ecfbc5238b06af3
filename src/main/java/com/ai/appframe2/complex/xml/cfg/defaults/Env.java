/*
 * Describes a remote environment built either from an env element or in code: its name, center,
 * big district and group attributes, plus a growable property list. The no-argument constructor
 * together with setName and addProperty lets code assemble an env without XML. getProperties
 * returns a new array on each call. toString prints every field, and UipEnvCache.listGroups shows
 * these lines per cluster.
 */
package com.ai.appframe2.complex.xml.cfg.defaults;

import com.ai.appframe2.complex.xml.XMLHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dom4j.Element;

/**
 * 远程环境: 名称, 中心, 大区, 分组(normal/cross)与属性
 */
public class Env {
	private String name;
	private String center;
	private String bigdistrict;
	private String group;
	private List properties = new ArrayList();

	public Env() {
	}

	public Env(Element e) {
		name = e.attributeValue("name");
		center = e.attributeValue("center");
		bigdistrict = e.attributeValue("bigdistrict");
		group = e.attributeValue("group");
		properties.addAll(Arrays.asList(XMLHelper.getProperties(e)));
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCenter() {
		return center;
	}

	public String getBigdistrict() {
		return bigdistrict;
	}

	public String getGroup() {
		return group;
	}

	public void addProperty(Property property) {
		properties.add(property);
	}

	public Property[] getProperties() {
		return (Property[]) properties.toArray(new Property[0]);
	}

	public String toString() {
		return "env[name=" + name + ",center=" + center + ",bigdistrict=" + bigdistrict + ",group=" + group
				+ ",properties=" + properties + "]";
	}
}
