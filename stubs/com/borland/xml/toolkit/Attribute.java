/*
 * Small replacement for the Borland XML data-binding runtime (com.borland.xml.toolkit):
 * an attribute declaration of a binding class and its current value.
 */
package com.borland.xml.toolkit;

import java.io.Serializable;

public class Attribute implements Serializable {
	private String name;
	private String type;
	private String use;
	private String defaultValue;
	private String value;

	public Attribute(String name, String type, String use, String defaultValue) {
		this.name = name;
		this.type = type;
		this.use = use;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/** This attribute for Element.addAttribute, or null when it has no value to write. */
	public Attribute marshal() {
		return value == null ? null : this;
	}
}
