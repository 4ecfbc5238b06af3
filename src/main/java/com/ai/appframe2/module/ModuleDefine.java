/*
 * Parses one module file: service and event file names and initial entries are collected into
 * lists once in the constructor, while id, javaPackage and htmlDir are read from the kept root
 * each time they are asked for.
 */
package com.ai.appframe2.module;

import com.ai.appframe2.util.XmlUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * 模块文件:
 * &lt;module id="" javaPackage="" htmlDir=""&gt;
 *   &lt;service file=""/&gt; &lt;event file=""/&gt;
 *   &lt;initial class=""&gt;&lt;property name="" value=""/&gt;&lt;configdata&gt;...&lt;/configdata&gt;&lt;/initial&gt;
 * &lt;/module&gt;
 */
public class ModuleDefine {
	private Element root;
	private List serviceList = new ArrayList();
	private List eventList = new ArrayList();
	private List initialClass = new ArrayList();

	public ModuleDefine(InputStream in) throws Exception {
		// The root is kept for the attribute getters and toString.
		root = XmlUtil.parseXml(in);
		for (Iterator it = root.elements("service").iterator(); it.hasNext();) {
			// Only direct children of the root are read; a service or event without a file
			// attribute adds null.
			serviceList.add(((Element) it.next()).attributeValue("file"));
		}
		for (Iterator it = root.elements("event").iterator(); it.hasNext();) {
			eventList.add(((Element) it.next()).attributeValue("file"));
		}
		for (Iterator it = root.elements("initial").iterator(); it.hasNext();) {
			Element e = (Element) it.next();
			InitialClass c = new InitialClass();
			c.className = e.attributeValue("class");
			for (Iterator p = e.elements("property").iterator(); p.hasNext();) {
				c.properties.add(new PropertyDefine((Element) p.next()));
			}
			// Only the first configdata child is kept, or null when there is none; its content is
			// left unparsed.
			c.configData = e.element("configdata");
			initialClass.add(c);
		}
	}

	public List getServiceList() {
		return serviceList;
	}

	public List getEventList() {
		return eventList;
	}

	public List getInitialClass() {
		return initialClass;
	}

	public String getId() {
		// Null when the attribute is absent, as with javaPackage and htmlDir.
		return root.attributeValue("id");
	}

	public String getJavaPackage() {
		return root.attributeValue("javaPackage");
	}

	public String getHtmlDir() {
		return root.attributeValue("htmlDir");
	}

	public String toString() {
		return XmlUtil.formatElement(root);
	}

	/**
	 * Plain holder filled by the constructor; properties holds PropertyDefine objects in document
	 * order.
	 */
	public static class InitialClass {
		public String className;
		public List properties = new ArrayList();
		public Element configData;
	}

	/**
	 * Behaves like the shared base, built from one property element of a module file.
	 */
	public static class PropertyDefine extends com.ai.appframe2.util.PropertyDefine {
		public PropertyDefine(Element e) {
			super(e);
		}
	}
}
