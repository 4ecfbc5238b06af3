package com.ai.appframe2.web;

/**
 * 用线程的上下文类加载器加载应用的类(数据模型等)
 */
public class WebClassLoader {

	public static Class loadClass(String name) throws ClassNotFoundException {
		return Class.forName(name, true, Thread.currentThread().getContextClassLoader());
	}
}
