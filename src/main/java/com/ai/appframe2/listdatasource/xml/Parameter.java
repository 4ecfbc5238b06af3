/*
 * Binds an element with no text and no children that carries three optional attributes: Name,
 * DataType and Remark.
 */
package com.ai.appframe2.listdatasource.xml;

import com.borland.xml.toolkit.Attribute;
import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.XmlObject;

/** Binding class of the <Parameter> element (generated style, on the com.borland.xml.toolkit runtime). */
public class Parameter extends XmlObject {
  public static String _tagName = "Parameter";

  public Attribute Name = new Attribute("Name", "CDATA", "IMPLIED", "");
  public String getName(){
    return Name.getValue();
  }
  public void setName(String value_){
    Name.setValue(value_);
  }

  public Attribute DataType = new Attribute("DataType", "CDATA", "IMPLIED", "");
  public String getDataType(){
    return DataType.getValue();
  }
  public void setDataType(String value_){
    DataType.setValue(value_);
  }

  public Attribute Remark = new Attribute("Remark", "CDATA", "IMPLIED", "");
  public String getRemark(){
    return Remark.getValue();
  }
  public void setRemark(String value_){
    Remark.setValue(value_);
  }

  public Element marshal(){
    // The element is built from scratch instead of through a base marshal, so only the three
    // attributes are written and no content.
    Element elem = new Element(get_TagName());
    elem.addAttribute(Name.marshal());
    elem.addAttribute(DataType.marshal());
    elem.addAttribute(Remark.marshal());
    return elem;
  }

  public static Parameter unmarshal(Element elem){
    // A null element gives null; otherwise a new object is always returned, because the tag name
    // is not checked.
    if (elem == null) return null;
    Parameter obj = new Parameter();
    obj.Name.setValue(elem.getAttribute("Name"));
    obj.DataType.setValue(elem.getAttribute("DataType"));
    obj.Remark.setValue(elem.getAttribute("Remark"));
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
