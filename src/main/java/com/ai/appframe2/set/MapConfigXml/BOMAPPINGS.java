/*
 * Holds the BONAME and FIELDSETFILE texts of a <BOMAPPINGS> element as plain strings rather than
 * child binding objects, and converts them to and from a toolkit Element.
 */
package com.ai.appframe2.set.MapConfigXml;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.XmlObject;

import java.util.Iterator;

/** Binding class of the <BOMAPPINGS> element (generated style, on the com.borland.xml.toolkit runtime). */
public class BOMAPPINGS extends XmlObject {
  public static String _tagName = "BOMAPPINGS";

  protected String _BONAME;
  public String getBONAMEText(){
    return _BONAME;
  }
  public void setBONAMEText(String text){
    _BONAME = text;
  }

  protected String _FIELDSETFILE;
  public String getFIELDSETFILEText(){
    return _FIELDSETFILE;
  }
  public void setFIELDSETFILEText(String text){
    _FIELDSETFILE = text;
  }

  public Element marshal(){
    Element elem = new Element(get_TagName());
    // A null text leaves its child element out entirely, while an empty string is still written as
    // a child.
    if (_BONAME != null) {
      Element e = new Element("BONAME");
      e.setText(_BONAME);
      elem.addContent(e);
    }
    if (_FIELDSETFILE != null) {
      Element e = new Element("FIELDSETFILE");
      e.setText(_FIELDSETFILE);
      elem.addContent(e);
    }
    return elem;
  }

  public static BOMAPPINGS unmarshal(Element elem){
    if (elem == null) return null;
    BOMAPPINGS obj = new BOMAPPINGS();
    for (Iterator it = elem.getChildObjects().iterator(); it.hasNext();) {
      Object o = it.next();
      if (!(o instanceof Element)) continue;
      Element e = (Element)o;
      // Children are matched by name. A repeated child overwrites the earlier text, and unknown
      // children are ignored.
      if (e.getName().equals("BONAME")) obj._BONAME = e.getText();
      else if (e.getName().equals("FIELDSETFILE")) obj._FIELDSETFILE = e.getText();
    }
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
