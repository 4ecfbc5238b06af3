/*
 * Maps a RowSet XML element to an object and back, holding five attributes as Attribute fields and
 * an ordered list of Row children. unmarshal reads the attributes, then walks the child objects in
 * order, building each Row through Row.unmarshal and attaching the comments that came just before
 * it; marshal writes the attributes, then each Row in list order. Rows may hold RowSet children in
 * turn, so the two classes form a recursive tree, and marshal, unmarshal and validate each recurse
 * down it. Each add and set method records this RowSet as the child's parent, and validate reports
 * an empty Row list as an error.
 */
package com.ai.appframe2.web.RowSetXml;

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

/**
 * This class represents the following type:
 *
 * <pre>
 * &lt;xsd:complexType name="RowSet">
 *   &lt;xsd:sequence>
 *     &lt;xsd:element ref="Row" maxOccurs="unbounded"/>
 *   &lt;/xsd:sequence>
 *   &lt;xsd:attribute name="PCount"/>
 *   &lt;xsd:attribute name="Name" use="required"/>
 *   &lt;xsd:attribute name="FullName" use="required"/>
 *   &lt;xsd:attribute name="Action"/>
 *   &lt;xsd:attribute name="Page"/>
 * &lt;/xsd:complexType>
 * </pre>
 */
public class RowSet extends XmlObject implements RowSetInterface
{
    public static String _tagName = "RowSet";
    public Attribute PCount = new Attribute("PCount", "CDATA", "IMPLIED", "");
    /**
     * Name is typed ID rather than CDATA and, like FullName, marked REQUIRED; all five attributes
     * start with an empty default and are overwritten by unmarshal.
     */
    public Attribute Name = new Attribute("Name", "ID", "REQUIRED", "");
    public Attribute FullName = new Attribute("FullName", "CDATA", "REQUIRED", "");
    public Attribute Action = new Attribute("Action", "CDATA", "IMPLIED", "");
    public Attribute Page = new Attribute("Page", "CDATA", "IMPLIED", "");
    /**
     * Rows in document order; entries are cast back to Row when read, so they must be Row objects.
     */
    protected ArrayList _objRow = new ArrayList();

    /** getter for PCount */
    public String getPCount()
    {
        return PCount.getValue();
    }

    /** setter for PCount */
    public void setPCount(String value_)
    {
        PCount.setValue(value_);
    }

    /** getter for Name */
    public String getName()
    {
        return Name.getValue();
    }

    /** setter for Name */
    public void setName(String value_)
    {
        Name.setValue(value_);
    }

    /** getter for FullName */
    public String getFullName()
    {
        return FullName.getValue();
    }

