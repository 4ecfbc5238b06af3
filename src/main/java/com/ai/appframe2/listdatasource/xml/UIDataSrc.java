/*
 * Binds the root element of a data source description: two attributes, Name and Package text
 * children kept as plain strings, one optional DataSet child and any number of Parameter children.
 * unmarshal walks the children by tag name to fill these fields, and marshal writes them back in a
 * fixed order. Child objects get this element as their parent when attached through setDataSet or
 * addParameter.
 */
package com.ai.appframe2.listdatasource.xml;

import com.borland.xml.toolkit.Attribute;
import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.Iterator;

/** Binding class of the <UIDataSrc> element, root of the .ds file (generated style, on the com.borland.xml.toolkit runtime). */
public class UIDataSrc extends XmlObject {
  public static String _tagName = "UIDataSrc";

  public Attribute DisType = new Attribute("DisType", "CDATA", "IMPLIED", "");
  public String getDisType(){
    return DisType.getValue();
  }
  public void setDisType(String value_){
    DisType.setValue(value_);
  }

  public Attribute NeedCache = new Attribute("NeedCache", "CDATA", "IMPLIED", "");
  public String getNeedCache(){
    return NeedCache.getValue();
  }
  public void setNeedCache(String value_){
    NeedCache.setValue(value_);
  }

  /**
   * Held as raw text, not as a binding object; null means there is no Name child.
   */
  protected String _Name;
  public String getNameText(){
    return _Name;
  }
  public void setNameText(String text){
    _Name = text;
  }

  protected String _Package;
  public String getPackageText(){
    return _Package;
  }
  public void setPackageText(String text){
    _Package = text;
  }

  protected DataSet _objDataSet;
  public DataSet getDataSet(){
    return _objDataSet;
  }
  public void setDataSet(DataSet obj){
    _objDataSet = obj;
    // Sets the back-link only for a non-null child; passing null just clears the slot.
    if (obj != null) obj._setParent(this);
  }

  /**
   * Parameters stay in the order they were added, which for unmarshal is document order.
   */
  protected ArrayList _objParameter = new ArrayList();
  public Parameter getParameter(int index){
    return (Parameter)_objParameter.get(index);
  }
  public int getParameterCount(){
    return _objParameter.size();
  }
  public boolean addParameter(Parameter obj){
    // Null is refused with false, so the list never holds null.
    if (obj == null) return false;
    obj._setParent(this);
    return _objParameter.add(obj);
  }
  public Parameter removeParameter(int index){
    return (Parameter)_objParameter.remove(index);
  }
  public void clearParameterList(){
    _objParameter.clear();
  }

  public Element marshal(){
    Element elem = new Element(get_TagName());
    elem.addAttribute(DisType.marshal());
    elem.addAttribute(NeedCache.marshal());
    // Null text fields are left out entirely instead of being written as empty elements.
    if (_Name != null) {
      Element e = new Element("Name");
      e.setText(_Name);
      elem.addContent(e);
    }
    if (_Package != null) {
      Element e = new Element("Package");
      e.setText(_Package);
      elem.addContent(e);
    }
    if (_objDataSet != null) elem.addContent(_objDataSet.marshal());
    // Children are always written as Name, Package, DataSet, then the Parameters, whatever order
    // the source had.
    for (Iterator it = _objParameter.iterator(); it.hasNext();) elem.addContent(((Parameter)it.next()).marshal());
    return elem;
  }

  public static UIDataSrc unmarshal(Element elem){
    if (elem == null) return null;
    UIDataSrc obj = new UIDataSrc();
    obj.DisType.setValue(elem.getAttribute("DisType"));
    obj.NeedCache.setValue(elem.getAttribute("NeedCache"));
    // Only Element children count; text between elements and unknown tags are skipped.
    for (Iterator it = elem.getChildObjects().iterator(); it.hasNext();) {
      Object o = it.next();
      if (!(o instanceof Element)) continue;
      Element e = (Element)o;
      // A repeated Name, Package or DataSet keeps only the last one, while every Parameter is
      // appended.
      if (e.getName().equals("Name")) obj._Name = e.getText();
      else if (e.getName().equals("Package")) obj._Package = e.getText();
      else if (e.getName().equals(DataSet._tagName)) obj.setDataSet(DataSet.unmarshal(e));
      else if (e.getName().equals(Parameter._tagName)) obj.addParameter(Parameter.unmarshal(e));
    }
    return obj;
  }

  public static UIDataSrc unmarshal(java.io.Reader source){
    // Parses the whole source and binds its root element.
    return unmarshal(XmlObject.getRootElement(source));
  }

  public static UIDataSrc unmarshal(java.io.InputStream source){
    return unmarshal(XmlObject.getRootElement(source));
  }

  public String get_TagName(){
    return _tagName;
  }
}
