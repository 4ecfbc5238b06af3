/*
 * Small replacement for the Borland XML data-binding runtime (com.borland.xml.toolkit):
 * base class of the binding classes of text-only elements.
 */
package com.borland.xml.toolkit;

public abstract class TextElement extends XmlObject {
	protected String _text;

	public TextElement() {
	}

	public TextElement(String text) {
		_text = text;
	}

	public static TextElement unmarshal(Element elem, TextElement target) {
		if (elem == null) {
			return null;
		}
		target.setText(elem.getText());
		return target;
	}

	public String getText() {
		return _text;
	}

	public void setText(String text) {
		_text = text;
	}

	public Element marshal() {
		Element elem = new Element(get_TagName());
		elem.setText(_text);
		return elem;
	}
}
