/*
 * Binds the text-valued <EditType> element with the CheckValue and UnCheckValue attributes.
 * TextElement carries the text, and marshal and unmarshal add the two attributes to the element it
 * builds or reads.
 */
package com.ai.appframe2.set.FieldTypeSetXml;

import com.borland.xml.toolkit.Attribute;
import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

/** Binding class of the <EditType> element (generated style, on the com.borland.xml.toolkit runtime). */
public class EditType extends TextElement {
  public static String _tagName = "EditType";

  public Attribute CheckValue = new Attribute("CheckValue", "CDATA", "IMPLIED", "");
  public String getCheckValue(){
    return CheckValue.getValue();
  }
  public void setCheckValue(String value_){
    CheckValue.setValue(value_);
  }

  public Attribute UnCheckValue = new Attribute("UnCheckValue", "CDATA", "IMPLIED", "");
  public String getUnCheckValue(){
    return UnCheckValue.getValue();
  }
  public void setUnCheckValue(String value_){
    UnCheckValue.setValue(value_);
  }

  public EditType(){
  }

  public EditType(String text){
    super(text);
  }

  /**
   * Both attributes are added whatever their values, CheckValue first.
   */
  public Element marshal(){
    Element elem = super.marshal();
    elem.addAttribute(CheckValue.marshal());
    elem.addAttribute(UnCheckValue.marshal());
    return elem;
  }

  /**
   * Attributes are read only after TextElement.unmarshal returns a non-null object; a null result
   * ends the call with null.
   */
  public static EditType unmarshal(Element elem){
    EditType obj = (EditType)TextElement.unmarshal(elem, new EditType());
    if (obj == null) return null;
    obj.CheckValue.setValue(elem.getAttribute("CheckValue"));
    obj.UnCheckValue.setValue(elem.getAttribute("UnCheckValue"));
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
