/*
 * Small replacement for the Borland XML data-binding runtime (com.borland.xml.toolkit):
 * an XML element with its attributes, text and children (Element and Comment objects).
 */
package com.borland.xml.toolkit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Element implements Serializable {
	private String name;
	private String text;
	private Map attributes = new LinkedHashMap();
	private List children = new ArrayList();

	public Element(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getAttribute(String attrName) {
		return (String) attributes.get(attrName);
	}

	public void setAttribute(String attrName, String value) {
		if (value == null) {
			attributes.remove(attrName);
		} else {
			attributes.put(attrName, value);
		}
	}

	public Map getAttributes() {
		return attributes;
	}

	public void addAttribute(Attribute attr) {
		if (attr != null) {
			setAttribute(attr.getName(), attr.getValue());
		}
	}

	public void addComment(List comments) {
		if (comments == null) {
			return;
		}
		for (Iterator it = comments.iterator(); it.hasNext();) {
			Object c = it.next();
			if (c instanceof Comment) {
				children.add(c);
			} else if (c != null) {
				children.add(new Comment(c.toString()));
			}
		}
	}

	public void addContent(Element child) {
		if (child != null) {
			children.add(child);
		}
	}

	public List getChildObjects() {
		return children;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
