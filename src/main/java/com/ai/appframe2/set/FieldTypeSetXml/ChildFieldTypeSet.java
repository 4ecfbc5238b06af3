/*
 * Maps a "ChildFieldTypeSet" XML element to an ordered list of Child objects and back, using the
 * Borland XML toolkit. unmarshal builds the list from the element's children and attaches each run
 * of XML comments to the Child that follows it. marshal writes the children back with those
 * comments in the same order, then the bottom comments. The mutators make this set the parent of
 * each Child they add, and validate gathers the children's error lists.
 */
package com.ai.appframe2.set.FieldTypeSetXml;

import com.borland.xml.toolkit.Comment;
import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.ErrorList;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("serial")
public class ChildFieldTypeSet extends XmlObject
{
  public static String _tagName = "ChildFieldTypeSet";

  /**
   * Holds Child entries in document order; setChild(Child[]) can leave null entries here, which
   * marshal and validate skip.
   */
  protected ArrayList _objChild = new ArrayList();

  public ChildFieldTypeSet()
  {
  }

  public Child[] getChild()
  {
    return (Child[])_objChild.toArray(new Child[0]);
  }

  /**
   * Null or empty input clears the list. Otherwise the list is replaced by a new list built from
   * the array, so later writes to the array do not reach it, and each non-null entry gets this set
   * as parent.
   */
  public void setChild(Child[] objArray)
  {
    if ((objArray == null) || (objArray.length == 0)) {
      _objChild.clear();
    }
    else {
      _objChild = new ArrayList(Arrays.asList(objArray));

      for (int i = 0; i < objArray.length; ++i)
      {
        if (objArray[i] == null)
          continue;
        objArray[i]._setParent(this);
      }
    }
  }

  public Child getChild(int index)
  {
    return ((Child)_objChild.get(index));
  }

  /**
   * Passing null removes the entry and shifts later ones down by one: with three children,
   * setChild(1, null) leaves two, and the former index 2 is now at index 1.
   */
  public void setChild(int index, Child obj)
  {
    if (obj == null) {
      removeChild(index);
    }
    else {
      _objChild.set(index, obj);
      obj._setParent(this);
    }
  }

  public int getChildCount() {
    return _objChild.size();
  }

  public boolean isNoChild()
  {
    return (_objChild.size() == 0);
  }

  /**
   * Read-only view backed by the live list, so later additions and removals show through it.
   */
  public List getChildList()
  {
    return Collections.unmodifiableList(_objChild);
  }

  public boolean addChild(Child obj) {
    if (obj == null) {
      return false;
    }
    obj._setParent(this);
    return _objChild.add(obj);
  }

  /**
   * Every element of the collection is appended, but only non-null XmlObject instances get this
   * set as parent.
   */
  public boolean addChild(Collection coChild)
  {
    if (coChild == null) {
      return false;
    }

    Iterator it = coChild.iterator();
    Object obj = null;

    while (it.hasNext()) {
      obj = it.next();
      if ((obj == null) || 
        (!(obj instanceof XmlObject))) continue;
      ((XmlObject)obj)._setParent(this);
    }

    return _objChild.addAll(coChild);
  }

  public Child removeChild(int index) {
    return ((Child)_objChild.remove(index));
  }

  public boolean removeChild(Child obj) {
    return _objChild.remove(obj);
  }

  public void clearChildList() {
    _objChild.clear();
  }

  public Element marshal()
  {
    Element elem = new Element(get_TagName());
    Child obj = null;

    Iterator it1 = _objChild.iterator();

    while (it1.hasNext()) {
      obj = (Child)it1.next();
      if (obj == null)
        continue;
      elem.addComment(obj._marshalCommentList());
      elem.addContent(obj.marshal());
    }

    elem.addComment(_marshalBottomCommentList());

    return elem;
  }

  /**
   * Returns null for a null element. Comments are buffered until the next element: a Child element
   * takes them as its leading comments, any other element drops them, and those left after the
   * last element become this set's bottom comments.
   */
  public static ChildFieldTypeSet unmarshal(Element elem)
  {
    if (elem == null) {
      return null;
    }
    ChildFieldTypeSet __objChildFieldTypeSet = new ChildFieldTypeSet();

    ArrayList __comments = null;

    Iterator it = elem.getChildObjects().iterator();

    while (it.hasNext()) {
      Object __obj = it.next();
      if (__obj instanceof Comment) {
        if (__comments == null) {
          __comments = new ArrayList(2);
        }
        __comments.add(__obj);
      } else {
        if (!(__obj instanceof Element))
          continue;
        Element __e = (Element)__obj;
        String __name = __e.getName();

        if (__name.equals(Child._tagName)) {
          Child __objChild = Child.unmarshal(__e);
          __objChildFieldTypeSet.addChild(__objChild);

          __objChild._unmarshalCommentList(__comments);
        }
        // Clearing here ends the buffered run at every element, whether or not it was a Child.
        __comments = null;
      }

    }

    __objChildFieldTypeSet._unmarshalBottomCommentList(__comments);

    return __objChildFieldTypeSet;
  }

  /**
   * With firstError true, the loop stops at the first child that makes the error list non-empty.
   * The result is null rather than an empty list when nothing failed.
   */
  public ErrorList validate(boolean firstError)
  {
    ErrorList errors = new ErrorList();
    Child obj = null;

    Iterator it1 = _objChild.iterator();

    while (it1.hasNext()) {
      obj = (Child)it1.next();
      if (obj == null) {
        continue;
      }
      errors.add(obj.validate(firstError));
      if ((firstError) && (errors.size() > 0))
      {
        return errors;
      }
    }
    return ((errors.size() == 0) ? null : errors);
  }

  /**
   * The single entry, when present, is the child list itself rather than its elements; the result
   * is empty when there are no children.
   */
  public List _getChildren() {
    List children = new ArrayList();

    if ((_objChild != null) && (_objChild.size() > 0)) {
      children.add(_objChild);
    }
    return children;
  }

  public String get_TagName()
  {
    return _tagName;
  }
}
