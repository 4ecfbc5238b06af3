/*
 * Contract for listing resources with a given suffix and for opening one resource by name as a
 * stream.
 */
package com.ai.appframe2.util.resource;

import java.io.InputStream;

/**
 * 从一个目录或包文件中列出和打开资源
 */
public interface ResourceLoader {

	public Resource[] listResources(String suffix) throws ResourceLoaderException;

	public InputStream loadResource(String name) throws ResourceLoaderException;
}
