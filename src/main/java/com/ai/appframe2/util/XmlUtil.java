/*
 * dom4j helpers that parse a stream to its root element, build text elements and write elements as
 * indented text.
 */
package com.ai.appframe2.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * dom4j 的 XML 工具
 */
public class XmlUtil
{
	/**
	 * 解析 XML 流, 返回根元素
	 */
	public static Element parseXml(InputStream in) throws Exception
	{
		return new SAXReader().read(in).getRootElement();
	}

	public static Element parseXmlGBK(InputStream in) throws Exception
	{
		// The bytes are decoded as GBK through a Reader, so the encoding named in the XML
		// declaration does not decide the decoding.
		return new SAXReader().read(new InputStreamReader(in, "GBK")).getRootElement();
	}

	public static Element createElement(String name, String text)
	{
		Element e = DocumentHelper.createElement(name);
		// Null or empty text leaves the element without any text node.
		if (text != null && text.length() > 0)
			e.setText(text);
		return e;
	}

	/**
	 * 带 XML 声明缩进写出元素
	 */
	public static void writerXml(Writer w, Element e) throws Exception
	{
		// The declaration is written by hand and always names UTF-8, whatever encoding the writer
		// w uses.
		w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		XMLWriter writer = new XMLWriter(w, OutputFormat.createPrettyPrint());
		writer.write(e);
		writer.flush();
	}

	/**
	 * 元素的缩进文本
	 */
	public static String formatElement(Element e)
	{
		StringWriter w = new StringWriter();
		try
		{
			XMLWriter writer = new XMLWriter(w, OutputFormat.createPrettyPrint());
			writer.write(e);
			writer.flush();
		}
		catch (Exception ex)
		{
			// If pretty printing fails, the method returns the element's compact asXML form
			// instead.
			return e.asXML();
		}
		// trim removes the whitespace around the formatted text.
		return w.toString().trim();
	}
}
