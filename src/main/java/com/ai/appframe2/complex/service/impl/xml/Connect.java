/*
 * Holds one connect element of the client file, pairing its name attribute with its appcluster
 * attribute; a missing attribute stays null.
 */
package com.ai.appframe2.complex.service.impl.xml;

import org.dom4j.Element;

/**
 * 客户端连接: 业务中心名称 -> 应用集群组
 */
public class Connect {
	private String name;
	private String appcluster;

	public Connect(Element e) {
		name = e.attributeValue("name");
		appcluster = e.attributeValue("appcluster");
	}

	public String getName() {
		return name;
	}

	public String getAppcluster() {
		return appcluster;
	}
}
