/*
 * Root binding of the set file: holds at most one FieldTypeSet child and converts it to and from a
 * toolkit Element. The Reader and InputStream overloads get the root element through
 * XmlObject.getRootElement and pass it to the Element overload, which fills in the child.
 */
package com.ai.appframe2.set.FieldTypeSetXml;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.XmlObject;

import java.util.Iterator;

/** Binding class of the <ROOTINFO> element, root of the .set file (generated style, on the com.borland.xml.toolkit runtime). */
public class ROOTINFO extends XmlObject {
  public static String _tagName = "ROOTINFO";

  protected FieldTypeSet _objFieldTypeSet;
  public FieldTypeSet getFieldTypeSet(){
    return _objFieldTypeSet;
  }
  public void setFieldTypeSet(FieldTypeSet obj){
    _objFieldTypeSet = obj;
    if (obj != null) obj._setParent(this);
  }

  public Element marshal(){
    Element elem = new Element(get_TagName());
    // When no FieldTypeSet is set, the result is an empty ROOTINFO element.
    if (_objFieldTypeSet != null) elem.addContent(_objFieldTypeSet.marshal());
    return elem;
  }

  public static ROOTINFO unmarshal(Element elem){
    if (elem == null) return null;
    ROOTINFO obj = new ROOTINFO();
    for (Iterator it = elem.getChildObjects().iterator(); it.hasNext();) {
      Object o = it.next();
      if (!(o instanceof Element)) continue;
      Element e = (Element)o;
      // If several FieldTypeSet elements appear, each one replaces the last, so the final one
      // wins; children with other names are skipped.
      if (e.getName().equals(FieldTypeSet._tagName)) obj.setFieldTypeSet(FieldTypeSet.unmarshal(e));
    }
    return obj;
  }

  public static ROOTINFO unmarshal(java.io.Reader source){
    return unmarshal(XmlObject.getRootElement(source));
  }

  public static ROOTINFO unmarshal(java.io.InputStream source){
    return unmarshal(XmlObject.getRootElement(source));
  }

  public String get_TagName(){
    return _tagName;
  }
}
