/*
 * Holds the seven string attributes of an <OpParameter> element and converts them to and from a
 * toolkit Element. Each attribute lives in a public Attribute field, built as an implied CDATA
 * attribute with an empty default. The getters and setters read and write that field's value.
 * marshal and unmarshal use the same seven fields in the same order.
 */
package com.ai.appframe2.set.FieldTypeSetXml;

import com.borland.xml.toolkit.Attribute;
import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.XmlObject;

/** Binding class of the <OpParameter> element (generated style, on the com.borland.xml.toolkit runtime). */
public class OpParameter extends XmlObject {
  public static String _tagName = "OpParameter";

  /**
   * The Attribute fields are public, so callers can change them directly as well as through the
   * setters; marshal and unmarshal read and write these same objects.
   */
  public Attribute Name = new Attribute("Name", "CDATA", "IMPLIED", "");
  public String getName(){
    return Name.getValue();
  }
  public void setName(String value_){
    Name.setValue(value_);
  }

  public Attribute Value = new Attribute("Value", "CDATA", "IMPLIED", "");
  public String getValue(){
    return Value.getValue();
  }
  public void setValue(String value_){
    Value.setValue(value_);
  }

  public Attribute Type = new Attribute("Type", "CDATA", "IMPLIED", "");
  public String getType(){
    return Type.getValue();
  }
  public void setType(String value_){
    Type.setValue(value_);
  }

  public Attribute BOCommandName = new Attribute("BOCommandName", "CDATA", "IMPLIED", "");
  public String getBOCommandName(){
    return BOCommandName.getValue();
  }
  public void setBOCommandName(String value_){
    BOCommandName.setValue(value_);
  }

  public Attribute BOArgName = new Attribute("BOArgName", "CDATA", "IMPLIED", "");
  public String getBOArgName(){
    return BOArgName.getValue();
  }
  public void setBOArgName(String value_){
    BOArgName.setValue(value_);
  }

  public Attribute BOArgRemark = new Attribute("BOArgRemark", "CDATA", "IMPLIED", "");
  public String getBOArgRemark(){
    return BOArgRemark.getValue();
  }
  public void setBOArgRemark(String value_){
    BOArgRemark.setValue(value_);
  }

  public Attribute BOCommandRemark = new Attribute("BOCommandRemark", "CDATA", "IMPLIED", "");
  public String getBOCommandRemark(){
    return BOCommandRemark.getValue();
  }
  public void setBOCommandRemark(String value_){
    BOCommandRemark.setValue(value_);
  }

  /**
   * Writes all seven attributes on every call, in declaration order, whatever their values; no
   * child elements are written.
   */
  public Element marshal(){
    Element elem = new Element(get_TagName());
    elem.addAttribute(Name.marshal());
    elem.addAttribute(Value.marshal());
    elem.addAttribute(Type.marshal());
    elem.addAttribute(BOCommandName.marshal());
    elem.addAttribute(BOArgName.marshal());
    elem.addAttribute(BOArgRemark.marshal());
    elem.addAttribute(BOCommandRemark.marshal());
    return elem;
  }

  /**
   * Returns null for a null element. Otherwise each attribute takes whatever getAttribute returns
   * for its name, and any children of the element are ignored.
   */
  public static OpParameter unmarshal(Element elem){
    if (elem == null) return null;
    OpParameter obj = new OpParameter();
    obj.Name.setValue(elem.getAttribute("Name"));
    obj.Value.setValue(elem.getAttribute("Value"));
    obj.Type.setValue(elem.getAttribute("Type"));
    obj.BOCommandName.setValue(elem.getAttribute("BOCommandName"));
    obj.BOArgName.setValue(elem.getAttribute("BOArgName"));
    obj.BOArgRemark.setValue(elem.getAttribute("BOArgRemark"));
    obj.BOCommandRemark.setValue(elem.getAttribute("BOCommandRemark"));
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
