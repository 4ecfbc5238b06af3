/*
 * Holds the name and XML text of a field set built at runtime, and gives the XML back as a fresh
 * byte stream in the framework's default charset on each call.
 */
package com.ai.appframe2.web.tag;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import com.ai.appframe2.util.charset.CharsetFactory;

/**
 * 应用在运行时构造的字段集: 名称和 .set 格式(ROOTINFO)的 XML
 */
public class AutoSet {
	private String name;
	private String xml;

	public AutoSet(String aName, String aXml) {
		name = aName;
		xml = aXml;
	}

	public String getName() {
		return name;
	}

	public InputStream getXmlInputStream() {
		try {
			// The stream is encoded again on every call. A null xml throws NullPointerException,
			// and an unsupported default charset becomes IllegalStateException.
			return new ByteArrayInputStream(xml.getBytes(CharsetFactory.getDefaultCharset()));
		} catch (UnsupportedEncodingException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
