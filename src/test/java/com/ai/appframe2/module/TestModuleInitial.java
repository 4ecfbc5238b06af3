/*
 * Module initial class whose setters store their values in static fields, so the test can read
 * what the module loader passed; initial() records success only when count is 3 and a config
 * element was given.
 */
package com.ai.appframe2.module;

import org.dom4j.Element;

public class TestModuleInitial implements ModuleInitial {
	static int count;
	static String title;
	static Element configData;
	static boolean initialised;

	public void setCount(int count) {
		TestModuleInitial.count = count;
	}

	public void setTitle(String title) {
		TestModuleInitial.title = title;
	}

	public void setConfigData(Element configData) {
		TestModuleInitial.configData = configData;
	}

	public void initial() {
		initialised = count == 3 && configData != null;
	}
}
