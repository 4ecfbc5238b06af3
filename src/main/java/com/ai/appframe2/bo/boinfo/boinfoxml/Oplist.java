/*
 * Holds the ordered list of Op children of an "oplist" XML element and converts it to and from a
 * toolkit Element tree. Every mutator that stores an Op also sets this object as its parent.
 * marshal writes each op after its own leading comments and ends with this object's bottom
 * comments. unmarshal rebuilds the same layout by attaching the comments that precede each op
 * element to that op. validate reports an error when the list holds no ops.
 */
package com.ai.appframe2.bo.boinfo.boinfoxml;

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

public class Oplist
        extends XmlObject {

    public static String _tagName = "oplist";

    /**
     * Ops in document order; setOp(Op[]) replaces this list with a new one instead of refilling
     * it.
     */
    protected ArrayList _objOp = new ArrayList();

    public Oplist() {
    }

    public Op[] getOp() {
        return (Op[]) _objOp.toArray(new Op[0]);
    }

    public void setOp(Op[] objArray) {
        if ((objArray == null) || (objArray.length == 0)) {
            _objOp.clear();
            return;
        }
        // The ArrayList copy stops later writes to the caller's array from reaching this list.
        // Null entries are still stored, but they get no parent and are skipped by marshal and
        // validate.
        _objOp = new ArrayList(Arrays.asList(objArray));
        for (int i = 0; i < objArray.length; i++) {
            if (objArray[i] != null) objArray[i]._setParent(this);
        }
    }

    public Op getOp(int index) {
        return (Op) _objOp.get(index);
    }

    /**
     * A null obj removes the entry instead, so later ops shift down: with three ops, setOp(1,
     * null) leaves two.
     */
    public void setOp(int index, Op obj) {
        if (obj == null) {

            // dont let user set null value
            this.removeOp(index);

        } else {
            _objOp.set(index, obj);
            obj._setParent(this);
        }
    }

    public int getOpCount() {
        return _objOp.size();
    }

    public boolean isNoOp() {
        if (_objOp.size() == 0)
            return true;
        return false;
    }

    /**
     * A read-only view of the current list; after setOp(Op[]) swaps the list, an older view still
     * shows the old one.
     */
    public java.util.List getOpList() {
        return Collections.unmodifiableList(_objOp);
    }

    public boolean addOp(Op obj) {

        // if argument object is null, do not add it to the collection
        // and return false
        if (obj == null)
            return false;

        obj._setParent(this);
        return _objOp.add(obj);
    }

    /**
     * Entries are added as they are; only non-null XmlObject entries get this object as parent.
     */
    public boolean addOp(Collection coOp) {

        // if argument collection is null, do not add it to the collection
        // and return false
        if (coOp == null)
            return false;

        // check non-null element and assign parent relationship
        for (Iterator iter = coOp.iterator(); iter.hasNext();) {
            Object obj = iter.next();

            if ((obj != null) && (obj instanceof XmlObject)) {
                ((XmlObject) obj)._setParent(this);
            }
        }
        return _objOp.addAll(coOp);
    }

    public Op removeOp(int index) {
        return (Op) _objOp.remove(index);
    }

    public boolean removeOp(Op obj) {
        return _objOp.remove(obj);
    }

    public void clearOpList() {
        _objOp.clear();
    }

    public Element marshal() {
        Element elem = new Element(get_TagName());

        for (Iterator iter = _objOp.iterator(); iter.hasNext();) {
            Op obj = (Op) iter.next();
            if (obj != null) {
                // Each op's comments go right before its element, the layout that unmarshal reads
                // back.
                elem.addComment(obj._marshalCommentList());
                elem.addContent(obj.marshal());
            }
        }
        elem.addComment(this._marshalBottomCommentList());
        return elem;
    }

    public static Oplist unmarshal(Element elem) {
        if (elem == null)
            return null;

        Oplist __objOplist = new Oplist();
        ArrayList __comments = null;
        List __objs = elem.getChildObjects();

        for (Iterator iter = __objs.iterator(); iter.hasNext();) {

            // Comments pile up until the next element, then go to that element if it is an op.
            Object __obj = iter.next();

            if (__obj instanceof Comment) {
                if (__comments == null) {
                    __comments = new ArrayList(2);
                }
                __comments.add(__obj);
            } else if (__obj instanceof Element) {
                Element __e = (Element) __obj;
                String __name = __e.getName();

                if ((__name.equals(Op._tagName))) {
                    Op __objOp = Op.unmarshal(__e);
                    __objOplist.addOp(__objOp);
                    __objOp._unmarshalCommentList(__comments);
                }

                // Resetting after every element means comments before a non-op element are
                // dropped.
                __comments = null;
            }
        }

        // Comments after the last element, or all of them if there are no elements, become bottom
        // comments.
        __objOplist._unmarshalBottomCommentList(__comments);

        return __objOplist;

    }

    /**
     * Returns null when nothing is wrong; with firstError set it returns at the first failing op.
     */
    public ErrorList validate(boolean firstError) {

        ErrorList errors = new ErrorList();

        // _objOp
        if (_objOp.size() != 0) {
            for (Iterator iter = _objOp.iterator(); iter.hasNext();) {
                Op obj = (Op) iter.next();
                if (obj != null) {
                    errors.add(obj.validate(firstError));
                    if ((firstError) && (errors.size() > 0)) {
                        return errors;
                    }
                }
            }
        } else {
            // An empty list is itself an error because at least one op is required.
            errors.add(new ElementError(this, Op.class));
            if (firstError) {
                return errors;
            }
        }

        return (errors.size() == 0) ? null : errors;
    }

    public java.util.List _getChildren() {
        List children = new ArrayList();

        if ((_objOp != null) && _objOp.size() > 0) {
            // The whole list goes in as one child entry, not one entry per op.
            children.add(_objOp);
        }
        return children;
    }

    /* (non-Javadoc)
     * @see com.borland.xml.toolkit.XmlObject#get_TagName()
     */
    public String get_TagName() {
        return _tagName;
    }
}
