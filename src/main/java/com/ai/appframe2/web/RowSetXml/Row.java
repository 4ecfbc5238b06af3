/*
 * Maps a Row XML element to an object and back, holding three attributes as Attribute fields plus
 * two ordered child lists, one of Col objects and one of nested RowSet objects. unmarshal walks
 * the element's child objects in order, builds each Col and RowSet through its own unmarshal, and
 * attaches any comments seen just before a child to that child. marshal writes the attributes,
 * then every Col, then every RowSet, so on output all Col elements come before all RowSet elements
 * whatever their input order. Each add and set method records this Row as the child's parent, and
 * the getColValue family finds a column by case-insensitive name, returning the first match.
 */
package com.ai.appframe2.web.RowSetXml;

import com.borland.xml.toolkit.Attribute;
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

/**
 * This class represents the following type:
 *
 * <pre>
 * &lt;xsd:complexType name="Row">
 *   &lt;xsd:sequence>
 *     &lt;xsd:element ref="Col" minOccurs="0" maxOccurs="unbounded"/>
 *     &lt;xsd:element ref="RowSet" minOccurs="0" maxOccurs="unbounded"/>
 *   &lt;/xsd:sequence>
 *   &lt;xsd:attribute name="ID" use="required"/>
 *   &lt;xsd:attribute name="Action"/>
 *   &lt;xsd:attribute name="Sts"/>
 * &lt;/xsd:complexType>
 * </pre>
 */
public class Row extends XmlObject implements RowInterface
{
    /**
     * Tag name compared with child element names by RowSet.unmarshal and written by marshal
     * through get_TagName; it is a non-final static, so changing it affects every instance.
     */
    public static String _tagName = "Row";
    /**
     * ID is declared REQUIRED and the other two IMPLIED; each starts with an empty default, and
     * unmarshal overwrites all three with what the element carries.
     */
    public Attribute ID = new Attribute("ID", "CDATA", "REQUIRED", "");
    public Attribute Action = new Attribute("Action", "CDATA", "IMPLIED", "");
    public Attribute Sts = new Attribute("Sts", "CDATA", "IMPLIED", "");
    /**
     * Child lists kept in document order; entries are cast back to Col and RowSet when read, so
     * they must be of those types.
     */
    protected ArrayList _objCol = new ArrayList();
    protected ArrayList _objRowSet = new ArrayList();

    /**
     * Returns the first column whose name matches case-insensitively, taking its ID and falling
     * back to its old ID only when ID is null; a matched column with ID null and old ID "7" gives
     * "7". Returns null when no column matches.
     */
    public String getColValue(String colName)
    {
        for (int i = 0; i < _objCol.size(); i++)
        {
            if (((Col)_objCol.get(i)).getName().equalsIgnoreCase(colName))
            {
                if(((Col)_objCol.get(i)).getID()!=null)
                    return ((Col)_objCol.get(i)).getID();
                else
                    return ((Col)_objCol.get(i)).getOldID();
            }
        }
        return null;
    }
    /**
     * Same first-match lookup but returns only getID, with no fallback, so a matched column whose
     * ID is null gives null just as a missing column does.
     */
    public String getColNewValue(String colName)
    {
        for (int i = 0; i < _objCol.size(); i++)
        {
            if (((Col)_objCol.get(i)).getName().equalsIgnoreCase(colName))
            {
                return ((Col)_objCol.get(i)).getID();
            }
        }
        return null;
    }
    /**
     * Same first-match lookup, returning getOldID only.
     */
    public String getColOldValue(String colName)
    {
        for (int i = 0; i < _objCol.size(); i++)
        {
            if (((Col)_objCol.get(i)).getName().equalsIgnoreCase(colName))
            {
                return ((Col)_objCol.get(i)).getOldID();
            }
        }
        return null;
    }
    /**
     * Same first-match lookup, returning the column's getData instead of either ID.
     */
    public String getColText(String colName)
    {
        for (int i = 0; i < _objCol.size(); i++)
        {
            if (((Col)_objCol.get(i)).getName().equalsIgnoreCase(colName))
            {
                return ((Col)_objCol.get(i)).getData();
            }
        }
        return null;
    }
    /** getter for ID */
    public String getID()
    {
        return ID.getValue();
    }

