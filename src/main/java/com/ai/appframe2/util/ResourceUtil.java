/*
 * Loads a properties file found through the thread's context class loader.
 */
package com.ai.appframe2.util;

import java.net.URL;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * 类路径上的资源
 */
public class ResourceUtil {
	/** 读类路径上的属性文件；值不按逗号拆分 */
	public static PropertiesConfiguration loadPropertiesConfigurationFromClassPath(String name)
			throws ConfigurationException {
		// A missing resource throws ConfigurationException carrying the name, so load is never
		// called with a null URL.
		URL url = Thread.currentThread().getContextClassLoader().getResource(name);
		if (url == null) {
			throw new ConfigurationException(name);
		}
		PropertiesConfiguration pc = new PropertiesConfiguration();
		// This must be set before load, so that a value such as a,b stays one string instead of a
		// list.
		pc.setDelimiterParsingDisabled(true);
		pc.load(url);
		return pc;
	}
}
