/*
 * Picks a ResourceLoader implementation according to what the path points to.
 */
package com.ai.appframe2.util.resource;

import java.io.File;

/**
 * 按路径选择资源装载者: 目录, .jar 或 .zip; 其他为 null
 */
public class ResourceLoaderUtil {

	public static ResourceLoader getResourceLoader(String path, String owner)
			throws ResourceLoaderException {
		File f = new File(path);
		// A missing path returns null rather than throwing, and so does a file with another
		// extension; callers must check for null.
		if (!f.exists()) {
			return null;
		}
		if (f.isDirectory()) {
			return new DirectoryResourceLoader(path, owner);
		}
		// The extension test ignores case, so LIB.JAR counts as a jar.
		String name = f.getName().toLowerCase();
		if (name.endsWith(".jar")) {
			return new JarResourceLoader(path);
		}
		if (name.endsWith(".zip")) {
			return new ZipResourceLoader(path);
		}
		return null;
	}
}
