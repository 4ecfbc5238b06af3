/*
 * Small replacement for the Borland XML data-binding runtime (com.borland.xml.toolkit):
 * the validation errors collected over a tree of binding objects.
 */
package com.borland.xml.toolkit;

import java.util.ArrayList;
import java.util.List;

public class ErrorList {
	private List errors = new ArrayList();

	public void add(ErrorList other) {
		if (other != null) {
			errors.addAll(other.errors);
		}
	}

	public void add(ElementError error) {
		if (error != null) {
			errors.add(error);
		}
	}

	public int size() {
		return errors.size();
	}

	public String toString() {
		return errors.toString();
	}
}
