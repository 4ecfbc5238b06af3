/*
 * Maps a DataSet XML element to an object tree using the Borland XML toolkit: two attributes,
 * SetType and I18nRes, single child elements held in fields, and TextAttr and OptionList children
 * held in lists. Every setter and add method records this DataSet as the parent of each child it
 * stores, through _setParent(this). marshal writes the attributes and then the children in one
 * fixed order, putting each child's comments just before it. unmarshal accepts the children in any
 * order and passes pending comments to the element that follows them. validate checks the children
 * in the same order, and _getChildren lists the ones that are present.
 */
package com.ai.appframe2.listdatasource.xml;

import com.borland.xml.toolkit.Attribute;
import com.borland.xml.toolkit.Comment;
import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.ElementError;
import com.borland.xml.toolkit.ErrorList;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DataSet extends XmlObject {
  protected BOName _objBOName;
  /**
   * Public, static and not final, so assigning it renames the element that marshal writes for
   * every DataSet, because get_TagName returns this field.
   */
  public static String _tagName = "DataSet";
  protected GroupAttr _objGroupAttr;
  protected DataSource _objDataSource;
  protected ServiceCode _objServiceCode;
  protected Conditon _objConditon;
  protected FunctionName _objFunctionName;
  protected ClassName _objClassName;
  protected SqlString _objSqlString;
  protected ValueAttr _objValueAttr;

  /**
   * Declared with type NMTOKEN, usage REQUIRED and an empty default; marshal always writes it, and
   * unmarshal always overwrites its value from the element's SetType attribute.
   */
  public Attribute SetType = new Attribute("SetType", "NMTOKEN", "REQUIRED", "");

  public String getSetType(){
    return SetType.getValue();
  }

  public void setSetType(String SetType_){
    this.SetType.setValue(SetType_);
  }

  /**
   * Same handling as SetType: it is always written by marshal and always overwritten by unmarshal.
   */
  public Attribute I18nRes = new Attribute("I18nRes", "NMTOKEN", "REQUIRED", "");

  public String getI18nRes(){
    return I18nRes.getValue();
  }

  public void setI18nRes(String I18nRes_){
    this.I18nRes.setValue(I18nRes_);
  }

  public String getBONameText(){
    return (_objBOName == null) ? null : _objBOName.getText();
  }

  /**
   * Null text removes the child entirely, so getBONameText then returns null and marshal omits the
   * element. Otherwise the existing BOName instance is reused, so an object returned earlier by
   * getBOName sees the new text.
   */
  public void setBONameText(String text){
    if (text == null) {
      _objBOName = null;
      return;
    }
    if (_objBOName == null) {
      _objBOName = new BOName();
    }

    _objBOName.setText(text);
    _objBOName._setParent(this);
  }

  public BOName getBOName(){
    return _objBOName;
  }

  /**
   * Null clears the field. Otherwise the given object is stored as is and parented to this
   * DataSet; the replaced child keeps its own parent link.
   */
  public void setBOName(BOName _objBOName_){
    this._objBOName = _objBOName_;
    if (_objBOName_ == null)return;
    _objBOName_._setParent(this);
  }

  public String getValueAttrText(){
    return (_objValueAttr == null) ? null : _objValueAttr.getText();
  }

  /**
   * Same pattern as setBONameText: null drops the ValueAttr child, and any other text creates the
   * child or reuses the existing one.
   */
  public void setValueAttrText(String text){
    if (text == null) {
      _objValueAttr = null;
      return;
    }
    if (_objValueAttr == null) {
      _objValueAttr = new ValueAttr();
    }

    _objValueAttr.setText(text);
    _objValueAttr._setParent(this);
  }

  public ValueAttr getValueAttr(){
    return _objValueAttr;
  }

  public void setValueAttr(ValueAttr _objValueAttr_){
    this._objValueAttr = _objValueAttr_;
    if (_objValueAttr_ == null)return;
    _objValueAttr_._setParent(this);
  }

  /**
   * Not final: setTextAttr(TextAttr[]) with a non-empty array swaps in a new list, so a view taken
   * earlier from getTextAttrList keeps showing the old list.
   */
  protected ArrayList _objTextAttr = new ArrayList();

  /**
   * Returns a new array each call, so changing the array leaves the list alone, although the
   * elements themselves are shared.
   */
  public TextAttr[] getTextAttr(){
    return (TextAttr[])_objTextAttr.toArray(new TextAttr[0]);
  }

  /**
   * A null or empty array clears the current list in place. Otherwise a new list is built from the
   * array, null entries included but not parented. For example, [a, null, b] gives a count of 3,
   * but marshal writes only two elements.
   */
  public void setTextAttr(TextAttr[] objArray){
    if (objArray == null || objArray.length == 0) {
      _objTextAttr.clear();
      return;
    }
    _objTextAttr = new ArrayList(Arrays.asList(objArray));
    for (int i = 0;i < objArray.length; i ++) {
      if (objArray[i] != null) {
        objArray[i]._setParent(this);
      }
    }
  }

  /**
   * The index must be between 0 and getTextAttrCount() - 1, or ArrayList.get throws
   * IndexOutOfBoundsException.
   */
  public TextAttr getTextAttr(int index){
    return (TextAttr)_objTextAttr.get(index);
  }

  /**
   * Null removes the entry at index instead of storing null, which shifts every later entry down
   * by one.
   */
  public void setTextAttr(int index, TextAttr obj){
    if (obj == null) {
      removeTextAttr(index);
    } else {
      _objTextAttr.set(index, obj);
      obj._setParent(this);
    }
  }

  public int getTextAttrCount(){
    return _objTextAttr.size();
  }

  public boolean isNoTextAttr() {
    if (_objTextAttr.size() == 0) {
      return true;
    } else {
      return false;
    }
  }

  public List getTextAttrList(){
    // A read-only view backed by the current list, so later adds through this class show up in it.
    return Collections.unmodifiableList(_objTextAttr);
  }

  /**
   * Null is rejected with false, so this method never puts nulls in the list.
   */
  public boolean addTextAttr(TextAttr obj){
    if(obj == null)return false;
    obj._setParent(this);
    return _objTextAttr.add(obj);
  }

  /**
   * Only XmlObject items are parented, but every item is added. getTextAttr, marshal and validate
   * cast each non-null entry to TextAttr, so callers must pass TextAttr items only. Returns false
   * for a null collection, and also for an empty one, as addAll does.
   */
  public boolean addTextAttr(Collection coTextAttr){
    if(coTextAttr == null)return false;
    for(Iterator it = coTextAttr.iterator(); it.hasNext();){
      Object obj = it.next();
      if(obj != null && obj instanceof XmlObject){
        ((XmlObject)obj)._setParent(this);
      }
    }
    return _objTextAttr.addAll(coTextAttr);
  }

  public TextAttr removeTextAttr(int index){
    // ArrayList.remove(int) shifts later entries down and throws for an index out of range.
    return (TextAttr)_objTextAttr.remove(index);
  }

  public boolean removeTextAttr(TextAttr obj){
    // Removes only the first entry that equals obj, and returns false if there is none.
    return _objTextAttr.remove(obj);
  }

  public void clearTextAttrList(){
    _objTextAttr.clear();
  }

  public String getConditonText(){
    return (_objConditon == null) ? null : _objConditon.getText();
  }

  /**
   * Same null-removes, otherwise create-or-reuse pattern as setBONameText, applied to the Conditon
   * child.
   */
  public void setConditonText(String text){
    if (text == null) {
      _objConditon = null;
      return;
    }
    if (_objConditon == null) {
      _objConditon = new Conditon();
    }

    _objConditon.setText(text);
    _objConditon._setParent(this);
  }

  public Conditon getConditon(){
    return _objConditon;
  }

  public void setConditon(Conditon _objConditon_){
    this._objConditon = _objConditon_;
    if (_objConditon_ == null)return;
    _objConditon_._setParent(this);
  }

  public String getSqlStringText(){
    return (_objSqlString == null) ? null : _objSqlString.getText();
  }

  /**
   * Same pattern again; SqlString is optional, so a null value here never produces a validation
   * error.
   */
  public void setSqlStringText(String text){
    if (text == null) {
      _objSqlString = null;
      return;
    }
    if (_objSqlString == null) {
      _objSqlString = new SqlString();
    }

    _objSqlString.setText(text);
    _objSqlString._setParent(this);
  }

  public SqlString getSqlString(){
    return _objSqlString;
  }

  public void setSqlString(SqlString _objSqlString_){
    this._objSqlString = _objSqlString_;
    if (_objSqlString_ == null)return;
    _objSqlString_._setParent(this);
  }

  public String getDataSourceText(){
    return (_objDataSource == null) ? null : _objDataSource.getText();
  }

  /**
   * Same create-or-reuse pattern for the optional DataSource child.
   */
  public void setDataSourceText(String text){
    if (text == null) {
      _objDataSource = null;
      return;
    }
    if (_objDataSource == null) {
      _objDataSource = new DataSource();
    }

    _objDataSource.setText(text);
    _objDataSource._setParent(this);
  }

  public DataSource getDataSource(){
    return _objDataSource;
  }

  public void setDataSource(DataSource _objDataSource_){
    this._objDataSource = _objDataSource_;
    if (_objDataSource_ == null)return;
    _objDataSource_._setParent(this);
  }

  public String getGroupAttrText(){
    return (_objGroupAttr == null) ? null : _objGroupAttr.getText();
  }

  /**
   * Same create-or-reuse pattern for the optional GroupAttr child.
   */
  public void setGroupAttrText(String text){
    if (text == null) {
      _objGroupAttr = null;
      return;
    }
    if (_objGroupAttr == null) {
      _objGroupAttr = new GroupAttr();
    }

    _objGroupAttr.setText(text);
    _objGroupAttr._setParent(this);
  }

  public GroupAttr getGroupAttr(){
    return _objGroupAttr;
  }

  public void setGroupAttr(GroupAttr _objGroupAttr_){
    this._objGroupAttr = _objGroupAttr_;
    if (_objGroupAttr_ == null)return;
    _objGroupAttr_._setParent(this);
  }

  /**
   * Works like _objTextAttr, but validate does not require any OptionList entries.
   */
  protected ArrayList _objOptionList = new ArrayList();

  public OptionList[] getOptionList(){
    return (OptionList[])_objOptionList.toArray(new OptionList[0]);
  }

  /**
   * Same rules as setTextAttr(TextAttr[]): null or empty clears in place, and anything else
   * replaces the list object.
   */
  public void setOptionList(OptionList[] objArray){
    if (objArray == null || objArray.length == 0) {
      _objOptionList.clear();
      return;
    }
    _objOptionList = new ArrayList(Arrays.asList(objArray));
    for (int i = 0;i < objArray.length; i ++) {
      if (objArray[i] != null) {
        objArray[i]._setParent(this);
      }
    }
  }

  public OptionList getOptionList(int index){
    return (OptionList)_objOptionList.get(index);
  }

  /**
   * Null removes the entry at index and shifts later entries down, as in setTextAttr(int,
   * TextAttr).
   */
  public void setOptionList(int index, OptionList obj){
    if (obj == null) {
      removeOptionList(index);
    } else {
      _objOptionList.set(index, obj);
      obj._setParent(this);
    }
  }

  public int getOptionListCount(){
    return _objOptionList.size();
  }

  public boolean isNoOptionList() {
    if (_objOptionList.size() == 0) {
      return true;
    } else {
      return false;
    }
  }

  public List getOptionListList(){
    return Collections.unmodifiableList(_objOptionList);
  }

  public boolean addOptionList(OptionList obj){
    if(obj == null)return false;
    obj._setParent(this);
    return _objOptionList.add(obj);
  }

  /**
   * Every item is added, but only XmlObject items are parented. Items must be OptionList, since
   * marshal and validate cast each non-null entry.
   */
  public boolean addOptionList(Collection coOptionList){
    if(coOptionList == null)return false;
    for(Iterator it = coOptionList.iterator(); it.hasNext();){
      Object obj = it.next();
      if(obj != null && obj instanceof XmlObject){
        ((XmlObject)obj)._setParent(this);
      }
    }
    return _objOptionList.addAll(coOptionList);
  }

  public OptionList removeOptionList(int index){
    return (OptionList)_objOptionList.remove(index);
  }

  public boolean removeOptionList(OptionList obj){
    return _objOptionList.remove(obj);
  }

  public void clearOptionListList(){
    _objOptionList.clear();
  }

  public String getClassNameText(){
    return (_objClassName == null) ? null : _objClassName.getText();
  }

  /**
   * Same create-or-reuse pattern for the optional ClassName child.
   */
  public void setClassNameText(String text){
    if (text == null) {
      _objClassName = null;
      return;
    }
    if (_objClassName == null) {
      _objClassName = new ClassName();
    }

    _objClassName.setText(text);
    _objClassName._setParent(this);
  }

  public ClassName getClassName(){
    return _objClassName;
  }

  public void setClassName(ClassName _objClassName_){
    this._objClassName = _objClassName_;
    if (_objClassName_ == null)return;
    _objClassName_._setParent(this);
  }

  public String getFunctionNameText(){
    return (_objFunctionName == null) ? null : _objFunctionName.getText();
  }

  /**
   * Same create-or-reuse pattern for the optional FunctionName child.
   */
  public void setFunctionNameText(String text){
    if (text == null) {
      _objFunctionName = null;
      return;
    }
    if (_objFunctionName == null) {
      _objFunctionName = new FunctionName();
    }

    _objFunctionName.setText(text);
    _objFunctionName._setParent(this);
  }

  public FunctionName getFunctionName(){
    return _objFunctionName;
  }

  public void setFunctionName(FunctionName _objFunctionName_){
    this._objFunctionName = _objFunctionName_;
    if (_objFunctionName_ == null)return;
    _objFunctionName_._setParent(this);
  }

  public String getServiceCodeText(){
    return (_objServiceCode == null) ? null : _objServiceCode.getText();
  }

  /**
   * Same create-or-reuse pattern for the optional ServiceCode child.
   */
  public void setServiceCodeText(String text){
    if (text == null) {
      _objServiceCode = null;
      return;
    }
    if (_objServiceCode == null) {
      _objServiceCode = new ServiceCode();
    }

    _objServiceCode.setText(text);
    _objServiceCode._setParent(this);
  }

  public ServiceCode getServiceCode(){
    return _objServiceCode;
  }

  public void setServiceCode(ServiceCode _objServiceCode_){
    this._objServiceCode = _objServiceCode_;
    if (_objServiceCode_ == null)return;
    _objServiceCode_._setParent(this);
  }

  /**
   * Attributes come first, then children in this order: BOName, ValueAttr, each TextAttr,
   * Conditon, SqlString, DataSource, GroupAttr, each OptionList, ClassName, FunctionName,
   * ServiceCode. Both attributes are written even when they hold their empty default.
   */
  public Element marshal(){
    Element elem = new Element(get_TagName());

    elem.addAttribute(SetType.marshal());
    elem.addAttribute(I18nRes.marshal());

    // An absent child is skipped without error here; only validate reports missing required
    // children.
    if (_objBOName != null) {
      elem.addComment( _objBOName._marshalCommentList());
      elem.addContent( _objBOName.marshal());
    }

    if (_objValueAttr != null) {
      elem.addComment( _objValueAttr._marshalCommentList());
      elem.addContent( _objValueAttr.marshal());
    }

    for (Iterator it = _objTextAttr.iterator(); it.hasNext();) {
      TextAttr obj = (TextAttr)it.next();
      // Null list entries are skipped, so the number of elements written can be smaller than
      // getTextAttrCount().
      if (obj != null) {
        elem.addComment(obj._marshalCommentList());
        elem.addContent(obj.marshal());
      }
    }

    if (_objConditon != null) {
      elem.addComment( _objConditon._marshalCommentList());
      elem.addContent( _objConditon.marshal());
    }

    if (_objSqlString != null) {
      elem.addComment( _objSqlString._marshalCommentList());
      elem.addContent( _objSqlString.marshal());
    }

    if (_objDataSource != null) {
      elem.addComment( _objDataSource._marshalCommentList());
      elem.addContent( _objDataSource.marshal());
    }

    if (_objGroupAttr != null) {
      elem.addComment( _objGroupAttr._marshalCommentList());
      elem.addContent( _objGroupAttr.marshal());
    }

    for (Iterator it = _objOptionList.iterator(); it.hasNext();) {
      OptionList obj = (OptionList)it.next();
      if (obj != null) {
        elem.addComment(obj._marshalCommentList());
        elem.addContent(obj.marshal());
      }
    }

    if (_objClassName != null) {
      elem.addComment( _objClassName._marshalCommentList());
      elem.addContent( _objClassName.marshal());
    }

    if (_objFunctionName != null) {
      elem.addComment( _objFunctionName._marshalCommentList());
      elem.addContent( _objFunctionName.marshal());
    }

    if (_objServiceCode != null) {
      elem.addComment( _objServiceCode._marshalCommentList());
      elem.addContent( _objServiceCode.marshal());
    }

    // Trailing comments go after the last child, matching what unmarshal collects after the final
    // element.
    elem.addComment(_marshalBottomCommentList());

    return elem;
  }

  /**
   * The element's own name is not checked; any element's SetType and I18nRes attributes and
   * matching children are read into a new DataSet.
   */
  public static DataSet unmarshal(Element elem){
    if(elem == null)return null;

    DataSet __objDataSet = new DataSet();

    if(__objDataSet != null){
      __objDataSet.SetType.setValue(elem.getAttribute("SetType"));
      __objDataSet.I18nRes.setValue(elem.getAttribute("I18nRes"));
    }

    // Collects the Comment nodes seen since the last child element, so they can be attached to the
    // next element.
    ArrayList __comments = null;
    for(Iterator it = elem.getChildObjects().iterator(); it.hasNext();){
      Object __obj = it.next();

      if(__obj instanceof Comment){
        if(__comments == null)__comments = new ArrayList(2);

        __comments.add(__obj);

        continue;
      }

      // The name tests are separate ifs rather than an else-chain, so every test runs, and at most
      // one matches because the tag names differ.
      if(__obj instanceof Element){
        Element __e = (Element)__obj;
        String __name = __e.getName();

        if(__name.equals(BOName._tagName)){
          BOName __objBOName = BOName.unmarshal(__e);

          // If BOName appears more than once, each later one replaces the earlier one; the same
          // holds for every single-valued child.
          __objDataSet.setBOName(__objBOName);

          //Comment assembly
          __objBOName._unmarshalCommentList(__comments);
        }

        if(__name.equals(ValueAttr._tagName)){
          ValueAttr __objValueAttr = ValueAttr.unmarshal(__e);

          __objDataSet.setValueAttr(__objValueAttr);

          //Comment assembly
          __objValueAttr._unmarshalCommentList(__comments);
        }

        if(__name.equals(TextAttr._tagName)){
          TextAttr __objTextAttr = TextAttr.unmarshal(__e);

          // Repeated TextAttr elements are appended in document order, unlike the single-valued
          // children.
          __objDataSet.addTextAttr(__objTextAttr);

          //Comment assembly
          __objTextAttr._unmarshalCommentList(__comments);
        }

        if(__name.equals(Conditon._tagName)){
          Conditon __objConditon = Conditon.unmarshal(__e);

          __objDataSet.setConditon(__objConditon);

          //Comment assembly
          __objConditon._unmarshalCommentList(__comments);
        }

        if(__name.equals(SqlString._tagName)){
          SqlString __objSqlString = SqlString.unmarshal(__e);

          __objDataSet.setSqlString(__objSqlString);

          //Comment assembly
          __objSqlString._unmarshalCommentList(__comments);
        }

        if(__name.equals(DataSource._tagName)){
          DataSource __objDataSource = DataSource.unmarshal(__e);

          __objDataSet.setDataSource(__objDataSource);

          //Comment assembly
          __objDataSource._unmarshalCommentList(__comments);
        }

        if(__name.equals(GroupAttr._tagName)){
          GroupAttr __objGroupAttr = GroupAttr.unmarshal(__e);

          __objDataSet.setGroupAttr(__objGroupAttr);

          //Comment assembly
          __objGroupAttr._unmarshalCommentList(__comments);
        }

        if(__name.equals(OptionList._tagName)){
          OptionList __objOptionList = OptionList.unmarshal(__e);

          __objDataSet.addOptionList(__objOptionList);

          //Comment assembly
          __objOptionList._unmarshalCommentList(__comments);
        }

        if(__name.equals(ClassName._tagName)){
          ClassName __objClassName = ClassName.unmarshal(__e);

          __objDataSet.setClassName(__objClassName);

          //Comment assembly
          __objClassName._unmarshalCommentList(__comments);
        }

        if(__name.equals(FunctionName._tagName)){
          FunctionName __objFunctionName = FunctionName.unmarshal(__e);

          __objDataSet.setFunctionName(__objFunctionName);

          //Comment assembly
          __objFunctionName._unmarshalCommentList(__comments);
        }

        if(__name.equals(ServiceCode._tagName)){
          ServiceCode __objServiceCode = ServiceCode.unmarshal(__e);

          __objDataSet.setServiceCode(__objServiceCode);

          //Comment assembly
          __objServiceCode._unmarshalCommentList(__comments);
        }

        // Pending comments are dropped after every element, matched or not. Given a comment,
        // <BOName>, a comment, an unknown element and a comment, the first goes to BOName, the
        // second is lost, and the third becomes a bottom comment.
        __comments = null;
      }
    }

    // Whatever comments follow the last element become bottom comments; this is null when there
    // are none.
    __objDataSet._unmarshalBottomCommentList(__comments);

    return __objDataSet;
  }

  /**
   * BOName, ValueAttr, at least one TextAttr and Conditon are required, and each missing one adds
   * an ElementError naming its class. The remaining children are checked only when present. With
   * firstError true, the method returns after the first check that leaves errors in the list. For
   * example, with BOName missing, the result holds one ElementError and ValueAttr is never
   * examined.
   */
  public ErrorList validate(boolean firstError) {
    ErrorList errors = new ErrorList();

    if (_objBOName != null) {
      errors.add( _objBOName.validate(firstError));
    } else {
      errors.add(new ElementError(this, BOName.class));
    }
    if (firstError && errors.size() > 0) return errors;

    if (_objValueAttr != null) {
      errors.add( _objValueAttr.validate(firstError));
    } else {
      errors.add(new ElementError(this, ValueAttr.class));
    }
    if (firstError && errors.size() > 0) return errors;

    // Only an empty list counts as missing; a list holding only null entries passes, because nulls
    // are skipped below.
    if (_objTextAttr.size() != 0) {
    for (Iterator it = _objTextAttr.iterator(); it.hasNext();) {
      TextAttr obj = (TextAttr)it.next();
      if (obj != null) {
        errors.add(obj.validate(firstError));
        if (firstError && errors.size() > 0) return errors;
      }
    }
    } else {
      errors.add(new ElementError(this, TextAttr.class));
      if (firstError) return errors;
    }

    if (_objConditon != null) {
      errors.add( _objConditon.validate(firstError));
    } else {
      errors.add(new ElementError(this, Conditon.class));
    }
    if (firstError && errors.size() > 0) return errors;

    // From here on, every child is optional and is validated only if it is set.
    if (_objSqlString != null) {
      errors.add( _objSqlString.validate(firstError));
      if (firstError && errors.size() > 0) return errors;
    }

    if (_objDataSource != null) {
      errors.add( _objDataSource.validate(firstError));
      if (firstError && errors.size() > 0) return errors;
    }

    if (_objGroupAttr != null) {
      errors.add( _objGroupAttr.validate(firstError));
      if (firstError && errors.size() > 0) return errors;
    }

    for (Iterator it = _objOptionList.iterator(); it.hasNext();) {
      OptionList obj = (OptionList)it.next();
      if (obj != null) {
        errors.add(obj.validate(firstError));
        if (firstError && errors.size() > 0) return errors;
      }
    }

    if (_objClassName != null) {
      errors.add( _objClassName.validate(firstError));
      if (firstError && errors.size() > 0) return errors;
    }

    if (_objFunctionName != null) {
      errors.add( _objFunctionName.validate(firstError));
      if (firstError && errors.size() > 0) return errors;
    }

    if (_objServiceCode != null) {
      errors.add( _objServiceCode.validate(firstError));
      if (firstError && errors.size() > 0) return errors;
    }

    // Returns null rather than an empty list when nothing was recorded, so callers must test for
    // null.
    return (errors.size() == 0) ? null : errors;
  }

  /**
   * Returns a new list in marshal order. Each single child is added as an object, while each
   * non-empty TextAttr or OptionList list is added whole as one entry and is not flattened.
   */
  public List _getChildren(){
    List children = new ArrayList();
    if(_objBOName != null){
      children.add(_objBOName);
    }
    if(_objValueAttr != null){
      children.add(_objValueAttr);
    }
    if(_objTextAttr != null  && _objTextAttr.size() > 0){
      children.add(_objTextAttr);
    }
    if(_objConditon != null){
      children.add(_objConditon);
    }
    if(_objSqlString != null){
      children.add(_objSqlString);
    }
    if(_objDataSource != null){
      children.add(_objDataSource);
    }
    if(_objGroupAttr != null){
      children.add(_objGroupAttr);
    }
    if(_objOptionList != null  && _objOptionList.size() > 0){
      children.add(_objOptionList);
    }
    if(_objClassName != null){
      children.add(_objClassName);
    }
    if(_objFunctionName != null){
      children.add(_objFunctionName);
    }
    if(_objServiceCode != null){
      children.add(_objServiceCode);
    }
    return children;
  }

  public String get_TagName(){
    return _tagName;
  }

}
