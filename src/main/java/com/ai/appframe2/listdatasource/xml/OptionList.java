/*
 * Binds an element that has text content plus two optional attributes, Value and Group.
 */
package com.ai.appframe2.listdatasource.xml;

import com.borland.xml.toolkit.Attribute;
import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

/** Binding class of the <OptionList> element (generated style, on the com.borland.xml.toolkit runtime). */
public class OptionList extends TextElement {
  public static String _tagName = "OptionList";

  /**
   * Declared CDATA and IMPLIED with an empty default; getValue and setValue read and write this
   * Attribute object directly.
   */
  public Attribute Value = new Attribute("Value", "CDATA", "IMPLIED", "");
  public String getValue(){
    return Value.getValue();
  }
  public void setValue(String value_){
    Value.setValue(value_);
  }

  public Attribute Group = new Attribute("Group", "CDATA", "IMPLIED", "");
  public String getGroup(){
    return Group.getValue();
  }
  public void setGroup(String value_){
    Group.setValue(value_);
  }

  public OptionList(){
  }

  public OptionList(String text){
    super(text);
  }

  public Element marshal(){
    // The base class builds the element and its text, and the two attributes are added afterwards.
    Element elem = super.marshal();
    elem.addAttribute(Value.marshal());
    elem.addAttribute(Group.marshal());
    return elem;
  }

  public static OptionList unmarshal(Element elem){
    OptionList obj = (OptionList)TextElement.unmarshal(elem, new OptionList());
    // Stops when the base class yields no object, before any attribute is read from elem.
    if (obj == null) return null;
    obj.Value.setValue(elem.getAttribute("Value"));
    obj.Group.setValue(elem.getAttribute("Group"));
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
