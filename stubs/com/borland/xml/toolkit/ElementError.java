/*
 * Small replacement for the Borland XML data-binding runtime (com.borland.xml.toolkit):
 * a validation error naming a required child element that is missing.
 */
package com.borland.xml.toolkit;

public class ElementError {
	private XmlObject parent;
	private Class missingChildClass;

	public ElementError(XmlObject parent, Class missingChildClass) {
		this.parent = parent;
		this.missingChildClass = missingChildClass;
	}

	public String toString() {
		return "<" + (parent == null ? "" : parent.get_TagName()) + "> misses <" + missingChildClass.getName().substring(missingChildClass.getName().lastIndexOf('.') + 1) + ">";
	}
}
