/*
 * Holds an ordered list of Op children for the <OpList> element and converts it to and from a
 * toolkit Element. marshal writes the children in list order under the tag from get_TagName.
 * unmarshal appends each child element named Op in document order and skips other nodes.
 */
package com.ai.appframe2.set.FieldTypeSetXml;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.Iterator;

/** Binding class of the <OpList> element (generated style, on the com.borland.xml.toolkit runtime). */
public class OpList extends XmlObject {
  public static String _tagName = "OpList";

  protected ArrayList _objOp = new ArrayList();
  public Op getOp(int index){
    return (Op)_objOp.get(index);
  }
  public int getOpCount(){
    return _objOp.size();
  }
  public boolean addOp(Op obj){
    // A null Op is refused with false, so the list never holds null and marshal can call marshal
    // on every entry; an accepted entry gets this list as its parent.
    if (obj == null) return false;
    obj._setParent(this);
    return _objOp.add(obj);
  }
  public Op removeOp(int index){
    return (Op)_objOp.remove(index);
  }
  public void clearOpList(){
    _objOp.clear();
  }

  public Element marshal(){
    Element elem = new Element(get_TagName());
    for (Iterator it = _objOp.iterator(); it.hasNext();) elem.addContent(((Op)it.next()).marshal());
    return elem;
  }

  public static OpList unmarshal(Element elem){
    if (elem == null) return null;
    OpList obj = new OpList();
    for (Iterator it = elem.getChildObjects().iterator(); it.hasNext();) {
      Object o = it.next();
      if (!(o instanceof Element)) continue;
      Element e = (Element)o;
      if (e.getName().equals(Op._tagName)) obj.addOp(Op.unmarshal(e));
    }
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
