/*
 * Checked exception that resource loaders throw, carrying a message.
 */
package com.ai.appframe2.util.resource;

public class ResourceLoaderException extends Exception {

	public ResourceLoaderException(String msg) {
		super(msg);
	}
}
