/*
 * Keeps an ordered list of DType entries for the <DataTypes> element and converts it to and from a
 * toolkit Element. marshal writes each entry in list order. unmarshal appends each DType child in
 * document order and ignores other children and non-element nodes.
 */
package com.ai.appframe2.set.TypeCollection;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.Iterator;

/** Binding class of the <DataTypes> element (generated style, on the com.borland.xml.toolkit runtime). */
public class DataTypes extends XmlObject {
  public static String _tagName = "DataTypes";

  protected ArrayList _objDType = new ArrayList();
  public DType getDType(int index){
    return (DType)_objDType.get(index);
  }
  public int getDTypeCount(){
    return _objDType.size();
  }
  public boolean addDType(DType obj){
    // A null DType is refused with false, so the list never holds null and marshal can call each
    // entry directly; accepted entries get this list as their parent.
    if (obj == null) return false;
    obj._setParent(this);
    return _objDType.add(obj);
  }
  public DType removeDType(int index){
    return (DType)_objDType.remove(index);
  }
  public void clearDTypeList(){
    _objDType.clear();
  }

  public Element marshal(){
    Element elem = new Element(get_TagName());
    for (Iterator it = _objDType.iterator(); it.hasNext();) elem.addContent(((DType)it.next()).marshal());
    return elem;
  }

  public static DataTypes unmarshal(Element elem){
    if (elem == null) return null;
    DataTypes obj = new DataTypes();
    for (Iterator it = elem.getChildObjects().iterator(); it.hasNext();) {
      Object o = it.next();
      if (!(o instanceof Element)) continue;
      Element e = (Element)o;
      if (e.getName().equals(DType._tagName)) obj.addDType(DType.unmarshal(e));
    }
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
