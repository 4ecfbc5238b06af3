/*
 * Collects name/value pairs and renders them as one flat XML string; HttpUtil.show uses it to
 * build the FLAG and MESSAGE reply.
 */
package com.ai.appframe2.web;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按顺序的名称/值，写成给客户端的XML：
 * &lt;CustomProperty&gt;&lt;Property Name="名称" Value="值"/&gt;...&lt;/CustomProperty&gt;
 * (没有单引号和换行，可放进JS的单引号字符串)
 */
public class CustomProperty {

	/**
	 * Insertion order is kept. Setting a name that already exists replaces its value but leaves it
	 * in its first position.
	 */
	private Map values = new LinkedHashMap();

	/** 每次给出新的对象 */
	public static CustomProperty getInstance() {
		return new CustomProperty();
	}

	public void clear() {
		values.clear();
	}

	public void set(String name, String value) {
		values.put(name, value);
	}

	public String toXmlString() {
		StringBuilder sb = new StringBuilder("<CustomProperty>");
		for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			sb.append("<Property Name=\"").append(escape((String) e.getKey())).append("\" Value=\"")
					.append(escape((String) e.getValue())).append("\"/>");
		}
		return sb.append("</CustomProperty>").toString();
	}

	private static String escape(String s) {
		// A null name or value renders as an empty attribute.
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Example: the value a<b & c is written as a&lt;b &amp; c.
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			case '\n': sb.append("&#10;"); break;
			case '\r': sb.append("&#13;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
