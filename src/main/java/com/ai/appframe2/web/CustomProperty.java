package com.ai.appframe2.web;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.ai.appframe2.common.Util;

/**
 * 按顺序的名字-值, 写成给客户端的XML: <CustomProperty><名字>值</名字>...</CustomProperty>
 */
public class CustomProperty {

	private Map values = new LinkedHashMap();

	public static CustomProperty getInstance() {
		return new CustomProperty();
	}

	public void clear() {
		values.clear();
	}

	public void set(String name, Object value) {
		values.put(name, value);
	}

	public String toXmlString() {
		StringBuilder sb = new StringBuilder("<CustomProperty>");
		for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			sb.append('<').append(e.getKey()).append('>');
			sb.append(e.getValue() == null ? "" : Util.checkAndTransStr(e.getValue().toString()));
			sb.append("</").append(e.getKey()).append('>');
		}
		return sb.append("</CustomProperty>").toString();
	}
}
