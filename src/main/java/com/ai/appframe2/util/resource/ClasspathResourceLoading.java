/*
 * Finds resources across a static set of path entries, seeded from java.class.path when the class
 * loads and changed through clear and addPath. For each entry, ResourceLoaderUtil supplies a
 * loader, which either lists every resource whose name ends with a suffix or opens a stream for a
 * named resource. An entry whose loader is null is skipped. An exception from one entry is printed
 * and does not stop the others.
 */
package com.ai.appframe2.util.resource;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

public class ClasspathResourceLoading {

	/**
	 * Key and value are the same path string, so the map acts as a set: duplicate entries
	 * collapse, and iteration follows HashMap order, not classpath order.
	 */
	private static HashMap pathsMap = new HashMap();

	static {
		// 1. Loading CLASS_PATH
		String classpath = System.getProperty("java.class.path");
		// 2. Init the class path map
		String[] tmppaths = StringUtils.split(classpath, System
				.getProperty("path.separator"));
		for (int i = 0; i < tmppaths.length; i++) {
			pathsMap.put(tmppaths[i], tmppaths[i]);
		}
	}

	public static void clear() {
		pathsMap.clear();
	}

	public static void addPath(String path) {
		pathsMap.put(path, path);
	}

	/**
	 * 加载所有指定类型的资源
	 * 
	 * @param suffix
	 * @return
	 */
	public static Resource[] loadAllClassPathResources(String suffix) {
		// null is returned only when there are no entries at all; entries with no matches give an
		// empty array.
		String[] paths = (String[]) pathsMap.keySet().toArray(new String[]{});
		if (paths != null && paths.length > 0) {
			ArrayList list = new ArrayList();
			for (int i = 0; i < paths.length; i++) {
				try {
					ResourceLoader loader = ResourceLoaderUtil
							.getResourceLoader(paths[i], paths[i]);
					if (loader == null) {
						continue;
					}
					Resource[] re = loader.listResources(suffix);
					if (re != null && re.length > 0) {
						for (int j = 0; j < re.length; j++) {
							list.add(re[j]);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return (Resource[]) list.toArray(new Resource[]{});
		} else {
			return null;
		}

	}

	/**
	 * 加载指定名称的资源流
	 * 
	 * @param name
	 * @return
	 * @throws ResourceLoaderException
	 */
	public InputStream loadResource(String name) throws ResourceLoaderException {
		String[] paths = (String[]) pathsMap.keySet().toArray(new String[]{});
		if (paths != null && paths.length > 0) {
			InputStream in = null;
			// The first non-null stream in map order is returned, so when several entries hold the
			// same name, which one wins depends on HashMap ordering.
			for (int i = 0; i < paths.length; i++) {
				try {
					ResourceLoader loader = ResourceLoaderUtil
							.getResourceLoader(paths[i], paths[i]);
					if (loader == null) {
						continue;
					}
					in = loader.loadResource(name);
					if (in == null) {
						continue;
					} else {
						return in;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Reached both when no entry has the resource and when every attempt threw.
			throw new ResourceLoaderException(
					"The specified resource has not found!");
		} else {
			throw new ResourceLoaderException(
					"The specified resource has not found!");
		}
	}

	public static String[] getAllClassPath() {
		return (String[]) pathsMap.keySet().toArray(new String[]{});
	}

	public static void main(String[] args) {
		// Lists every ".bo" resource on the classpath with its alias, owner and name.
		Resource[] resources = loadAllClassPathResources(".bo");
		if (resources == null || resources.length <= 0) {
			System.out.println("There are no specified resources!");
			return;
		}
		for (int i = 0; i < resources.length; i++) {
			System.out.println(resources[i].getAlias() + " -- "
					+ resources[i].getOwner() + " -- "
					+ resources[i].getName());
		}
	}
}