    /** setter for ID */
    public void setID(String value_)
    {
        ID.setValue(value_);
    }

    /** getter for Action */
    public String getAction()
    {
        return Action.getValue();
    }

    /** setter for Action */
    public void setAction(String value_)
    {
        Action.setValue(value_);
    }

    /** getter for Sts */
    public String getSts()
    {
        return Sts.getValue();
    }

    /** setter for Sts */
    public void setSts(String value_)
    {
        Sts.setValue(value_);
    }

    /** Access all Col elements */
    public Col[] getCol()
    {
        // Each call builds a new array, so changing the array does not change the list; getCols
        // returns the same contents typed as ColInterface.
        return (Col[])_objCol.toArray(new Col[0]);
    }
    public ColInterface[] getCols()
    {
        return (Col[])_objCol.toArray(new Col[0]);
    }
    /** Replace the Col list with an array of Col */
    public void setCol(Col[] objArray)
    {
        // A null or empty array empties the current list in place instead of replacing it.
        if (objArray == null || objArray.length == 0)
        {
            _objCol.clear();
            return;
        }
        // Any other array replaces the list with a new ArrayList copy, so views taken earlier from
        // getColList no longer follow it; null entries are copied in but get no parent.
        _objCol = new ArrayList(Arrays.asList(objArray));

        for (int i = 0; i < objArray.length; i++)
        {
            if (objArray[i] != null)
            {
                objArray[i]._setParent(this);
            }
        }
    }

    /** Access the Col at the given index */
    public Col getCol(int index)
    {
        return (Col)_objCol.get(index);
    }

    /** Set the Col at the given index */
    public void setCol(int index, Col obj)
    {
        // Null removes the entry at index, shifting later columns down one, instead of storing
        // null.
        if (obj == null)
        {
            removeCol(index);
        }
        else
        {
            // The index must already exist; set throws IndexOutOfBoundsException otherwise.
            _objCol.set(index, obj);
            obj._setParent(this);
        }
    }

    /** Get the length of _objCol */
    public int getColCount()
    {
        return _objCol.size();
    }

    /** Is the Col list empty? */
    public boolean isNoCol()
    {
        if (_objCol.size() == 0)
        {
            return true;
        }

        return false;
    }

    public List getColList()
    {
        // A read-only view that still shows later adds and removes on the same list.
        return Collections.unmodifiableList(_objCol);
    }

    /**
     * Null is refused with false; otherwise the parent is set before the add.
     */
    public boolean addCol(Col obj)
    {
        if (obj == null)
        {
            return false;
        }
        obj._setParent(this);
        return _objCol.add(obj);
    }
    public boolean addCol(ColInterface col)
    {
        if (col == null)
        {
            return false;
        }
        // Other ColInterface implementations are refused with false, since the list is read back
        // as Col.
        if(!(col instanceof Col))
            return false;
        ((Col)col)._setParent(this);
        return _objCol.add(col);
    }

    /**
     * Only XmlObject entries get this Row as parent, but every entry, null included, is appended;
     * returns false for a null or empty collection.
     */
    public boolean addCol(Collection coCol)
    {
        if (coCol == null)
        {
            return false;
        }

        for (Iterator iter = coCol.iterator();iter.hasNext();)
        {
            Object obj = iter.next();

            if (obj != null && obj instanceof XmlObject)
            {
                ((XmlObject)obj)._setParent(this);
            }
        }

        return _objCol.addAll(coCol);
    }

    /**
     * Shifts later columns down one index; throws IndexOutOfBoundsException for an index outside
     * the list.
     */
    public Col removeCol(int index)
    {
        return (Col)_objCol.remove(index);
    }

