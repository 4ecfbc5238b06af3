/*
 * Binding of a <DType> text element that also carries a JavaDataType attribute; TextElement
 * handles the text part.
 */
package com.ai.appframe2.set.TypeCollection;

import com.borland.xml.toolkit.Attribute;
import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

/** Binding class of the <DType> element (generated style, on the com.borland.xml.toolkit runtime). */
public class DType extends TextElement {
  public static String _tagName = "DType";

  public Attribute JavaDataType = new Attribute("JavaDataType", "CDATA", "IMPLIED", "");
  public String getJavaDataType(){
    return JavaDataType.getValue();
  }
  public void setJavaDataType(String value_){
    JavaDataType.setValue(value_);
  }

  public DType(){
  }

  public DType(String text){
    super(text);
  }

  /**
   * The superclass builds the element with its text, and the attribute is added afterwards; it is
   * written even when empty.
   */
  public Element marshal(){
    Element elem = super.marshal();
    elem.addAttribute(JavaDataType.marshal());
    return elem;
  }

  public static DType unmarshal(Element elem){
    DType obj = (DType)TextElement.unmarshal(elem, new DType());
    // This null check must come before elem.getAttribute, because the attribute is only read once
    // TextElement.unmarshal has produced an object.
    if (obj == null) return null;
    obj.JavaDataType.setValue(elem.getAttribute("JavaDataType"));
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
