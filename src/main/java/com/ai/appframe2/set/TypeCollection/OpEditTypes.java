package com.ai.appframe2.set.TypeCollection;

import com.borland.xml.toolkit.ElementError;
import com.borland.xml.toolkit.ErrorList;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.List;

public class OpEditTypes extends XmlObject {

	public static String _tagName = "OpEditTypes";
	protected java.util.ArrayList _objOEditType = new java.util.ArrayList();

	// Child property: OEditType

	/**
	 * Return an array of all of the OEditType objects for this collection.
	 * 
	 * @return OEditType [] The array of all of the OEditType objects.
	 */
	public OEditType[] getOEditType() {
		return (OEditType[]) _objOEditType.toArray(new OEditType[0]);
	}

	public void setOEditType(OEditType[] objArray) {
		// Null or empty clears the list. Otherwise the list is swapped for a copy of the array, so
		// a view from getOEditTypeList taken before this call no longer tracks the contents. Null
		// entries stay in the list without a parent.
		if ((objArray == null) || (objArray.length == 0)) {
			_objOEditType.clear();
		} else {
			_objOEditType = new java.util.ArrayList(java.util.Arrays
					.asList(objArray));
			for (int i = 0; i < objArray.length; i++) {
				if (objArray[i] != null) {
					((XmlObject) objArray[i])._setParent(this);
				}
			}
		}
	}

	/**
	 * Return the OEditType object at the given index.
	 * 
	 * @return OEditType The OEditType from the list.
	 */

	public OEditType getOEditType(int index) {
		return (OEditType) _objOEditType.get(index);
	}

	public void setOEditType(int index, OEditType obj) {
		if (obj == null) {
			// Null removes the entry rather than storing it, so later indices drop by one.
			this.removeOEditType(index);
		} else {
			_objOEditType.set(index, obj);
			((XmlObject) obj)._setParent(this);
		}
	}

	/**
	 * Return the number of OEditType objects in this collection.
	 * 
	 * @return int The number of OEditType objects in this collection.
	 */

	public int getOEditTypeCount() {
		return _objOEditType.size();
	}

	/**
	 * Return true if there are no OEditType objects in this collection.
	 * 
	 * @return boolean True if this collection holds no OEditType objects.
	 */

	public boolean isNoOEditType() {
		if (_objOEditType.size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Return a read-only list of all the OEditType objects.
	 * 
	 * @return List The list of OEditType objects.
	 */

	public java.util.List getOEditTypeList() {
		return java.util.Collections.unmodifiableList(_objOEditType);
	}

	public boolean addOEditType(OEditType obj) {
		if (obj == null) {
			return false;
		} else {
			((XmlObject) obj)._setParent(this);
			return _objOEditType.add(obj);
		}
	}

	public boolean addOEditType(java.util.Collection coOEditType) {
		if (coOEditType == null) {
			return false;
		} else {
			java.util.Iterator it = coOEditType.iterator();

			while (it.hasNext()) {
				Object obj = it.next();

				if (obj != null) {
					if (obj instanceof XmlObject) {
						((XmlObject) obj)
								._setParent(this);
					}
				}
			}
			// Adds every element, nulls included. Only XmlObject elements are given this
			// collection as parent.
			return _objOEditType.addAll(coOEditType);
		}
	}

	public OEditType removeOEditType(int index) {
		return (OEditType) _objOEditType.remove(index);
	}

	public boolean removeOEditType(OEditType obj) {
		return _objOEditType.remove(obj);
	}

	public void clearOEditTypeList() {
		_objOEditType.clear();
	}

	public com.borland.xml.toolkit.Element marshal() {
		com.borland.xml.toolkit.Element elem = new com.borland.xml.toolkit.Element(
				this.get_TagName());

		java.util.Iterator it;

		it = _objOEditType.iterator();
		while (it.hasNext()) {
			OEditType obj = (OEditType) it.next();

			if (obj != null) {
				// A child's leading comments precede it. Null entries are skipped.
				elem.addComment(obj._marshalCommentList());
				elem.addContent(((XmlObject) obj).marshal());
			}
		}

		elem.addComment(_marshalBottomCommentList());

		return elem;
	}

	public static OpEditTypes unmarshal(com.borland.xml.toolkit.Element elem) {
		if (elem == null) {
			return null;
		}

		OpEditTypes __objOpEditTypes = new OpEditTypes();

		java.util.ArrayList __comments = null;
		java.util.List objlist = elem.getChildObjects();
		java.util.Iterator it = objlist.iterator();

		while (it.hasNext()) {
			Object __obj = it.next();

			// Comments collect until the next element and are handed to it when it is an
			// OEditType.
			if (__obj instanceof com.borland.xml.toolkit.Comment) {
				if (__comments == null) {
					__comments = new java.util.ArrayList(2);
				}

				__comments.add(__obj);
			} else if (__obj instanceof com.borland.xml.toolkit.Element) {
				com.borland.xml.toolkit.Element __e = (com.borland.xml.toolkit.Element) __obj;
				String __name = __e.getName();

				if (__name.equals(OEditType._tagName)) {
					OEditType __objOEditType = OEditType.unmarshal(__e);

					__objOpEditTypes.addOEditType(__objOEditType);

					__objOEditType._unmarshalCommentList(__comments);
				}

				// Reset after every element, so comments ahead of an element with a different name
				// are discarded.
				__comments = null;
			}
		}

		// Comments after the last element are kept as bottom comments.
		__objOpEditTypes._unmarshalBottomCommentList(__comments);

		return __objOpEditTypes;
	}

	public ErrorList validate(boolean firstError) {
		ErrorList errors = new ErrorList();

		if (_objOEditType.size() != 0) {
			java.util.Iterator it = _objOEditType.iterator();

			while (it.hasNext()) {
				OEditType obj = (OEditType) it.next();

				if (obj != null) {
					errors.add(obj.validate(firstError));
					// With firstError, returns at the first child that adds an error.
					if (firstError && errors.size() > 0) {
						return errors;
					}
				}
			}
		} else {
			// An empty collection is reported as an error: at least one OEditType is required.
			errors.add(new ElementError(this, OEditType.class));
			if (firstError) {
				return errors;
			}
		}

		// Returns null when valid, not an empty ErrorList.
		if (errors.size() == 0) {
			return null;
		} else {
			return errors;
		}
	}

	public List _getChildren() {
		List children = new ArrayList();

		// child collection _objOEditType
		if ((_objOEditType != null) && (_objOEditType.size() > 0)) {
			// The live list is added as one entry, and only if it has elements.
			children.add(_objOEditType);
		}
		return children;
	}

	public String get_TagName() {
		return _tagName;
	}
}
