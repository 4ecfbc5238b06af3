/*
 * Binds <Field>, which has seven string attributes, eight optional text children, six optional
 * nested objects and a repeatable list of ActBO. marshal emits, in order, the attributes, the
 * non-null text children, the non-null nested objects and then every ActBO. unmarshal accepts
 * children in any order and dispatches on element name. Nested elements go through their own
 * unmarshal and the setters, so each gets this Field as parent. Because output order is fixed, a
 * document read in another order is written back in the order above.
 */
package com.ai.appframe2.set.FieldTypeSetXml;

import com.borland.xml.toolkit.Attribute;
import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.Iterator;

/** Binding class of the <Field> element (generated style, on the com.borland.xml.toolkit runtime). */
public class Field extends XmlObject {
  public static String _tagName = "Field";

  /**
   * Attribute-backed values: each getter returns whatever its Attribute holds, and marshal writes
   * all seven of them.
   */
  public Attribute LinkOpName = new Attribute("LinkOpName", "CDATA", "IMPLIED", "");
  public String getLinkOpName(){
    return LinkOpName.getValue();
  }
  public void setLinkOpName(String value_){
    LinkOpName.setValue(value_);
  }

  public Attribute ActBOAttrName = new Attribute("ActBOAttrName", "CDATA", "IMPLIED", "");
  public String getActBOAttrName(){
    return ActBOAttrName.getValue();
  }
  public void setActBOAttrName(String value_){
    ActBOAttrName.setValue(value_);
  }

  public Attribute DisplaySeq = new Attribute("DisplaySeq", "CDATA", "IMPLIED", "");
  public String getDisplaySeq(){
    return DisplaySeq.getValue();
  }
  public void setDisplaySeq(String value_){
    DisplaySeq.setValue(value_);
  }

  public Attribute FormVisible = new Attribute("FormVisible", "CDATA", "IMPLIED", "");
  public String getFormVisible(){
    return FormVisible.getValue();
  }
  public void setFormVisible(String value_){
    FormVisible.setValue(value_);
  }

  public Attribute GridVisible = new Attribute("GridVisible", "CDATA", "IMPLIED", "");
  public String getGridVisible(){
    return GridVisible.getValue();
  }
  public void setGridVisible(String value_){
    GridVisible.setValue(value_);
  }

  public Attribute NewFormVisible = new Attribute("NewFormVisible", "CDATA", "IMPLIED", "");
  public String getNewFormVisible(){
    return NewFormVisible.getValue();
  }
  public void setNewFormVisible(String value_){
    NewFormVisible.setValue(value_);
  }

  public Attribute IsEnabled = new Attribute("IsEnabled", "CDATA", "IMPLIED", "");
  public String getIsEnabled(){
    return IsEnabled.getValue();
  }
  public void setIsEnabled(String value_){
    IsEnabled.setValue(value_);
  }

  /**
   * Plain text children: null means the element is absent and marshal skips it, while an empty
   * string is still written as an empty element.
   */
  protected String _Name;
  public String getNameText(){
    return _Name;
  }
  public void setNameText(String text){
    _Name = text;
  }

  protected String _Title;
  public String getTitleText(){
    return _Title;
  }
  public void setTitleText(String text){
    _Title = text;
  }

  protected String _BOAttrName;
  public String getBOAttrNameText(){
    return _BOAttrName;
  }
  public void setBOAttrNameText(String text){
    _BOAttrName = text;
  }

  protected String _BODisplayAttrName;
  public String getBODisplayAttrNameText(){
    return _BODisplayAttrName;
  }
  public void setBODisplayAttrNameText(String text){
    _BODisplayAttrName = text;
  }

  /**
   * Text of an ID child element of Field, unrelated to the ID attribute that DefaultValue carries.
   */
  protected String _ID;
  public String getIDText(){
    return _ID;
  }
  public void setIDText(String text){
    _ID = text;
  }

  protected String _Authority;
  public String getAuthorityText(){
    return _Authority;
  }
  public void setAuthorityText(String text){
    _Authority = text;
  }

  protected String _IsNull;
  public String getIsNullText(){
    return _IsNull;
  }
  public void setIsNullText(String text){
    _IsNull = text;
  }

  protected String _IsPk;
  public String getIsPkText(){
    return _IsPk;
  }
  public void setIsPkText(String text){
    _IsPk = text;
  }

