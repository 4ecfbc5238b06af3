/*
 * Binds <FieldTypeSet>: seven string attributes plus at most one FieldList, OpList and
 * ChildFieldTypeSet. marshal writes the attributes, then whichever of the three nested objects are
 * set, in that order. unmarshal copies the attributes, then hands each recognised child element to
 * its class's unmarshal and stores the result through the setters, so the parent link is set. A
 * Field is reached through getFieldList and then getField(index).
 */
package com.ai.appframe2.set.FieldTypeSetXml;

import com.borland.xml.toolkit.Attribute;
import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.XmlObject;

import java.util.Iterator;

/** Binding class of the <FieldTypeSet> element (generated style, on the com.borland.xml.toolkit runtime). */
public class FieldTypeSet extends XmlObject {
  public static String _tagName = "FieldTypeSet";

  /**
   * Attribute-backed: the getter and setter pass through to the Attribute object, which marshal
   * writes unconditionally.
   */
  public Attribute Name = new Attribute("Name", "CDATA", "IMPLIED", "");
  public String getName(){
    return Name.getValue();
  }
  public void setName(String value_){
    Name.setValue(value_);
  }

  public Attribute MainField = new Attribute("MainField", "CDATA", "IMPLIED", "");
  public String getMainField(){
    return MainField.getValue();
  }
  public void setMainField(String value_){
    MainField.setValue(value_);
  }

  public Attribute Title = new Attribute("Title", "CDATA", "IMPLIED", "");
  public String getTitle(){
    return Title.getValue();
  }
  public void setTitle(String value_){
    Title.setValue(value_);
  }

  public Attribute I18nRes = new Attribute("I18nRes", "CDATA", "IMPLIED", "");
  public String getI18nRes(){
    return I18nRes.getValue();
  }
  public void setI18nRes(String value_){
    I18nRes.setValue(value_);
  }

  public Attribute BOName = new Attribute("BOName", "CDATA", "IMPLIED", "");
  public String getBOName(){
    return BOName.getValue();
  }
  public void setBOName(String value_){
    BOName.setValue(value_);
  }

  public Attribute ActBOName = new Attribute("ActBOName", "CDATA", "IMPLIED", "");
  public String getActBOName(){
    return ActBOName.getValue();
  }
  public void setActBOName(String value_){
    ActBOName.setValue(value_);
  }

  public Attribute Package = new Attribute("Package", "CDATA", "IMPLIED", "");
  public String getPackage(){
    return Package.getValue();
  }
  public void setPackage(String value_){
    Package.setValue(value_);
  }

  /**
   * Single nested FieldList; null means no <FieldList> child is written. The setter links the
   * parent only for a non-null value.
   */
  protected FieldList _objFieldList;
  public FieldList getFieldList(){
    return _objFieldList;
  }
  public void setFieldList(FieldList obj){
    _objFieldList = obj;
    if (obj != null) obj._setParent(this);
  }

  /**
   * Same pattern for OpList and, below, ChildFieldTypeSet; their element content is defined by
   * their own classes.
   */
  protected OpList _objOpList;
  public OpList getOpList(){
    return _objOpList;
  }
  public void setOpList(OpList obj){
    _objOpList = obj;
    if (obj != null) obj._setParent(this);
  }

  protected ChildFieldTypeSet _objChildFieldTypeSet;
  public ChildFieldTypeSet getChildFieldTypeSet(){
    return _objChildFieldTypeSet;
  }
  public void setChildFieldTypeSet(ChildFieldTypeSet obj){
    _objChildFieldTypeSet = obj;
    if (obj != null) obj._setParent(this);
  }

  /**
   * All seven attributes are added regardless of value. Nested elements follow in the fixed order
   * FieldList, OpList, ChildFieldTypeSet, and each is skipped when null.
   */
  public Element marshal(){
    Element elem = new Element(get_TagName());
    elem.addAttribute(Name.marshal());
    elem.addAttribute(MainField.marshal());
    elem.addAttribute(Title.marshal());
    elem.addAttribute(I18nRes.marshal());
    elem.addAttribute(BOName.marshal());
    elem.addAttribute(ActBOName.marshal());
    elem.addAttribute(Package.marshal());
    if (_objFieldList != null) elem.addContent(_objFieldList.marshal());
    if (_objOpList != null) elem.addContent(_objOpList.marshal());
    if (_objChildFieldTypeSet != null) elem.addContent(_objChildFieldTypeSet.marshal());
    return elem;
  }

  /**
   * Returns null for a null element; otherwise every attribute is copied before any child element
   * is looked at.
   */
  public static FieldTypeSet unmarshal(Element elem){
    if (elem == null) return null;
    FieldTypeSet obj = new FieldTypeSet();
    obj.Name.setValue(elem.getAttribute("Name"));
    obj.MainField.setValue(elem.getAttribute("MainField"));
    obj.Title.setValue(elem.getAttribute("Title"));
    obj.I18nRes.setValue(elem.getAttribute("I18nRes"));
    obj.BOName.setValue(elem.getAttribute("BOName"));
    obj.ActBOName.setValue(elem.getAttribute("ActBOName"));
    obj.Package.setValue(elem.getAttribute("Package"));
    for (Iterator it = elem.getChildObjects().iterator(); it.hasNext();) {
      Object o = it.next();
      if (!(o instanceof Element)) continue;
      Element e = (Element)o;
      // A second <FieldList>, OpList or ChildFieldTypeSet replaces the first. A child whose
      // unmarshal yields null clears that slot through the setter, and other element names are
      // ignored.
      if (e.getName().equals(FieldList._tagName)) obj.setFieldList(FieldList.unmarshal(e));
      else if (e.getName().equals(OpList._tagName)) obj.setOpList(OpList.unmarshal(e));
      else if (e.getName().equals(ChildFieldTypeSet._tagName)) obj.setChildFieldTypeSet(ChildFieldTypeSet.unmarshal(e));
    }
    return obj;
  }

  /**
   * The tag name is static, so marshal uses the same element name for every instance, and
   * FieldTypeSet itself matches nothing against it here.
   */
  public String get_TagName(){
    return _tagName;
  }
}
