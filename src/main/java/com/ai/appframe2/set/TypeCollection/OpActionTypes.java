/*
 * Holds an ordered list of OpActionType children and converts it to and from a toolkit XML
 * element. unmarshal reads each child element whose name equals OpActionType._tagName and attaches
 * the comments found just before it to that child; comments after the last element go to the
 * collection itself. marshal writes the children back in list order, each preceded by its
 * comments, and ends with the collection's bottom comments. The adders and setters make this
 * object the parent of each non-null child they store. validate fails an empty list and otherwise
 * gathers each child's errors.
 */
package com.ai.appframe2.set.TypeCollection;

import com.borland.xml.toolkit.ElementError;
import com.borland.xml.toolkit.ErrorList;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.List;

public class OpActionTypes extends XmlObject {

	public static String _tagName = "OpActionTypes";
	protected java.util.ArrayList _objOpActionType = new java.util.ArrayList();

	// Child property: OpActionType

	/**
	 * Return an array of all of the OpActionType objects for this collection.
	 * 
	 * @return OpActionType [] The array of all of the OpActionType objects.
	 */
	public OpActionType[] getOpActionType() {
		return (OpActionType[]) _objOpActionType.toArray(new OpActionType[0]);
	}

	public void setOpActionType(OpActionType[] objArray) {
		if ((objArray == null) || (objArray.length == 0)) {
			// A null or empty array clears the current list in place, while the else branch swaps
			// in a new list.
			_objOpActionType.clear();
		} else {
			// Because a new ArrayList replaces the field, a view returned earlier by
			// getOpActionTypeList keeps showing the old list. Null array entries are stored but
			// get no parent.
			_objOpActionType = new java.util.ArrayList(java.util.Arrays
					.asList(objArray));
			for (int i = 0; i < objArray.length; i++) {
				if (objArray[i] != null) {
					((XmlObject) objArray[i])._setParent(this);
				}
			}
		}
	}

	/**
	 * Return the OpActionType object at the given index.
	 * 
	 * @return OpActionType The OpActionType from the list.
	 */

	public OpActionType getOpActionType(int index) {
		return (OpActionType) _objOpActionType.get(index);
	}

	public void setOpActionType(int index, OpActionType obj) {
		// A null argument removes the entry at index, shifting later entries down by one, instead
		// of storing null.
		if (obj == null) {
			this.removeOpActionType(index);
		} else {
			_objOpActionType.set(index, obj);
			((XmlObject) obj)._setParent(this);
		}
	}

	/**
	 * Return the number of OpActionType objects in this collection.
	 * 
	 * @return int The number of OpActionType objects in this collection.
	 */

	public int getOpActionTypeCount() {
		return _objOpActionType.size();
	}

	/**
	 * Return true if there are no OpActionType objects in this collection.
	 * 
	 * @return boolean True if this collection holds no OpActionType objects.
	 */

	public boolean isNoOpActionType() {
		if (_objOpActionType.size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Return a read-only list of all the OpActionType objects.
	 * 
	 * @return List The list of OpActionType objects.
	 */

	public java.util.List getOpActionTypeList() {
		return java.util.Collections.unmodifiableList(_objOpActionType);
	}

	public boolean addOpActionType(OpActionType obj) {
		// A null child is rejected with false, and the list is left unchanged.
		if (obj == null) {
			return false;
		} else {
			((XmlObject) obj)._setParent(this);
			return _objOpActionType.add(obj);
		}
	}

	public boolean addOpActionType(java.util.Collection coOpActionType) {
		if (coOpActionType == null) {
			return false;
		} else {
			java.util.Iterator it = coOpActionType.iterator();

			while (it.hasNext()) {
				Object obj = it.next();

				// Only XmlObject elements get a parent, but addAll still appends every element,
				// nulls included.
				if (obj != null) {
					if (obj instanceof XmlObject) {
						((XmlObject) obj)
								._setParent(this);
					}
				}
			}
			return _objOpActionType.addAll(coOpActionType);
		}
	}

	public OpActionType removeOpActionType(int index) {
		return (OpActionType) _objOpActionType.remove(index);
	}

	public boolean removeOpActionType(OpActionType obj) {
		return _objOpActionType.remove(obj);
	}

	public void clearOpActionTypeList() {
		_objOpActionType.clear();
	}

	public com.borland.xml.toolkit.Element marshal() {
		com.borland.xml.toolkit.Element elem = new com.borland.xml.toolkit.Element(
				this.get_TagName());

		java.util.Iterator it;

		it = _objOpActionType.iterator();
		while (it.hasNext()) {
			OpActionType obj = (OpActionType) it.next();

			if (obj != null) {
				elem.addComment(obj._marshalCommentList());
				elem.addContent(((XmlObject) obj).marshal());
			}
		}

		elem.addComment(_marshalBottomCommentList());

		return elem;
	}

	public static OpActionTypes unmarshal(com.borland.xml.toolkit.Element elem) {
		if (elem == null) {
			return null;
		}

		OpActionTypes __objOpActionTypes = new OpActionTypes();

		java.util.ArrayList __comments = null;
		java.util.List objlist = elem.getChildObjects();
		java.util.Iterator it = objlist.iterator();

		while (it.hasNext()) {
			Object __obj = it.next();

			// Comments collect until the next element. If that element is an OpActionType, they
			// become its leading comments.
			if (__obj instanceof com.borland.xml.toolkit.Comment) {
				if (__comments == null) {
					__comments = new java.util.ArrayList(2);
				}

				__comments.add(__obj);
			} else if (__obj instanceof com.borland.xml.toolkit.Element) {
				com.borland.xml.toolkit.Element __e = (com.borland.xml.toolkit.Element) __obj;
				String __name = __e.getName();

				if (__name.equals(OpActionType._tagName)) {
					OpActionType __objOpActionType = OpActionType
							.unmarshal(__e);

					__objOpActionTypes.addOpActionType(__objOpActionType);

					__objOpActionType._unmarshalCommentList(__comments);
				}

				// The buffer is reset after any element, so comments before an element with a
				// different name are not carried to the next child.
				__comments = null;
			}
		}

		// The comments left after the last element become bottom comments, which marshal writes
		// after all children.
		__objOpActionTypes._unmarshalBottomCommentList(__comments);

		return __objOpActionTypes;
	}

	public ErrorList validate(boolean firstError) {
		ErrorList errors = new ErrorList();

		if (_objOpActionType.size() != 0) {
			java.util.Iterator it = _objOpActionType.iterator();

			while (it.hasNext()) {
				OpActionType obj = (OpActionType) it.next();

				if (obj != null) {
					errors.add(obj.validate(firstError));
					// With firstError true, the first child that adds any error ends validation at
					// once.
					if (firstError && errors.size() > 0) {
						return errors;
					}
				}
			}
		} else {
			// An empty list counts as an error, with an ElementError naming OpActionType as the
			// missing child.
			errors.add(new ElementError(this, OpActionType.class));
			if (firstError) {
				return errors;
			}
		}

		// The method returns null rather than an empty list when nothing failed, so callers must
		// check for null.
		if (errors.size() == 0) {
			return null;
		} else {
			return errors;
		}
	}

	public List _getChildren() {
		List children = new ArrayList();

		// child collection _objOpActionType
		if ((_objOpActionType != null) && (_objOpActionType.size() > 0)) {
			children.add(_objOpActionType);
		}
		return children;
	}

	public String get_TagName() {
		return _tagName;
	}
}