    public boolean removeCol(Col obj)
    {
        // Removes the first entry equal to obj by equals, returning false if there is none.
        return _objCol.remove(obj);
    }

    public void clearColList()
    {
        _objCol.clear();
    }

    /** Access all RowSet elements */
    public RowSet[] getRowSet()
    {
        return (RowSet[])_objRowSet.toArray(new RowSet[0]);
    }
    public RowSetInterface[] getRowSets()
    {
        return (RowSet[])_objRowSet.toArray(new RowSet[0]);
    }
    /** Replace the RowSet list with an array of RowSet */
    public void setRowSet(RowSet[] objArray)
    {
        // Same rules as setCol(Col[]): null or empty clears in place, anything else swaps in a new
        // list copy.
        if (objArray == null || objArray.length == 0)
        {
            _objRowSet.clear();
            return;
        }
        _objRowSet = new ArrayList(Arrays.asList(objArray));

        for (int i = 0; i < objArray.length; i++)
        {
            if (objArray[i] != null)
            {
                objArray[i]._setParent(this);
            }
        }
    }

    /** Access the RowSet at the given index */
    public RowSet getRowSet(int index)
    {
        return (RowSet)_objRowSet.get(index);
    }

    /** Set the RowSet at the given index */
    public void setRowSet(int index, RowSet obj)
    {
        // Null removes the row set at index instead of storing null.
        if (obj == null)
        {
            removeRowSet(index);
        }
        else
        {
            _objRowSet.set(index, obj);
            obj._setParent(this);
        }
    }

    /** Get the length of _objRowSet */
    public int getRowSetCount()
    {
        return _objRowSet.size();
    }

    /** Is the RowSet list empty? */
    public boolean isNoRowSet()
    {
        if (_objRowSet.size() == 0)
        {
            return true;
        }

        return false;
    }

    public List getRowSetList()
    {
        return Collections.unmodifiableList(_objRowSet);
    }

    public boolean addRowSet(RowSet obj)
    {
        if (obj == null)
        {
            return false;
        }
        obj._setParent(this);
        return _objRowSet.add(obj);
    }
    public boolean addRowSet(RowSetInterface rowset)
    {
        if (rowset == null)
        {
            return false;
        }
        // Other RowSetInterface implementations are refused with false, since the list is read
        // back as RowSet.
        if(!(rowset instanceof RowSet))
            return false;        
        ((RowSet)rowset)._setParent(this);
        return _objRowSet.add(rowset);
    }
    /**
     * Same rules as addCol(Collection): every entry is appended, and only XmlObject entries get a
     * parent.
     */
    public boolean addRowSet(Collection coRowSet)
    {
        if (coRowSet == null)
        {
            return false;
        }

        for (Iterator iter = coRowSet.iterator();iter.hasNext();)
        {
            Object obj = iter.next();

            if (obj != null && obj instanceof XmlObject)
            {
                ((XmlObject)obj)._setParent(this);
            }
        }

        return _objRowSet.addAll(coRowSet);
    }

    public RowSet removeRowSet(int index)
    {
        return (RowSet)_objRowSet.remove(index);
    }

    public boolean removeRowSet(RowSet obj)
    {
        return _objRowSet.remove(obj);
    }

    public void clearRowSetList()
    {
        _objRowSet.clear();
    }

    /**
     * Generate an XML Element representation of this instance.
     */
    public Element marshal()
    {
        // Attributes go first, then each non-null Col, then each non-null RowSet, each child
        // preceded by its stored comments; the bottom comments go last, after all children.
        Element elem = new Element(get_TagName());
        elem.addAttribute(ID.marshal());
        elem.addAttribute(Action.marshal());
        elem.addAttribute(Sts.marshal());

        for (Iterator iter = _objCol.iterator();iter.hasNext();)
        {
            Col obj = (Col)iter.next();

            if (obj != null)
            {
                elem.addComment(obj._marshalCommentList());
                elem.addContent(obj.marshal());
            }
        }

        for (Iterator iter = _objRowSet.iterator();iter.hasNext();)
        {
            RowSet obj = (RowSet)iter.next();

            if (obj != null)
            {
                elem.addComment(obj._marshalCommentList());
                elem.addContent(obj.marshal());
            }
        }

        elem.addComment(_marshalBottomCommentList());

        return elem;
    }

