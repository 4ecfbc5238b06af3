/*
 * Binds <FieldList>, a plain container of Field children. marshal writes each Field in list order,
 * and unmarshal adds every <Field> child back through addField, which links it to this list as
 * parent.
 */
package com.ai.appframe2.set.FieldTypeSetXml;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.Iterator;

/** Binding class of the <FieldList> element (generated style, on the com.borland.xml.toolkit runtime). */
public class FieldList extends XmlObject {
  public static String _tagName = "FieldList";

  /**
   * Index access follows ArrayList rules; an index outside 0..count-1 throws
   * IndexOutOfBoundsException.
   */
  protected ArrayList _objField = new ArrayList();
  public Field getField(int index){
    return (Field)_objField.get(index);
  }
  public int getFieldCount(){
    return _objField.size();
  }
  public boolean addField(Field obj){
    if (obj == null) return false;
    obj._setParent(this);
    return _objField.add(obj);
  }
  public Field removeField(int index){
    return (Field)_objField.remove(index);
  }
  public void clearFieldList(){
    _objField.clear();
  }

  public Element marshal(){
    Element elem = new Element(get_TagName());
    for (Iterator it = _objField.iterator(); it.hasNext();) elem.addContent(((Field)it.next()).marshal());
    return elem;
  }

  public static FieldList unmarshal(Element elem){
    if (elem == null) return null;
    FieldList obj = new FieldList();
    for (Iterator it = elem.getChildObjects().iterator(); it.hasNext();) {
      Object o = it.next();
      if (!(o instanceof Element)) continue;
      Element e = (Element)o;
      // Only elements named Field._tagName are kept, so a <FieldList> with three Field children
      // and stray text gives getFieldCount() of 3.
      if (e.getName().equals(Field._tagName)) obj.addField(Field.unmarshal(e));
    }
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
