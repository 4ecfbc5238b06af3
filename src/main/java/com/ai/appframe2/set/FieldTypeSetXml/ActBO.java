/*
 * Binds the ActBO XML element to an object with Name and Attr attributes on the Borland XML
 * toolkit. marshal turns the object into an element, and unmarshal builds a new object from an
 * element.
 */
package com.ai.appframe2.set.FieldTypeSetXml;

import com.borland.xml.toolkit.Attribute;
import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.XmlObject;

/** Binding class of the <ActBO> element (generated style, on the com.borland.xml.toolkit runtime). */
public class ActBO extends XmlObject {
  public static String _tagName = "ActBO";

  public Attribute Name = new Attribute("Name", "CDATA", "IMPLIED", "");
  public String getName(){
    return Name.getValue();
  }
  public void setName(String value_){
    Name.setValue(value_);
  }

  public Attribute Attr = new Attribute("Attr", "CDATA", "IMPLIED", "");
  public String getAttr(){
    return Attr.getValue();
  }
  public void setAttr(String value_){
    Attr.setValue(value_);
  }

  public Element marshal(){
    Element elem = new Element(get_TagName());
    elem.addAttribute(Name.marshal());
    elem.addAttribute(Attr.marshal());
    return elem;
  }

  /**
   * Returns null for a null element; otherwise copies both attributes from the element into a
   * fresh object.
   */
  public static ActBO unmarshal(Element elem){
    if (elem == null) return null;
    ActBO obj = new ActBO();
    obj.Name.setValue(elem.getAttribute("Name"));
    obj.Attr.setValue(elem.getAttribute("Attr"));
    return obj;
  }

  /**
   * Reads the static _tagName field, so marshal uses whatever that field holds at the time of the
   * call.
   */
  public String get_TagName(){
    return _tagName;
  }
}