    /** setter for FullName */
    public void setFullName(String value_)
    {
        FullName.setValue(value_);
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

    /** getter for Page */
    public String getPage()
    {
        return Page.getValue();
    }

    /** setter for Page */
    public void setPage(String value_)
    {
        Page.setValue(value_);
    }

    /** Access all Row elements */
    public Row[] getRow()
    {
        // Each call builds a new array; getRows returns the same contents typed as RowInterface.
        return (Row[])_objRow.toArray(new Row[0]);
    }
    public RowInterface[] getRows()
    {
        return (Row[])_objRow.toArray(new Row[0]);
    }

    /** Replace the Row list with an array of Row */
    public void setRow(Row[] objArray)
    {
        // Null or empty clears the current list in place; any other array replaces the list with a
        // new ArrayList copy, so views taken earlier from getRowList no longer follow it. Null
        // entries are copied but get no parent.
        if (objArray == null || objArray.length == 0)
        {
            _objRow.clear();
            return;
        }
        _objRow = new ArrayList(Arrays.asList(objArray));

        for (int i = 0; i < objArray.length; i++)
        {
            if (objArray[i] != null)
            {
                objArray[i]._setParent(this);
            }
        }
    }

    /** Access the Row at the given index */
    public Row getRow(int index)
    {
        return (Row)_objRow.get(index);
    }

    /** Set the Row at the given index */
    public void setRow(int index, Row obj)
    {
        // Null removes the row at index, shifting later rows down one, instead of storing null.
        if (obj == null)
        {
            removeRow(index);
        }
        else
        {
            _objRow.set(index, obj);
            obj._setParent(this);
        }
    }

    /** Get the length of _objRow */
    public int getRowCount()
    {
        return _objRow.size();
    }

    /** Is the Row list empty? */
    public boolean isNoRow()
    {
        if (_objRow.size() == 0)
        {
            return true;
        }

        return false;
    }

    public List getRowList()
    {
        return Collections.unmodifiableList(_objRow);
    }

    /**
     * Null is refused with false; otherwise the parent is set before the add.
     */
    public boolean addRow(Row obj)
    {
        if (obj == null)
        {
            return false;
        }
        obj._setParent(this);
        return _objRow.add(obj);
    }
    public boolean addRow(RowInterface row)
    {
        if (row == null)
        {
            return false;
        }
        // Other RowInterface implementations are refused with false, since the list is read back
        // as Row.
        if(!(row instanceof Row))
            return false;
        ((Row)row)._setParent(this);
        return _objRow.add(row);
    }
    /**
     * Every entry is appended, null included, though only XmlObject entries get this RowSet as
     * parent; returns false for a null or empty collection.
     */
    public boolean addRow(Collection coRow)
    {
        if (coRow == null)
        {
            return false;
        }

        for (Iterator iter = coRow.iterator();iter.hasNext();)
        {
            Object obj = iter.next();

            if (obj != null && obj instanceof XmlObject)
            {
                ((XmlObject)obj)._setParent(this);
            }
        }

        return _objRow.addAll(coRow);
    }

    public Row removeRow(int index)
    {
        return (Row)_objRow.remove(index);
    }

    public boolean removeRow(Row obj)
    {
        return _objRow.remove(obj);
    }

    public void clearRowList()
    {
        _objRow.clear();
    }

    /**
     * Generate an XML Element representation of this instance.
     */
    public Element marshal()
    {
        // All five attributes come first, then each non-null Row preceded by its stored comments,
        // then the bottom comments.
        Element elem = new Element(get_TagName());
        elem.addAttribute(PCount.marshal());
        elem.addAttribute(Name.marshal());
        elem.addAttribute(FullName.marshal());
        elem.addAttribute(Action.marshal());
        elem.addAttribute(Page.marshal());

        for (Iterator iter = _objRow.iterator();iter.hasNext();)
        {
            Row obj = (Row)iter.next();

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
     * Constructs and returns an instance of the RowSet class from the
     * provided Element.
     */
    public static RowSet unmarshal(Element elem)
    {
        // A null element gives null rather than an empty RowSet.
        if (elem == null)
        {
            return null;
        }

        RowSet __objRowSet = new RowSet();

        if (__objRowSet != null)
        {
            __objRowSet.PCount.setValue(elem.getAttribute("PCount"));
            __objRowSet.Name.setValue(elem.getAttribute("Name"));
            __objRowSet.FullName.setValue(elem.getAttribute("FullName"));
            __objRowSet.Action.setValue(elem.getAttribute("Action"));
            __objRowSet.Page.setValue(elem.getAttribute("Page"));
        }

        // Comments are buffered until the next element and handed to it; any element, Row or not,
        // clears the buffer, so comments before a non-Row element are dropped.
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

                // Exact, case-sensitive match against Row's tag name; other elements are skipped.
                if (__name.equals(Row._tagName))
                {
                    Row __objRow = Row.unmarshal(__e);
                    __objRowSet.addRow(__objRow);
                    __objRow._unmarshalCommentList(__comments);
                }

                __comments = null;
            }
        }

        // Comments after the last element become the bottom comments, written last by marshal.
        __objRowSet._unmarshalBottomCommentList(__comments);

        return __objRowSet;
    }

    /**
     * Delegates to each non-null Row, with no check of this RowSet's attributes; an empty list is
     * itself an error, an ElementError naming Row, since the schema sequence needs at least one
     * Row.
     */
    public ErrorList validate(boolean firstError)
    {
        ErrorList errors = new ErrorList();

        if (_objRow.size() != 0)
        {
            for (Iterator iter = _objRow.iterator();iter.hasNext();)
            {
                Row obj = (Row)iter.next();

                if (obj != null)
                {
                    errors.add(obj.validate(firstError));

                    // With firstError true, returns as soon as any error has been collected.
                    if (firstError && errors.size() > 0)
                    {
                        return errors;
                    }
                }
            }
        }
        else
        {
            errors.add(new ElementError(this, Row.class));

            // An empty list with firstError true returns that single error at once.
            if (firstError)
            {
                return errors;
            }
        }

        // Null, not an empty list, means valid.
        return ((errors.size() == 0)
            ? null
            : errors);
    }

    /**
     * Holds the Row list itself as its one item when that list is non-empty, and is empty
     * otherwise.
     */
    public java.util.List _getChildren()
    {
        List children = new ArrayList();

        if (_objRow != null && _objRow.size() > 0)
        {
            children.add(_objRow);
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
