/*
 * Parses the first proxy and first datasource children of the defaults element. Either field stays
 * null when its child is missing, so callers must check for null.
 */
package com.ai.appframe2.complex.xml.cfg.defaults;

import org.dom4j.Element;

/**
 * defaults 部分: proxy 与 datasource
 */
public class Defaults {
	private Proxy proxy;
	private Datasource datasource;

	public Defaults(Element e) {
		proxy = e.element("proxy") == null ? null : new Proxy(e.element("proxy"));
		datasource = e.element("datasource") == null ? null : new Datasource(e.element("datasource"));
	}

	public Proxy getProxy() {
		return proxy;
	}

	public Datasource getDatasource() {
		return datasource;
	}
}
