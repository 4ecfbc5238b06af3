/*
 * Small replacement for the Borland XML data-binding runtime (com.borland.xml.toolkit),
 * which no registry serves. Base class of the generated binding classes; parsing and
 * writing are handed on to dom4j.
 */
package com.borland.xml.toolkit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public abstract class XmlObject implements Serializable {
	protected XmlObject _parent;
	private List _comments;
	private List _bottomComments;

	public abstract Element marshal();

	public abstract String get_TagName();

	public ErrorList validate(boolean firstError) {
		return null;
	}

	public List _getChildren() {
		return new ArrayList();
	}

	public void _setParent(XmlObject parent) {
		_parent = parent;
	}

	public List _marshalCommentList() {
		return _comments;
	}

	public List _marshalBottomCommentList() {
		return _bottomComments;
	}

	public void _unmarshalCommentList(List comments) {
		_comments = comments;
	}

	public void _unmarshalBottomCommentList(List comments) {
		_bottomComments = comments;
	}

	public void marshal(Writer writer, Outputter outputter) throws IOException {
		outputter.output(marshal(), writer);
	}

	public void marshal(String fileName, Outputter outputter) throws IOException {
		File parent = new File(fileName).getAbsoluteFile().getParentFile();
		if (parent != null && !parent.isDirectory()) {
			parent.mkdirs();
		}
		Writer writer = new OutputStreamWriter(new FileOutputStream(fileName), outputter.getEncoding());
		try {
			marshal(writer, outputter);
		} finally {
			writer.close();
		}
	}

	public void marshal(String fileName) throws IOException {
		marshal(fileName, new Outputter("  ", "UTF-8"));
	}

	/** The root element of an XML source, or null for a null source or a parse failure. */
	public static Element getRootElement(Reader reader) {
		return reader == null ? null : parse(reader);
	}

	public static Element getRootElement(InputStream in) {
		return in == null ? null : parse(in);
	}

	public static Element getRootElement(String fileName) {
		return fileName == null ? null : parse(new File(fileName));
	}

	public static Element getRootElement(URL url) {
		return url == null ? null : parse(url);
	}

	private static Element parse(Object source) {
		try {
			SAXReader reader = new SAXReader();
			reader.setValidation(false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc;
			if (source instanceof Reader) {
				doc = reader.read((Reader) source);
			} else if (source instanceof InputStream) {
				doc = reader.read((InputStream) source);
			} else if (source instanceof File) {
				doc = reader.read((File) source);
			} else {
				doc = reader.read((URL) source);
			}
			return toElement(doc.getRootElement());
		} catch (Exception e) {
			return null;
		}
	}

	private static Element toElement(org.dom4j.Element src) {
		Element elem = new Element(src.getName());
		for (Iterator it = src.attributeIterator(); it.hasNext();) {
			org.dom4j.Attribute a = (org.dom4j.Attribute) it.next();
			elem.setAttribute(a.getName(), a.getValue());
		}
		StringBuffer text = new StringBuffer();
		for (Iterator it = src.nodeIterator(); it.hasNext();) {
			Node node = (Node) it.next();
			if (node instanceof org.dom4j.Element) {
				elem.addContent(toElement((org.dom4j.Element) node));
			} else if (node instanceof org.dom4j.Comment) {
				elem.getChildObjects().add(new Comment(node.getText()));
			} else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(node.getText());
			}
		}
		elem.setText(text.toString().trim());
		return elem;
	}
}
