/*
 * Root binding of the BO to set mapping file: keeps an ordered list of BOMAPPINGS entries and
 * converts it to and from a toolkit Element. unmarshal(String) gets the root element through
 * XmlObject.getRootElement and hands it to the Element overload. That overload appends each
 * BOMAPPINGS child in document order, and marshal writes the entries back in list order.
 */
package com.ai.appframe2.set.MapConfigXml;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.Iterator;

/** Binding class of the <ROOTINFO> element, root of the BO to set mapping file (generated style, on the com.borland.xml.toolkit runtime). */
public class ROOTINFO extends XmlObject {
  public static String _tagName = "ROOTINFO";

  protected ArrayList _objBOMAPPINGS = new ArrayList();
  /**
   * Returns a new array on each call, so changing the array leaves the list unchanged; the entries
   * themselves are shared.
   */
  public BOMAPPINGS[] getBOMAPPINGS(){
    return (BOMAPPINGS[])_objBOMAPPINGS.toArray(new BOMAPPINGS[0]);
  }
  public BOMAPPINGS getBOMAPPINGS(int index){
    return (BOMAPPINGS)_objBOMAPPINGS.get(index);
  }
  public int getBOMAPPINGSCount(){
    return _objBOMAPPINGS.size();
  }
  public boolean addBOMAPPINGS(BOMAPPINGS obj){
    // Null entries are refused with false, so marshal never meets a null; an accepted entry gets
    // this root as its parent.
    if (obj == null) return false;
    obj._setParent(this);
    return _objBOMAPPINGS.add(obj);
  }
  public BOMAPPINGS removeBOMAPPINGS(int index){
    return (BOMAPPINGS)_objBOMAPPINGS.remove(index);
  }
  public void clearBOMAPPINGSList(){
    _objBOMAPPINGS.clear();
  }

  public Element marshal(){
    Element elem = new Element(get_TagName());
    for (Iterator it = _objBOMAPPINGS.iterator(); it.hasNext();) elem.addContent(((BOMAPPINGS)it.next()).marshal());
    return elem;
  }

  public static ROOTINFO unmarshal(Element elem){
    if (elem == null) return null;
    ROOTINFO obj = new ROOTINFO();
    for (Iterator it = elem.getChildObjects().iterator(); it.hasNext();) {
      Object o = it.next();
      if (!(o instanceof Element)) continue;
      Element e = (Element)o;
      if (e.getName().equals(BOMAPPINGS._tagName)) obj.addBOMAPPINGS(BOMAPPINGS.unmarshal(e));
    }
    return obj;
  }

  public static ROOTINFO unmarshal(String source){
    return unmarshal(XmlObject.getRootElement(source));
  }

  public String get_TagName(){
    return _tagName;
  }
}
