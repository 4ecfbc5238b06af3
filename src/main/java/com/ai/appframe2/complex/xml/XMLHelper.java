/*
 * Loads framework configuration lazily, once, from every appframe.xml visible to the context class
 * loader, or to this class's loader when none is set. Files are read in the loader's resource
 * order. The first defaults and first caches sections found are kept and later ones ignored, while
 * service, dao and mbean entries from all files and all matching sections are appended.
 * getInstance builds the single instance under the class lock. A configuration with no defaults
 * section anywhere fails.
 */
package com.ai.appframe2.complex.xml;

import com.ai.appframe2.complex.mbean.xml.MBean;
import com.ai.appframe2.complex.mbean.xml.MBeans;
import com.ai.appframe2.complex.xml.cfg.caches.Caches;
import com.ai.appframe2.complex.xml.cfg.daos.Dao;
import com.ai.appframe2.complex.xml.cfg.defaults.Defaults;
import com.ai.appframe2.complex.xml.cfg.defaults.Property;
import com.ai.appframe2.complex.xml.cfg.services.Service;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 框架配置: 类路径上的每个 appframe.xml (defaults, services, daos, caches, mbeans),
 * defaults 与 caches 取第一个出现的, services, daos 与 mbeans 依次合并.
 */
public final class XMLHelper {
	private static transient Log log = LogFactory.getLog(XMLHelper.class);

	public static final String CONFIG_FILE = "appframe.xml";

	private static XMLHelper instance = null;

	private Defaults defaults = null;
	private Caches caches = null;
	/**
	 * These lists grow across files. getServices and getDaos return new arrays on each call.
	 */
	private List services = new ArrayList();
	private List daos = new ArrayList();
	private MBeans mbeans = new MBeans();

	private XMLHelper() throws Exception {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = XMLHelper.class.getClassLoader();
		}
		Enumeration urls = loader.getResources(CONFIG_FILE);
		while (urls.hasMoreElements()) {
			URL url = (URL) urls.nextElement();
			log.info("load " + url);
			Element root = new SAXReader().read(url).getRootElement();
			// Only the first defaults element of each root is read, since dom4j's element(name)
			// returns the first match.
			if (defaults == null && root.element("defaults") != null) {
				defaults = new Defaults(root.element("defaults"));
			}
			if (caches == null && root.element("caches") != null) {
				caches = new Caches(root.element("caches"));
			}
			// children gathers items from every section element with that name, so a file may
			// split its services over several services blocks.
			for (Iterator it = children(root, "services", "service").iterator(); it.hasNext();) {
				services.add(new Service((Element) it.next()));
			}
			for (Iterator it = children(root, "daos", "dao").iterator(); it.hasNext();) {
				daos.add(new Dao((Element) it.next()));
			}
			for (Iterator it = children(root, "mbeans", "mbean").iterator(); it.hasNext();) {
				mbeans.addMBean(new MBean((Element) it.next()));
			}
		}
		// The check runs after all files are read, so the defaults may come from any one of them.
		if (defaults == null) {
			throw new Exception(CONFIG_FILE + ": no defaults");
		}
	}

	public static synchronized XMLHelper getInstance() {
		if (instance == null) {
			try {
				instance = new XMLHelper();
			} catch (Exception ex) {
				// The checked exception becomes unchecked. Because instance stays null after a
				// failure, the next getInstance call tries the whole load again.
				throw new RuntimeException(ex);
			}
		}
		return instance;
	}

	public Defaults getDefaults() {
		return defaults;
	}

	public Service[] getServices() {
		return (Service[]) services.toArray(new Service[0]);
	}

	public Dao[] getDaos() {
		return (Dao[]) daos.toArray(new Dao[0]);
	}

	public Caches getCaches() {
		return caches;
	}

	public MBeans getMBeans() {
		return mbeans;
	}

	/**
	 * Example: two daos blocks with 2 and 3 dao children give 5 elements, in document order.
	 */
	private static List children(Element root, String section, String item) {
		List rtn = new ArrayList();
		for (Iterator it = root.elements(section).iterator(); it.hasNext();) {
			rtn.addAll(((Element) it.next()).elements(item));
		}
		return rtn;
	}

	/**
	 * 元素下的 property 子元素
	 */
	public static Property[] getProperties(Element e) {
		// A missing name or value attribute becomes null in the Property; no trimming or
		// de-duplication is done.
		List list = e.elements("property");
		Property[] rtn = new Property[list.size()];
		for (int i = 0; i < rtn.length; i++) {
			Element p = (Element) list.get(i);
			rtn[i] = new Property();
			rtn[i].setName(p.attributeValue("name"));
			rtn[i].setValue(p.attributeValue("value"));
		}
		return rtn;
	}
}