  /**
   * Nested objects: the setter stores the object and links its parent only when it is not null, so
   * setDataType(null) just clears the slot.
   */
  protected DataType _objDataType;
  public DataType getDataType(){
    return _objDataType;
  }
  public void setDataType(DataType obj){
    _objDataType = obj;
    if (obj != null) obj._setParent(this);
  }
  /**
   * Shortcut to the nested element's text; it returns null when no DataType is set instead of
   * throwing.
   */
  public String getDataTypeText(){
    return (_objDataType == null) ? null : _objDataType.getText();
  }

  protected IDDataType _objIDDataType;
  public IDDataType getIDDataType(){
    return _objIDDataType;
  }
  public void setIDDataType(IDDataType obj){
    _objIDDataType = obj;
    if (obj != null) obj._setParent(this);
  }
  public String getIDDataTypeText(){
    return (_objIDDataType == null) ? null : _objIDDataType.getText();
  }

  protected EditType _objEditType;
  public EditType getEditType(){
    return _objEditType;
  }
  public void setEditType(EditType obj){
    _objEditType = obj;
    if (obj != null) obj._setParent(this);
  }
  public String getEditTypeText(){
    return (_objEditType == null) ? null : _objEditType.getText();
  }

  protected DefaultValue _objDefaultValue;
  public DefaultValue getDefaultValue(){
    return _objDefaultValue;
  }
  public void setDefaultValue(DefaultValue obj){
    _objDefaultValue = obj;
    if (obj != null) obj._setParent(this);
  }
  public String getDefaultValueText(){
    return (_objDefaultValue == null) ? null : _objDefaultValue.getText();
  }

  /**
   * Unlike the four nested objects above, ListDataSource and ChildListDataSource get no text
   * shortcut.
   */
  protected ListDataSource _objListDataSource;
  public ListDataSource getListDataSource(){
    return _objListDataSource;
  }
  public void setListDataSource(ListDataSource obj){
    _objListDataSource = obj;
    if (obj != null) obj._setParent(this);
  }

  protected ChildListDataSource _objChildListDataSource;
  public ChildListDataSource getChildListDataSource(){
    return _objChildListDataSource;
  }
  public void setChildListDataSource(ChildListDataSource obj){
    _objChildListDataSource = obj;
    if (obj != null) obj._setParent(this);
  }

  /**
   * Holds only ActBO objects in insertion order, which is also their output order; get and remove
   * follow ArrayList index rules.
   */
  protected ArrayList _objActBO = new ArrayList();
  public ActBO getActBO(int index){
    return (ActBO)_objActBO.get(index);
  }
  public int getActBOCount(){
    return _objActBO.size();
  }
  /**
   * Null is refused with false; otherwise the parent link is set before the add, matching the
   * single-object setters.
   */
  public boolean addActBO(ActBO obj){
    if (obj == null) return false;
    obj._setParent(this);
    return _objActBO.add(obj);
  }
  public ActBO removeActBO(int index){
    return (ActBO)_objActBO.remove(index);
  }
  public void clearActBOList(){
    _objActBO.clear();
  }

