/*
 * Binds a Query XML element to objects: its required Name and Type attributes plus an ordered list
 * of QryField children. unmarshal builds a Query from an Element by reading both attributes and
 * then walking the child nodes, pairing each run of XML comments with the QryField that follows
 * it. marshal writes the same shape back in list order. The child list is the state that the list
 * accessors, marshal, validate and _getChildren all read, and validate treats an empty list as an
 * error.
 */
package com.ai.appframe2.set.FieldTypeSetXml;

public class Query extends com.borland.xml.toolkit.XmlObject{
   
  
  public static String _tagName="Query";
  /**
   * Both attributes are declared REQUIRED with an empty default, and marshal always emits them.
   */
  public com.borland.xml.toolkit.Attribute Name=new com.borland.xml.toolkit.Attribute("Name","CDATA","REQUIRED","");
    public String getName(){
    return Name.getValue();
  }
  public void setName(String value_){
    Name.setValue(value_);
  }
  
  public com.borland.xml.toolkit.Attribute Type=new com.borland.xml.toolkit.Attribute("Type","CDATA","REQUIRED","");
    public String getType(){
    return Type.getValue();
  }
  public void setType(String value_){
    Type.setValue(value_);
  }
  
  /**
   * Holds QryField children in document order; it can contain nulls added through the collection
   * overload, which marshal and validate skip.
   */
  protected java.util.ArrayList _objQryField=new java.util.ArrayList();
  public QryField[] getQryField(){
    return (QryField[])_objQryField.toArray(new QryField[0]);
  }
  /**
   * A null or empty array clears the current list in place, but a non-empty one swaps in a new
   * list, so a view taken earlier from getQryFieldList keeps showing the old list.
   */
  public void setQryField(QryField[] objArray){
    if(objArray==null||objArray.length==0){
      _objQryField.clear();
      return;
    }
    _objQryField=new java.util.ArrayList(java.util.Arrays.asList(objArray));
    for(int i=0;i<objArray.length;i++){    
      if(objArray[i]!=null){
        objArray[i]._setParent(this);
      }
    }
  }
  public QryField getQryField(int index){
    return (QryField)_objQryField.get(index);
  }
  /**
   * Passing null removes the entry instead of storing it, so every later index shifts down by one.
   */
  public void setQryField(int index,QryField obj){
    if(obj==null){
      removeQryField(index);
    }else{
      _objQryField.set(index,obj);
      obj._setParent(this);
    }
  }
  public int getQryFieldCount(){
    return _objQryField.size();
  }
  public boolean isNoQryField(){
    if(_objQryField.size()==0)return true;    return false;
  }  
  /**
   * Read-only view backed by the current list, so later adds and removes show through it.
   */
  public java.util.List getQryFieldList(){
    return java.util.Collections.unmodifiableList(_objQryField);
  }
  public boolean addQryField(QryField obj){
    if(obj==null)return false;
    obj._setParent(this);
    return _objQryField.add(obj);
  }
  /**
   * Every element is appended, nulls included, but only XmlObject elements get this object as
   * parent.
   */
  public boolean addQryField(java.util.Collection coQryField){
    if(coQryField==null)return false;
    for(java.util.Iterator it=coQryField.iterator();it.hasNext();){
      Object obj=it.next();
      if(obj!=null&&obj instanceof com.borland.xml.toolkit.XmlObject){
        ((com.borland.xml.toolkit.XmlObject)obj)._setParent(this);
      }
    }
    return _objQryField.addAll(coQryField);
  }
  public QryField removeQryField(int index){
    return (QryField)_objQryField.remove(index);
  }
  public boolean removeQryField(QryField obj){
    return _objQryField.remove(obj);
  }
  public void clearQryFieldList(){
    _objQryField.clear();
  }
  
  public com.borland.xml.toolkit.Element marshal(){
    com.borland.xml.toolkit.Element elem=new com.borland.xml.toolkit.Element(get_TagName());
    elem.addAttribute(Name.marshal());
    elem.addAttribute(Type.marshal());
    // Each non-null child's own comments are written just before its element so they reappear
    // above it.
    for(java.util.Iterator it=_objQryField.iterator();it.hasNext();){
      QryField obj=(QryField)it.next();
      if(obj!=null){
        elem.addComment(obj._marshalCommentList());
        elem.addContent(obj.marshal());
      }
    }
    // Comments that followed the last child are written at the end.
    elem.addComment(_marshalBottomCommentList());
    return elem;
  }
  
  
  public static Query unmarshal(com.borland.xml.toolkit.Element elem){
    if(elem==null)return null;
    Query __objQuery=new Query();
    if(__objQuery!=null){
      __objQuery.Name.setValue(elem.getAttribute("Name"));
      __objQuery.Type.setValue(elem.getAttribute("Type"));
    }    
    // comments collected here are attached to the next child element
    java.util.ArrayList __comments=null;
    for(java.util.Iterator it=elem.getChildObjects().iterator();it.hasNext();){
      Object __obj=it.next();
      // Consecutive comments accumulate until the next element consumes them.
      if(__obj instanceof com.borland.xml.toolkit.Comment){
        if(__comments==null)__comments=new java.util.ArrayList();
        __comments.add(__obj);
        continue;
      }
      if(__obj instanceof com.borland.xml.toolkit.Element){
        com.borland.xml.toolkit.Element __e=(com.borland.xml.toolkit.Element)__obj;
        String __name=__e.getName();
  // Elements with any other name are skipped, yet the comments before them are still discarded
  // below.
  if(__name.equals(QryField._tagName)){
    QryField __objQryField=QryField.unmarshal(__e);
    __objQuery.addQryField(__objQryField);
    __objQryField._unmarshalCommentList(__comments);
  }

  
        __comments=null;
      }
    }
    // Comments left after the last element become bottom comments; e.g. comment A, QryField X,
    // comment B gives A on X and B at the bottom.
    __objQuery._unmarshalBottomCommentList(__comments);
    return __objQuery;
  }
  
  public com.borland.xml.toolkit.ErrorList validate(boolean firstError){
    com.borland.xml.toolkit.ErrorList errors=new com.borland.xml.toolkit.ErrorList();
      // An empty list is itself an error, since at least one QryField is expected.
      if(_objQryField.size()!=0){
        for(java.util.Iterator it=_objQryField.iterator();it.hasNext();){
          QryField obj=(QryField)it.next();
          if(obj!=null){
            errors.add(obj.validate(firstError));
            // With firstError, stops at the first child whose validation added errors.
            if(firstError&&errors.size()>0)return errors;
          }
        }
      }else{
        errors.add(new com.borland.xml.toolkit.ElementError(this,QryField.class));
        if(firstError)return errors;
      } 
    // Returns null rather than an empty list when nothing failed.
    return errors.size()==0?null:errors;
  }
  
  public java.util.List _getChildren(){
    java.util.List children=new java.util.ArrayList();
    // The whole list goes in as a single entry, so the result has zero or one element.
    if(_objQryField!=null&&_objQryField.size()>0)children.add(_objQryField);
    return children;
  }
  
  public String get_TagName(){
    return _tagName;
  }
}
