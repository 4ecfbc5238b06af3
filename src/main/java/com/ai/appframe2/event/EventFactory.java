/*
 * Keeps a global map from event name to class name, filled by addModule from event files located
 * through AIRootConfig. Each call adds the event children of its file's root. A later definition
 * of the same name replaces an earlier one, and lookups of unknown names return null.
 */
package com.ai.appframe2.event;

import com.ai.appframe2.common.AIRootConfig;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.Element;
import com.ai.appframe2.util.XmlUtil;

/**
 * 模块的事件定义: &lt;events&gt;&lt;event name="" class=""/&gt;&lt;/events&gt;
 */
public class EventFactory {
	private static final Map EVENTS = new ConcurrentHashMap();

	public static void addModule(String eventFile) throws Exception {
		InputStream in = AIRootConfig.getConfigInfo(eventFile);
		if (in == null) {
			throw new Exception("event file not found: " + eventFile);
		}
		Element root = XmlUtil.parseXml(in);
		for (Iterator it = root.elements("event").iterator(); it.hasNext();) {
			Element e = (Element) it.next();
			// ConcurrentHashMap rejects null keys and values, so an event element without a name
			// or class attribute throws a NullPointerException.
			EVENTS.put(e.attributeValue("name"), e.attributeValue("class"));
		}
	}

	public static String getEventClass(String name) {
		return (String) EVENTS.get(name);
	}
}