    /**
     * Constructs and returns an instance of the Row class from the
     * provided Element.
     */
    public static Row unmarshal(Element elem)
    {
        // A null element gives null rather than an empty Row.
        if (elem == null)
        {
            return null;
        }

        Row __objRow = new Row();

        if (__objRow != null)
        {
            // All three attributes are read before any child, with no check here that the required
            // ID is present.
            __objRow.ID.setValue(elem.getAttribute("ID"));
            __objRow.Action.setValue(elem.getAttribute("Action"));
            __objRow.Sts.setValue(elem.getAttribute("Sts"));
        }

        // Comments are buffered as they appear and handed to the next child element, so a comment
        // belongs to the element after it; the buffer stays null while no comment is pending.
        ArrayList __comments = null;
        Iterator it = elem.getChildObjects().iterator();

        for (Object __obj;it.hasNext();)
        {
            __obj = it.next();

            if (__obj instanceof Comment)
            {
                if (__comments == null)
                {
                    __comments = new ArrayList(2);
                }

                __comments.add(__obj);

                continue;
            }

            if (__obj instanceof Element)
            {
                Element __e = (Element)__obj;
                String __name = __e.getName();

                // Names are matched exactly, case included, against the Col and RowSet tag names;
                // an element with any other name is skipped but still clears the pending comments.
                if (__name.equals(Col._tagName))
                {
                    Col __objCol = Col.unmarshal(__e);
                    __objRow.addCol(__objCol);
                    // Comments are attached after the child is added; the list passed is null when
                    // none came before it.
                    __objCol._unmarshalCommentList(__comments);
                }

                if (__name.equals(RowSet._tagName))
                {
                    RowSet __objRowSet = RowSet.unmarshal(__e);
                    __objRow.addRowSet(__objRowSet);
                    __objRowSet._unmarshalCommentList(__comments);
                }

                __comments = null;
            }
        }

        // Comments left after the last child element become the bottom comments, which marshal
        // writes after all children.
        __objRow._unmarshalBottomCommentList(__comments);

        return __objRow;
    }

    /**
     * Validates each non-null Col, then each non-null RowSet, by delegation, with no check of this
     * Row's own attributes; with firstError true it returns as soon as the collected list is
     * non-empty.
     */
    public ErrorList validate(boolean firstError)
    {
        ErrorList errors = new ErrorList();

        for (Iterator iter = _objCol.iterator();iter.hasNext();)
        {
            Col obj = (Col)iter.next();

            if (obj != null)
            {
                errors.add(obj.validate(firstError));

                if (firstError && errors.size() > 0)
                {
                    return errors;
                }
            }
        }

        for (Iterator iter = _objRowSet.iterator();iter.hasNext();)
        {
            RowSet obj = (RowSet)iter.next();

            if (obj != null)
            {
                errors.add(obj.validate(firstError));

                if (firstError && errors.size() > 0)
                {
                    return errors;
                }
            }
        }

        // Null, not an empty list, means valid, so callers must check for null.
        return ((errors.size() == 0)
            ? null
            : errors);
    }

    /**
     * Returns the child lists themselves, not their elements, and only the non-empty ones: a Row
     * with columns but no nested row sets gives a one-item list holding the column list.
     */
    public java.util.List _getChildren()
    {
        List children = new ArrayList();

        if (_objCol != null && _objCol.size() > 0)
        {
            children.add(_objCol);
        }

        if (_objRowSet != null && _objRowSet.size() > 0)
        {
            children.add(_objRowSet);
        }

        return children;
    }

    /**
     * Returns the static tag name, which marshal uses as the element name.
     */
    public String get_TagName()
    {
        return _tagName;
    }
}
