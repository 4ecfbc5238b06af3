/*
 * Holds a dao element's id attribute, which is null when absent.
 */
package com.ai.appframe2.complex.xml.cfg.daos;

import org.dom4j.Element;

/**
 * DAO 标识
 */
public class Dao {
	private String id;

	public Dao(Element e) {
		id = e.attributeValue("id");
	}

	public String getId() {
		return id;
	}
}
