/*
 * Holds one cache element's id, source, datatype and accelerate attributes as raw strings. The XML
 * attribute is spelled lowercase as datatype, and an absent attribute stays null.
 */
package com.ai.appframe2.complex.xml.cfg.caches;

import org.dom4j.Element;

/**
 * 缓存: 标识, 数据来源, 数据类型, 是否加速("true")
 */
public class Cache {
	private String id;
	private String source;
	private String dataType;
	private String accelerate;

	public Cache(Element e) {
		id = e.attributeValue("id");
		source = e.attributeValue("source");
		dataType = e.attributeValue("datatype");
		accelerate = e.attributeValue("accelerate");
	}

	public String getId() {
		return id;
	}

	public String getSource() {
		return source;
	}

	public String getDataType() {
		return dataType;
	}

	public String getAccelerate() {
		return accelerate;
	}
}
