/*
 * Root binding of the type file: holds four optional sections, DataTypes, JumpTypes, OpActionTypes
 * and OpEditTypes, and converts them to and from a toolkit Element. Each setter stores its section
 * and sets the section's parent when it is not null. unmarshal(String) and unmarshal(URL) get the
 * root element through XmlObject.getRootElement and hand it to the Element overload. That overload
 * sends each child, by tag name, to the matching section's own unmarshal.
 */
package com.ai.appframe2.set.TypeCollection;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.XmlObject;

import java.util.Iterator;

/** Binding class of the <TypeCollection> element, root of the .type file (generated style, on the com.borland.xml.toolkit runtime). */
public class TypeCollection extends XmlObject {
  public static String _tagName = "TypeCollection";

  protected DataTypes _objDataTypes;
  public DataTypes getDataTypes(){
    return _objDataTypes;
  }
  public void setDataTypes(DataTypes obj){
    _objDataTypes = obj;
    if (obj != null) obj._setParent(this);
  }

  protected JumpTypes _objJumpTypes;
  public JumpTypes getJumpTypes(){
    return _objJumpTypes;
  }
  public void setJumpTypes(JumpTypes obj){
    _objJumpTypes = obj;
    if (obj != null) obj._setParent(this);
  }

  protected OpActionTypes _objOpActionTypes;
  public OpActionTypes getOpActionTypes(){
    return _objOpActionTypes;
  }
  public void setOpActionTypes(OpActionTypes obj){
    _objOpActionTypes = obj;
    if (obj != null) obj._setParent(this);
  }

  protected OpEditTypes _objOpEditTypes;
  public OpEditTypes getOpEditTypes(){
    return _objOpEditTypes;
  }
  public void setOpEditTypes(OpEditTypes obj){
    _objOpEditTypes = obj;
    if (obj != null) obj._setParent(this);
  }

  /**
   * Sections are always written in the fixed order data, jump, action, edit, whatever order they
   * were read in; null sections are left out.
   */
  public Element marshal(){
    Element elem = new Element(get_TagName());
    if (_objDataTypes != null) elem.addContent(_objDataTypes.marshal());
    if (_objJumpTypes != null) elem.addContent(_objJumpTypes.marshal());
    if (_objOpActionTypes != null) elem.addContent(_objOpActionTypes.marshal());
    if (_objOpEditTypes != null) elem.addContent(_objOpEditTypes.marshal());
    return elem;
  }

  public static TypeCollection unmarshal(Element elem){
    if (elem == null) return null;
    TypeCollection obj = new TypeCollection();
    for (Iterator it = elem.getChildObjects().iterator(); it.hasNext();) {
      Object o = it.next();
      if (!(o instanceof Element)) continue;
      Element e = (Element)o;
      // Each child is compared with every section's _tagName. A repeated section replaces the
      // earlier one, and unmatched children are skipped.
      if (e.getName().equals(DataTypes._tagName)) obj.setDataTypes(DataTypes.unmarshal(e));
      else if (e.getName().equals(JumpTypes._tagName)) obj.setJumpTypes(JumpTypes.unmarshal(e));
      else if (e.getName().equals(OpActionTypes._tagName)) obj.setOpActionTypes(OpActionTypes.unmarshal(e));
      else if (e.getName().equals(OpEditTypes._tagName)) obj.setOpEditTypes(OpEditTypes.unmarshal(e));
    }
    return obj;
  }

  public static TypeCollection unmarshal(String source){
    return unmarshal(XmlObject.getRootElement(source));
  }

  public static TypeCollection unmarshal(java.net.URL source){
    return unmarshal(XmlObject.getRootElement(source));
  }

  public String get_TagName(){
    return _tagName;
  }
}
