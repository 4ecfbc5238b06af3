/*
 * Small replacement for the Borland XML data-binding runtime (com.borland.xml.toolkit):
 * an XML comment kept beside the elements it precedes.
 */
package com.borland.xml.toolkit;

import java.io.Serializable;

public class Comment implements Serializable {
	private String text;

	public Comment(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
