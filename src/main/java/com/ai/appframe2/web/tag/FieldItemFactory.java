/*
 * Returns a new FieldItemImpl with its default settings on each call.
 */
package com.ai.appframe2.web.tag;

public class FieldItemFactory {

	public static FieldItemInterface getNewInstance() {
		return new FieldItemImpl();
	}
}
