/*
 * Binds the empty <ListParameter> element, whose data lives only in four string attributes.
 * marshal writes all four in declaration order and unmarshal reads them back, with no child
 * content either way.
 */
package com.ai.appframe2.set.FieldTypeSetXml;

import com.borland.xml.toolkit.Attribute;
import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.XmlObject;

/** Binding class of the <ListParameter> element (generated style, on the com.borland.xml.toolkit runtime). */
public class ListParameter extends XmlObject {
  public static String _tagName = "ListParameter";

  /**
   * Each value is held in an Attribute declared CDATA and IMPLIED, and the accessor pairs pass
   * straight through to it.
   */
  public Attribute LSPName = new Attribute("LSPName", "CDATA", "IMPLIED", "");
  public String getLSPName(){
    return LSPName.getValue();
  }
  public void setLSPName(String value_){
    LSPName.setValue(value_);
  }

  public Attribute LSPType = new Attribute("LSPType", "CDATA", "IMPLIED", "");
  public String getLSPType(){
    return LSPType.getValue();
  }
  public void setLSPType(String value_){
    LSPType.setValue(value_);
  }

  public Attribute LSPValue = new Attribute("LSPValue", "CDATA", "IMPLIED", "");
  public String getLSPValue(){
    return LSPValue.getValue();
  }
  public void setLSPValue(String value_){
    LSPValue.setValue(value_);
  }

  public Attribute LSPRemark = new Attribute("LSPRemark", "CDATA", "IMPLIED", "");
  public String getLSPRemark(){
    return LSPRemark.getValue();
  }
  public void setLSPRemark(String value_){
    LSPRemark.setValue(value_);
  }

  /**
   * No child elements are written, so anything nested inside a parsed <ListParameter> is lost on a
   * round trip.
   */
  public Element marshal(){
    Element elem = new Element(get_TagName());
    elem.addAttribute(LSPName.marshal());
    elem.addAttribute(LSPType.marshal());
    elem.addAttribute(LSPValue.marshal());
    elem.addAttribute(LSPRemark.marshal());
    return elem;
  }

  /**
   * Returns null for a null element; child nodes are never inspected, only the four attributes.
   * ChildListDataSource.unmarshal is the caller that attaches the result to a parent.
   */
  public static ListParameter unmarshal(Element elem){
    if (elem == null) return null;
    ListParameter obj = new ListParameter();
    obj.LSPName.setValue(elem.getAttribute("LSPName"));
    obj.LSPType.setValue(elem.getAttribute("LSPType"));
    obj.LSPValue.setValue(elem.getAttribute("LSPValue"));
    obj.LSPRemark.setValue(elem.getAttribute("LSPRemark"));
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
