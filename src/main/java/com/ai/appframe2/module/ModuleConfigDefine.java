/*
 * Reads a module list from XML, one entry for each module child of the root in document order,
 * each holding its file and whether it is in use.
 */
package com.ai.appframe2.module;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;
import com.ai.appframe2.util.XmlUtil;

/**
 * module-config.xml: &lt;modules&gt;&lt;module file="..." use="true"/&gt;&lt;/modules&gt;
 */
public class ModuleConfigDefine {
	private List moduleList = new ArrayList();

	public ModuleConfigDefine(InputStream in) throws Exception {
		Element root = XmlUtil.parseXml(in);
		for (Iterator it = root.elements("module").iterator(); it.hasNext();) {
			Element e = (Element) it.next();
			// use is true unless it says false in any case, so a missing or unexpected value still
			// enables the module; a missing file attribute gives null.
			moduleList.add(new Module(e.attributeValue("file"), !"false".equalsIgnoreCase(e.attributeValue("use"))));
		}
	}

	public List getModuleList() {
		// Returns the internal list itself, so changes made by a caller show up here.
		return moduleList;
	}

	public static class Module {
		private String moduleFile;
		private boolean use;

		public Module(String moduleFile, boolean use) {
			this.moduleFile = moduleFile;
			this.use = use;
		}

		public String getModuleFile() {
			return moduleFile;
		}

		public boolean isUse() {
			return use;
		}
	}
}
