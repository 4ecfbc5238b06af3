/*
 * Loads and initializes a class by name, using the thread context loader and falling back to this
 * class's own loader when there is none.
 */
package com.ai.appframe2.web;

/**
 * 用WEB应用(线程上下文)的类加载器加载应用的类，如数据模型和BO引擎
 */
public class WebClassLoader {

	public static Class loadClass(String name) throws ClassNotFoundException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = WebClassLoader.class.getClassLoader();
		}
		return Class.forName(name, true, loader);
	}
}