  /**
   * Example: with _Name "code", _IsPk "Y", a DataType set and two ActBO entries, the output holds
   * the seven attributes, then <Name>code</Name>, <IsPk>Y</IsPk>, the DataType element and the two
   * ActBO elements. No other children appear, because all the other fields are null.
   */
  public Element marshal(){
    // The element name comes from get_TagName, so it follows the static _tagName value.
    Element elem = new Element(get_TagName());
    elem.addAttribute(LinkOpName.marshal());
    elem.addAttribute(ActBOAttrName.marshal());
    elem.addAttribute(DisplaySeq.marshal());
    elem.addAttribute(FormVisible.marshal());
    elem.addAttribute(GridVisible.marshal());
    elem.addAttribute(NewFormVisible.marshal());
    elem.addAttribute(IsEnabled.marshal());
    if (_Name != null) {
      Element e = new Element("Name");
      e.setText(_Name);
      elem.addContent(e);
    }
    if (_Title != null) {
      Element e = new Element("Title");
      e.setText(_Title);
      elem.addContent(e);
    }
    if (_BOAttrName != null) {
      Element e = new Element("BOAttrName");
      e.setText(_BOAttrName);
      elem.addContent(e);
    }
    if (_BODisplayAttrName != null) {
      Element e = new Element("BODisplayAttrName");
      e.setText(_BODisplayAttrName);
      elem.addContent(e);
    }
    if (_ID != null) {
      Element e = new Element("ID");
      e.setText(_ID);
      elem.addContent(e);
    }
    if (_Authority != null) {
      Element e = new Element("Authority");
      e.setText(_Authority);
      elem.addContent(e);
    }
    if (_IsNull != null) {
      Element e = new Element("IsNull");
      e.setText(_IsNull);
      elem.addContent(e);
    }
    if (_IsPk != null) {
      Element e = new Element("IsPk");
      e.setText(_IsPk);
      elem.addContent(e);
    }
    // The six nested objects follow the text children in this fixed order, each only when set.
    if (_objDataType != null) elem.addContent(_objDataType.marshal());
    if (_objIDDataType != null) elem.addContent(_objIDDataType.marshal());
    if (_objEditType != null) elem.addContent(_objEditType.marshal());
    if (_objDefaultValue != null) elem.addContent(_objDefaultValue.marshal());
    if (_objListDataSource != null) elem.addContent(_objListDataSource.marshal());
    if (_objChildListDataSource != null) elem.addContent(_objChildListDataSource.marshal());
    // Every ActBO is written last, in list order; an empty list adds nothing.
    for (Iterator it = _objActBO.iterator(); it.hasNext();) elem.addContent(((ActBO)it.next()).marshal());
    return elem;
  }

  /**
   * Returns null for a null element; attributes are copied first, then the child elements are
   * walked once.
   */
  public static Field unmarshal(Element elem){
    if (elem == null) return null;
    Field obj = new Field();
    obj.LinkOpName.setValue(elem.getAttribute("LinkOpName"));
    obj.ActBOAttrName.setValue(elem.getAttribute("ActBOAttrName"));
    obj.DisplaySeq.setValue(elem.getAttribute("DisplaySeq"));
    obj.FormVisible.setValue(elem.getAttribute("FormVisible"));
    obj.GridVisible.setValue(elem.getAttribute("GridVisible"));
    obj.NewFormVisible.setValue(elem.getAttribute("NewFormVisible"));
    obj.IsEnabled.setValue(elem.getAttribute("IsEnabled"));
    for (Iterator it = elem.getChildObjects().iterator(); it.hasNext();) {
      Object o = it.next();
      if (!(o instanceof Element)) continue;
      Element e = (Element)o;
      // Name checks run top to bottom and the first match wins. A repeated single-valued child
      // overwrites the earlier one, so two <Title> elements leave the second text, while each
      // ActBO element appends. If a nested unmarshal returns null, the setter clears that slot,
      // and addActBO refuses it with false. Children with unknown names and non-element nodes are
      // dropped.
      if (e.getName().equals("Name")) obj._Name = e.getText();
      else if (e.getName().equals("Title")) obj._Title = e.getText();
      else if (e.getName().equals("BOAttrName")) obj._BOAttrName = e.getText();
      else if (e.getName().equals("BODisplayAttrName")) obj._BODisplayAttrName = e.getText();
      else if (e.getName().equals("ID")) obj._ID = e.getText();
      else if (e.getName().equals("Authority")) obj._Authority = e.getText();
      else if (e.getName().equals("IsNull")) obj._IsNull = e.getText();
      else if (e.getName().equals("IsPk")) obj._IsPk = e.getText();
      else if (e.getName().equals(DataType._tagName)) obj.setDataType(DataType.unmarshal(e));
      else if (e.getName().equals(IDDataType._tagName)) obj.setIDDataType(IDDataType.unmarshal(e));
      else if (e.getName().equals(EditType._tagName)) obj.setEditType(EditType.unmarshal(e));
      else if (e.getName().equals(DefaultValue._tagName)) obj.setDefaultValue(DefaultValue.unmarshal(e));
      else if (e.getName().equals(ListDataSource._tagName)) obj.setListDataSource(ListDataSource.unmarshal(e));
      else if (e.getName().equals(ChildListDataSource._tagName)) obj.setChildListDataSource(ChildListDataSource.unmarshal(e));
      else if (e.getName().equals(ActBO._tagName)) obj.addActBO(ActBO.unmarshal(e));
    }
    return obj;
  }

  /**
   * Returns the shared static tag name, which marshal uses for the element name and FieldList
   * matches against when parsing.
   */
  public String get_TagName(){
    return _tagName;
  }
}
