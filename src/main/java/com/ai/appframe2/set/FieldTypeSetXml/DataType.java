/*
 * Binds the text-valued <DataType> element with three string attributes. TextElement handles the
 * element text, and this class adds or reads MaxLength, Decimal and JavaDataType around it.
 */
package com.ai.appframe2.set.FieldTypeSetXml;

import com.borland.xml.toolkit.Attribute;
import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

/** Binding class of the <DataType> element (generated style, on the com.borland.xml.toolkit runtime). */
public class DataType extends TextElement {
  public static String _tagName = "DataType";

  public Attribute MaxLength = new Attribute("MaxLength", "CDATA", "IMPLIED", "");
  public String getMaxLength(){
    return MaxLength.getValue();
  }
  public void setMaxLength(String value_){
    MaxLength.setValue(value_);
  }

  public Attribute Decimal = new Attribute("Decimal", "CDATA", "IMPLIED", "");
  public String getDecimal(){
    return Decimal.getValue();
  }
  public void setDecimal(String value_){
    Decimal.setValue(value_);
  }

  public Attribute JavaDataType = new Attribute("JavaDataType", "CDATA", "IMPLIED", "");
  public String getJavaDataType(){
    return JavaDataType.getValue();
  }
  public void setJavaDataType(String value_){
    JavaDataType.setValue(value_);
  }

  public DataType(){
  }

  public DataType(String text){
    super(text);
  }

  /**
   * The base marshal builds the element and its text first; the three attributes are then added to
   * that same element, in this order.
   */
  public Element marshal(){
    Element elem = super.marshal();
    elem.addAttribute(MaxLength.marshal());
    elem.addAttribute(Decimal.marshal());
    elem.addAttribute(JavaDataType.marshal());
    return elem;
  }

  /**
   * A fresh DataType is handed to TextElement.unmarshal to be filled. If the base returns null,
   * null comes back before any attribute is read; otherwise the three attributes are copied from
   * elem.
   */
  public static DataType unmarshal(Element elem){
    DataType obj = (DataType)TextElement.unmarshal(elem, new DataType());
    if (obj == null) return null;
    obj.MaxLength.setValue(elem.getAttribute("MaxLength"));
    obj.Decimal.setValue(elem.getAttribute("Decimal"));
    obj.JavaDataType.setValue(elem.getAttribute("JavaDataType"));
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
