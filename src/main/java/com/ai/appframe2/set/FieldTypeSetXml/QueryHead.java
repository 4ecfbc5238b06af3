/*
 * Binds a QueryHead XML element, which has no attributes, to an ordered list of Query children and
 * converts it to and from toolkit Elements. unmarshal walks the child nodes, turns each Query
 * element into a Query through Query.unmarshal and attaches the comments before it. marshal writes
 * the list back in order, with each Query marshalling its own QryField children. validate requires
 * at least one Query and delegates to each Query's validate, which in turn checks its QryField
 * list.
 */
package com.ai.appframe2.set.FieldTypeSetXml;

public class QueryHead extends com.borland.xml.toolkit.XmlObject{
   
  
  public static String _tagName="QueryHead";
  
  /**
   * Query children in document order, read by the accessors, marshal, validate and _getChildren.
   */
  protected java.util.ArrayList _objQuery=new java.util.ArrayList();
  public Query[] getQuery(){
    return (Query[])_objQuery.toArray(new Query[0]);
  }
  /**
   * Null or empty clears the existing list; otherwise a new list replaces it, detaching views
   * returned earlier by getQueryList.
   */
  public void setQuery(Query[] objArray){
    if(objArray==null||objArray.length==0){
      _objQuery.clear();
      return;
    }
    _objQuery=new java.util.ArrayList(java.util.Arrays.asList(objArray));
    for(int i=0;i<objArray.length;i++){    
      if(objArray[i]!=null){
        objArray[i]._setParent(this);
      }
    }
  }
  public Query getQuery(int index){
    return (Query)_objQuery.get(index);
  }
  /**
   * A null argument removes the entry at that index rather than storing null.
   */
  public void setQuery(int index,Query obj){
    if(obj==null){
      removeQuery(index);
    }else{
      _objQuery.set(index,obj);
      obj._setParent(this);
    }
  }
  public int getQueryCount(){
    return _objQuery.size();
  }
  public boolean isNoQuery(){
    if(_objQuery.size()==0)return true;    return false;
  }  
  public java.util.List getQueryList(){
    return java.util.Collections.unmodifiableList(_objQuery);
  }
  public boolean addQuery(Query obj){
    if(obj==null)return false;
    obj._setParent(this);
    return _objQuery.add(obj);
  }
  /**
   * Nulls are appended too; parent is set only on XmlObject elements.
   */
  public boolean addQuery(java.util.Collection coQuery){
    if(coQuery==null)return false;
    for(java.util.Iterator it=coQuery.iterator();it.hasNext();){
      Object obj=it.next();
      if(obj!=null&&obj instanceof com.borland.xml.toolkit.XmlObject){
        ((com.borland.xml.toolkit.XmlObject)obj)._setParent(this);
      }
    }
    return _objQuery.addAll(coQuery);
  }
  public Query removeQuery(int index){
    return (Query)_objQuery.remove(index);
  }
  public boolean removeQuery(Query obj){
    return _objQuery.remove(obj);
  }
  public void clearQueryList(){
    _objQuery.clear();
  }
  
  public com.borland.xml.toolkit.Element marshal(){
    com.borland.xml.toolkit.Element elem=new com.borland.xml.toolkit.Element(get_TagName());
    // Null entries are skipped; each Query's leading comments precede its element.
    for(java.util.Iterator it=_objQuery.iterator();it.hasNext();){
      Query obj=(Query)it.next();
      if(obj!=null){
        elem.addComment(obj._marshalCommentList());
        elem.addContent(obj.marshal());
      }
    }
    elem.addComment(_marshalBottomCommentList());
    return elem;
  }
  
  
  public static QueryHead unmarshal(com.borland.xml.toolkit.Element elem){
    if(elem==null)return null;
    QueryHead __objQueryHead=new QueryHead();    
    // comments collected here are attached to the next child element
    java.util.ArrayList __comments=null;
    for(java.util.Iterator it=elem.getChildObjects().iterator();it.hasNext();){
      Object __obj=it.next();
      // Comments are held until the next element claims them.
      if(__obj instanceof com.borland.xml.toolkit.Comment){
        if(__comments==null)__comments=new java.util.ArrayList();
        __comments.add(__obj);
        continue;
      }
      if(__obj instanceof com.borland.xml.toolkit.Element){
        com.borland.xml.toolkit.Element __e=(com.borland.xml.toolkit.Element)__obj;
        String __name=__e.getName();
  // Non-Query elements are ignored, but their pending comments are still dropped.
  if(__name.equals(Query._tagName)){
    Query __objQuery=Query.unmarshal(__e);
    __objQueryHead.addQuery(__objQuery);
    __objQuery._unmarshalCommentList(__comments);
  }

  
        __comments=null;
      }
    }
    // Trailing comments after the final element are kept as bottom comments.
    __objQueryHead._unmarshalBottomCommentList(__comments);
    return __objQueryHead;
  }
  
  public com.borland.xml.toolkit.ErrorList validate(boolean firstError){
    com.borland.xml.toolkit.ErrorList errors=new com.borland.xml.toolkit.ErrorList();
      // No Query children at all yields a single ElementError for Query.
      if(_objQuery.size()!=0){
        for(java.util.Iterator it=_objQuery.iterator();it.hasNext();){
          Query obj=(Query)it.next();
          if(obj!=null){
            errors.add(obj.validate(firstError));
            // In firstError mode, returns as soon as any Query reports errors.
            if(firstError&&errors.size()>0)return errors;
          }
        }
      }else{
        errors.add(new com.borland.xml.toolkit.ElementError(this,Query.class));
        if(firstError)return errors;
      } 
    return errors.size()==0?null:errors;
  }
  
  public java.util.List _getChildren(){
    java.util.List children=new java.util.ArrayList();
    // Adds the list as one entry, or nothing when it is empty.
    if(_objQuery!=null&&_objQuery.size()>0)children.add(_objQuery);
    return children;
  }
  
  public String get_TagName(){
    return _tagName;
  }
}
