/*
 * Binds <Op>, an element with ten string attributes and an ordered list of OpParameter children.
 * marshal writes all ten attributes and then each OpParameter in list order. unmarshal reads the
 * attributes and rebuilds the list through addOpParameter, so each parameter gets this Op as its
 * parent. The structure mirrors ChildListDataSource, with a different attribute set.
 */
package com.ai.appframe2.set.FieldTypeSetXml;

import com.borland.xml.toolkit.Attribute;
import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.Iterator;

/** Binding class of the <Op> element (generated style, on the com.borland.xml.toolkit runtime). */
public class Op extends XmlObject {
  public static String _tagName = "Op";

  /**
   * Attribute-backed values with pass-through accessors; they are plain strings, with no parsing
   * or checking of their content.
   */
  public Attribute Name = new Attribute("Name", "CDATA", "IMPLIED", "");
  public String getName(){
    return Name.getValue();
  }
  public void setName(String value_){
    Name.setValue(value_);
  }

  public Attribute Title = new Attribute("Title", "CDATA", "IMPLIED", "");
  public String getTitle(){
    return Title.getValue();
  }
  public void setTitle(String value_){
    Title.setValue(value_);
  }

  public Attribute Type = new Attribute("Type", "CDATA", "IMPLIED", "");
  public String getType(){
    return Type.getValue();
  }
  public void setType(String value_){
    Type.setValue(value_);
  }

  public Attribute Action = new Attribute("Action", "CDATA", "IMPLIED", "");
  public String getAction(){
    return Action.getValue();
  }
  public void setAction(String value_){
    Action.setValue(value_);
  }

  /**
   * Inside Op, the simple name EditType in an expression refers to this field, not to the EditType
   * element class. Java prefers a variable over a type when a name could be either, which is why
   * EditType.marshal() below marshals this attribute.
   */
  public Attribute EditType = new Attribute("EditType", "CDATA", "IMPLIED", "");
  public String getEditType(){
    return EditType.getValue();
  }
  public void setEditType(String value_){
    EditType.setValue(value_);
  }

  public Attribute IsEnable = new Attribute("IsEnable", "CDATA", "IMPLIED", "");
  public String getIsEnable(){
    return IsEnable.getValue();
  }
  public void setIsEnable(String value_){
    IsEnable.setValue(value_);
  }

  public Attribute IsRowSetAction = new Attribute("IsRowSetAction", "CDATA", "IMPLIED", "");
  public String getIsRowSetAction(){
    return IsRowSetAction.getValue();
  }
  public void setIsRowSetAction(String value_){
    IsRowSetAction.setValue(value_);
  }

  public Attribute BOOPName = new Attribute("BOOPName", "CDATA", "IMPLIED", "");
  public String getBOOPName(){
    return BOOPName.getValue();
  }
  public void setBOOPName(String value_){
    BOOPName.setValue(value_);
  }

  public Attribute JumpModel = new Attribute("JumpModel", "CDATA", "IMPLIED", "");
  public String getJumpModel(){
    return JumpModel.getValue();
  }
  public void setJumpModel(String value_){
    JumpModel.setValue(value_);
  }

  public Attribute JumpView = new Attribute("JumpView", "CDATA", "IMPLIED", "");
  public String getJumpView(){
    return JumpView.getValue();
  }
  public void setJumpView(String value_){
    JumpView.setValue(value_);
  }

  /**
   * Holds only OpParameter objects in insertion order, which is also their output order; index
   * arguments follow ArrayList rules.
   */
  protected ArrayList _objOpParameter = new ArrayList();
  public OpParameter getOpParameter(int index){
    return (OpParameter)_objOpParameter.get(index);
  }
  public int getOpParameterCount(){
    return _objOpParameter.size();
  }
  /**
   * Null is refused with false; otherwise the parent is linked before the add.
   */
  public boolean addOpParameter(OpParameter obj){
    if (obj == null) return false;
    obj._setParent(this);
    return _objOpParameter.add(obj);
  }
  public OpParameter removeOpParameter(int index){
    return (OpParameter)_objOpParameter.remove(index);
  }
  public void clearOpParameterList(){
    _objOpParameter.clear();
  }

  /**
   * Example: an Op with Name "save" and two OpParameter entries marshals to an <Op> element with
   * all ten attributes and two OpParameter children, written in the order they were added.
   */
  public Element marshal(){
    Element elem = new Element(get_TagName());
    elem.addAttribute(Name.marshal());
    elem.addAttribute(Title.marshal());
    elem.addAttribute(Type.marshal());
    elem.addAttribute(Action.marshal());
    elem.addAttribute(EditType.marshal());
    elem.addAttribute(IsEnable.marshal());
    elem.addAttribute(IsRowSetAction.marshal());
    elem.addAttribute(BOOPName.marshal());
    elem.addAttribute(JumpModel.marshal());
    elem.addAttribute(JumpView.marshal());
    for (Iterator it = _objOpParameter.iterator(); it.hasNext();) elem.addContent(((OpParameter)it.next()).marshal());
    return elem;
  }

  /**
   * Returns null for a null element; all ten attributes are copied before the children are walked.
   */
  public static Op unmarshal(Element elem){
    if (elem == null) return null;
    Op obj = new Op();
    obj.Name.setValue(elem.getAttribute("Name"));
    obj.Title.setValue(elem.getAttribute("Title"));
    obj.Type.setValue(elem.getAttribute("Type"));
    obj.Action.setValue(elem.getAttribute("Action"));
    obj.EditType.setValue(elem.getAttribute("EditType"));
    obj.IsEnable.setValue(elem.getAttribute("IsEnable"));
    obj.IsRowSetAction.setValue(elem.getAttribute("IsRowSetAction"));
    obj.BOOPName.setValue(elem.getAttribute("BOOPName"));
    obj.JumpModel.setValue(elem.getAttribute("JumpModel"));
    obj.JumpView.setValue(elem.getAttribute("JumpView"));
    for (Iterator it = elem.getChildObjects().iterator(); it.hasNext();) {
      Object o = it.next();
      if (!(o instanceof Element)) continue;
      Element e = (Element)o;
      // Only elements named OpParameter._tagName are kept; other elements and text nodes are
      // skipped. Each match is appended, so duplicates stay in document order, and a null result
      // from OpParameter.unmarshal is refused by the add.
      if (e.getName().equals(OpParameter._tagName)) obj.addOpParameter(OpParameter.unmarshal(e));
    }
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
