/*
 * Binds the text-valued <DefaultValue> element and its single ID attribute; TextElement handles
 * the text.
 */
package com.ai.appframe2.set.FieldTypeSetXml;

import com.borland.xml.toolkit.Attribute;
import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

/** Binding class of the <DefaultValue> element (generated style, on the com.borland.xml.toolkit runtime). */
public class DefaultValue extends TextElement {
  public static String _tagName = "DefaultValue";

  public Attribute ID = new Attribute("ID", "CDATA", "IMPLIED", "");
  public String getID(){
    return ID.getValue();
  }
  public void setID(String value_){
    ID.setValue(value_);
  }

  public DefaultValue(){
  }

  public DefaultValue(String text){
    super(text);
  }

  /**
   * ID is added to the element the base builds, after its text.
   */
  public Element marshal(){
    Element elem = super.marshal();
    elem.addAttribute(ID.marshal());
    return elem;
  }

  /**
   * The base fills a fresh DefaultValue with the text. A null result is returned as is; otherwise
   * the ID attribute is copied from elem.
   */
  public static DefaultValue unmarshal(Element elem){
    DefaultValue obj = (DefaultValue)TextElement.unmarshal(elem, new DefaultValue());
    if (obj == null) return null;
    obj.ID.setValue(elem.getAttribute("ID"));
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
