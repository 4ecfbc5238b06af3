package com.ai.appframe2.set.TypeCollection;

import com.borland.xml.toolkit.ElementError;
import com.borland.xml.toolkit.ErrorList;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.List;

public class JumpTypes extends XmlObject {

	public static String _tagName = "JumpTypes";
	protected java.util.ArrayList _objJumpType = new java.util.ArrayList();

	// Child property: JumpType

	/**
	 * Return an array of all of the JumpType objects for this collection.
	 * 
	 * @return JumpType [] The array of all of the JumpType objects.
	 */
	public JumpType[] getJumpType() {
		return (JumpType[]) _objJumpType.toArray(new JumpType[0]);
	}

	public void setJumpType(JumpType[] objArray) {
		// A null or empty array clears the current list. Otherwise the list object is replaced by
		// a copy, so a view taken earlier from getJumpTypeList keeps showing the old entries. Null
		// entries are kept but get no parent.
		if ((objArray == null) || (objArray.length == 0)) {
			_objJumpType.clear();
		} else {
			_objJumpType = new java.util.ArrayList(java.util.Arrays
					.asList(objArray));
			for (int i = 0; i < objArray.length; i++) {
				if (objArray[i] != null) {
					((XmlObject) objArray[i])._setParent(this);
				}
			}
		}
	}

	/**
	 * Return the JumpType object at the given index.
	 * 
	 * @return JumpType The JumpType from the list.
	 */

	public JumpType getJumpType(int index) {
		return (JumpType) _objJumpType.get(index);
	}

	public void setJumpType(int index, JumpType obj) {
		if (obj == null) {
			// Passing null removes the entry instead of storing it, so every later index shifts
			// down by one.
			this.removeJumpType(index);
		} else {
			_objJumpType.set(index, obj);
			((XmlObject) obj)._setParent(this);
		}
	}

	/**
	 * Return the number of JumpType objects in this collection.
	 * 
	 * @return int The number of JumpType objects in this collection.
	 */

	public int getJumpTypeCount() {
		return _objJumpType.size();
	}

	/**
	 * Return true if there are no JumpType objects in this collection.
	 * 
	 * @return boolean True if this collection holds no JumpType objects.
	 */

	public boolean isNoJumpType() {
		if (_objJumpType.size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Return a read-only list of all the JumpType objects.
	 * 
	 * @return List The list of JumpType objects.
	 */

	public java.util.List getJumpTypeList() {
		return java.util.Collections.unmodifiableList(_objJumpType);
	}

	public boolean addJumpType(JumpType obj) {
		if (obj == null) {
			return false;
		} else {
			((XmlObject) obj)._setParent(this);
			return _objJumpType.add(obj);
		}
	}

	public boolean addJumpType(java.util.Collection coJumpType) {
		if (coJumpType == null) {
			return false;
		} else {
			java.util.Iterator it = coJumpType.iterator();

			while (it.hasNext()) {
				Object obj = it.next();

				if (obj != null) {
					if (obj instanceof XmlObject) {
						((XmlObject) obj)
								._setParent(this);
					}
				}
			}
			// Every element is added, nulls included. Only XmlObject elements get this collection
			// as parent.
			return _objJumpType.addAll(coJumpType);
		}
	}

	public JumpType removeJumpType(int index) {
		return (JumpType) _objJumpType.remove(index);
	}

	public boolean removeJumpType(JumpType obj) {
		return _objJumpType.remove(obj);
	}

	public void clearJumpTypeList() {
		_objJumpType.clear();
	}

	public com.borland.xml.toolkit.Element marshal() {
		com.borland.xml.toolkit.Element elem = new com.borland.xml.toolkit.Element(
				this.get_TagName());

		java.util.Iterator it;

		it = _objJumpType.iterator();
		while (it.hasNext()) {
			JumpType obj = (JumpType) it.next();

			if (obj != null) {
				// Each child's leading comments are written just before it. Null entries are
				// skipped entirely.
				elem.addComment(obj._marshalCommentList());
				elem.addContent(((XmlObject) obj).marshal());
			}
		}

		elem.addComment(_marshalBottomCommentList());

		return elem;
	}

	public static JumpTypes unmarshal(com.borland.xml.toolkit.Element elem) {
		if (elem == null) {
			return null;
		}

		JumpTypes __objJumpTypes = new JumpTypes();

		java.util.ArrayList __comments = null;
		java.util.List objlist = elem.getChildObjects();
		java.util.Iterator it = objlist.iterator();

		while (it.hasNext()) {
			Object __obj = it.next();

			// Comments pile up until the next element, then attach to it if it is a JumpType.
			if (__obj instanceof com.borland.xml.toolkit.Comment) {
				if (__comments == null) {
					__comments = new java.util.ArrayList(2);
				}

				__comments.add(__obj);
			} else if (__obj instanceof com.borland.xml.toolkit.Element) {
				com.borland.xml.toolkit.Element __e = (com.borland.xml.toolkit.Element) __obj;
				String __name = __e.getName();

				if (__name.equals(JumpType._tagName)) {
					JumpType __objJumpType = JumpType
							.unmarshal(__e);

					__objJumpTypes.addJumpType(__objJumpType);

					__objJumpType._unmarshalCommentList(__comments);
				}

				// Reset after every element, so comments placed before an element with another
				// name are dropped rather than carried forward.
				__comments = null;
			}
		}

		// Comments after the last element become this collection's bottom comments.
		__objJumpTypes._unmarshalBottomCommentList(__comments);

		return __objJumpTypes;
	}

	public ErrorList validate(boolean firstError) {
		ErrorList errors = new ErrorList();

		if (_objJumpType.size() != 0) {
			java.util.Iterator it = _objJumpType.iterator();

			while (it.hasNext()) {
				JumpType obj = (JumpType) it.next();

				if (obj != null) {
					errors.add(obj.validate(firstError));
					// With firstError set, the scan stops at the first child that reports any
					// error.
					if (firstError && errors.size() > 0) {
						return errors;
					}
				}
			}
		} else {
			// An empty collection is itself an error: at least one JumpType is required.
			errors.add(new ElementError(this, JumpType.class));
			if (firstError) {
				return errors;
			}
		}

		// A valid collection yields null, not an empty ErrorList.
		if (errors.size() == 0) {
			return null;
		} else {
			return errors;
		}
	}

	public List _getChildren() {
		List children = new ArrayList();

		// child collection _objJumpType
		if ((_objJumpType != null) && (_objJumpType.size() > 0)) {
			// The live list goes in as one entry, and only when it holds something.
			children.add(_objJumpType);
		}
		return children;
	}

	public String get_TagName() {
		return _tagName;
	}
    
}
