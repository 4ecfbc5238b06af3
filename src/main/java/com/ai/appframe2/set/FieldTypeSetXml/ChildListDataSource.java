/*
 * Binds <ChildListDataSource>: four string attributes held in Attribute objects, plus an ordered
 * list of ListParameter children. marshal writes the four attributes and then each ListParameter
 * in list order. unmarshal reads the attributes, then rebuilds the list through addListParameter,
 * so each parsed parameter gets this object as its parent.
 */
package com.ai.appframe2.set.FieldTypeSetXml;

import com.borland.xml.toolkit.Attribute;
import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.Iterator;

/** Binding class of the <ChildListDataSource> element (generated style, on the com.borland.xml.toolkit runtime). */
public class ChildListDataSource extends XmlObject {
  public static String _tagName = "ChildListDataSource";

  /**
   * Each attribute is declared in DTD terms, as CDATA type and IMPLIED, and the getter and setter
   * below pass straight through to the Attribute object.
   */
  public Attribute LSName = new Attribute("LSName", "CDATA", "IMPLIED", "");
  public String getLSName(){
    return LSName.getValue();
  }
  public void setLSName(String value_){
    LSName.setValue(value_);
  }

  public Attribute AttrName = new Attribute("AttrName", "CDATA", "IMPLIED", "");
  public String getAttrName(){
    return AttrName.getValue();
  }
  public void setAttrName(String value_){
    AttrName.setValue(value_);
  }

  public Attribute IsDynamic = new Attribute("IsDynamic", "CDATA", "IMPLIED", "");
  public String getIsDynamic(){
    return IsDynamic.getValue();
  }
  public void setIsDynamic(String value_){
    IsDynamic.setValue(value_);
  }

  public Attribute IsReferToDis = new Attribute("IsReferToDis", "CDATA", "IMPLIED", "");
  public String getIsReferToDis(){
    return IsReferToDis.getValue();
  }
  public void setIsReferToDis(String value_){
    IsReferToDis.setValue(value_);
  }

  /**
   * Raw ArrayList that holds only ListParameter instances; the typed accessors cast on the way
   * out. Index arguments follow ArrayList rules, so an index outside 0..count-1 throws
   * IndexOutOfBoundsException.
   */
  protected ArrayList _objListParameter = new ArrayList();
  public ListParameter getListParameter(int index){
    return (ListParameter)_objListParameter.get(index);
  }
  public int getListParameterCount(){
    return _objListParameter.size();
  }
  /**
   * A null argument is refused with false and leaves the list unchanged; otherwise the parent link
   * is set before the add.
   */
  public boolean addListParameter(ListParameter obj){
    if (obj == null) return false;
    obj._setParent(this);
    return _objListParameter.add(obj);
  }
  public ListParameter removeListParameter(int index){
    return (ListParameter)_objListParameter.remove(index);
  }
  public void clearListParameterList(){
    _objListParameter.clear();
  }

  public Element marshal(){
    Element elem = new Element(get_TagName());
    // All four attributes are added whatever their values, unlike the optional text children of
    // other elements.
    elem.addAttribute(LSName.marshal());
    elem.addAttribute(AttrName.marshal());
    elem.addAttribute(IsDynamic.marshal());
    elem.addAttribute(IsReferToDis.marshal());
    for (Iterator it = _objListParameter.iterator(); it.hasNext();) elem.addContent(((ListParameter)it.next()).marshal());
    return elem;
  }

  public static ChildListDataSource unmarshal(Element elem){
    if (elem == null) return null;
    ChildListDataSource obj = new ChildListDataSource();
    obj.LSName.setValue(elem.getAttribute("LSName"));
    obj.AttrName.setValue(elem.getAttribute("AttrName"));
    obj.IsDynamic.setValue(elem.getAttribute("IsDynamic"));
    obj.IsReferToDis.setValue(elem.getAttribute("IsReferToDis"));
    for (Iterator it = elem.getChildObjects().iterator(); it.hasNext();) {
      Object o = it.next();
      if (!(o instanceof Element)) continue;
      Element e = (Element)o;
      // Children with any other name are ignored, as are text nodes, so three ListParameter
      // elements with whitespace between them give a count of 3. A null result from
      // ListParameter.unmarshal is refused by the add.
      if (e.getName().equals(ListParameter._tagName)) obj.addListParameter(ListParameter.unmarshal(e));
    }
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
