/*
 * Small replacement for the Borland XML data-binding runtime (com.borland.xml.toolkit):
 * writes an element tree as indented XML with a declaration of the given encoding (through dom4j).
 */
package com.borland.xml.toolkit;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class Outputter {
	private String indent;
	private String encoding;

	public Outputter(String indent, String encoding) {
		this.indent = indent;
		this.encoding = encoding;
	}

	public String getEncoding() {
		return encoding;
	}

	public void output(Element elem, Writer writer) throws IOException {
		OutputFormat format = new OutputFormat(indent, true, encoding);
		format.setNewLineAfterDeclaration(false);
		XMLWriter xml = new XMLWriter(writer, format);
		xml.write(DocumentHelper.createDocument(toDom4j(elem)));
		xml.flush();
	}

	private static org.dom4j.Element toDom4j(Element elem) {
		org.dom4j.Element out = DocumentHelper.createElement(elem.getName());
		for (Iterator it = elem.getAttributes().entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			out.addAttribute((String) e.getKey(), (String) e.getValue());
		}
		if (elem.getText() != null) {
			out.addText(elem.getText());
		}
		for (Iterator it = elem.getChildObjects().iterator(); it.hasNext();) {
			Object child = it.next();
			if (child instanceof Element) {
				out.add(toDom4j((Element) child));
			} else if (child instanceof Comment) {
				out.addComment(((Comment) child).getText());
			}
		}
		return out;
	}
}
