/*
 * Maps a <Child> element to three optional text values and back. marshal writes one child element
 * for each non-null value, always in the order ChildName, ChildCondition, IsExtend. unmarshal
 * reads them back by element name, so input order does not matter.
 */
package com.ai.appframe2.set.FieldTypeSetXml;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.XmlObject;

import java.util.Iterator;

/** Binding class of the <Child> element (generated style, on the com.borland.xml.toolkit runtime). */
public class Child extends XmlObject {
  public static String _tagName = "Child";

  /**
   * Null means the ChildName element is absent, and marshal then omits it; an empty string is
   * still written as an empty element, since the check is only for null.
   */
  protected String _ChildName;
  public String getChildNameText(){
    return _ChildName;
  }
  public void setChildNameText(String text){
    _ChildName = text;
  }

  protected String _ChildCondition;
  public String getChildConditionText(){
    return _ChildCondition;
  }
  public void setChildConditionText(String text){
    _ChildCondition = text;
  }

  protected String _IsExtend;
  public String getIsExtendText(){
    return _IsExtend;
  }
  public void setIsExtendText(String text){
    _IsExtend = text;
  }

  public Element marshal(){
    Element elem = new Element(get_TagName());
    if (_ChildName != null) {
      Element e = new Element("ChildName");
      e.setText(_ChildName);
      elem.addContent(e);
    }
    if (_ChildCondition != null) {
      Element e = new Element("ChildCondition");
      e.setText(_ChildCondition);
      elem.addContent(e);
    }
    if (_IsExtend != null) {
      Element e = new Element("IsExtend");
      e.setText(_IsExtend);
      elem.addContent(e);
    }
    return elem;
  }

  /**
   * Non-element nodes and unknown child names are skipped. A repeated name keeps the last text, so
   * <ChildName>a</ChildName><ChildName>b</ChildName> yields "b". Fields are assigned directly
   * here, not through the setters.
   */
  public static Child unmarshal(Element elem){
    if (elem == null) return null;
    Child obj = new Child();
    for (Iterator it = elem.getChildObjects().iterator(); it.hasNext();) {
      Object o = it.next();
      if (!(o instanceof Element)) continue;
      Element e = (Element)o;
      if (e.getName().equals("ChildName")) obj._ChildName = e.getText();
      else if (e.getName().equals("ChildCondition")) obj._ChildCondition = e.getText();
      else if (e.getName().equals("IsExtend")) obj._IsExtend = e.getText();
    }
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
