/*
 * A mutable name and value pair. toString gives "name=value", printing "null" for an unset part.
 */
package com.ai.appframe2.complex.xml.cfg.defaults;

/**
 * 配置属性 name/value
 */
public class Property {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String toString() {
		return name + "=" + value;
	}
}
