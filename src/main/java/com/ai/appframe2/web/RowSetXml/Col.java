package com.ai.appframe2.web.RowSetXml;

import com.borland.xml.toolkit.Attribute;
import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.ErrorList;
import com.borland.xml.toolkit.XmlObject;

/**
 * This class represents the following type:
 *
 * <pre>
 * &lt;xsd:complexType name="Col" mixed="true">
 *   &lt;xsd:attribute name="Name" use="required"/>
 *   &lt;xsd:attribute name="ID"/>
 *   &lt;xsd:attribute name="OldID"/>
 * &lt;/xsd:complexType>
 * </pre>
 * ID is the new value, OldID the old value, the text the display value.
 */
public class Col extends XmlObject implements ColInterface
{
    public static String _tagName = "Col";
    public Attribute Name = new Attribute("Name", "CDATA", "REQUIRED", "");
    public Attribute ID = new Attribute("ID", "CDATA", "IMPLIED", "");
    public Attribute OldID = new Attribute("OldID", "CDATA", "IMPLIED", "");
    protected String _Data;

    /** getter for Name */
    public String getName()
    {
        return Name.getValue();
    }

    /** getter for ID */
    public String getID()
    {
        return ID.getValue();
    }

    /** getter for OldID */
    public String getOldID()
    {
        return OldID.getValue();
    }

    /** getter for the text */
    public String getData()
    {
        return _Data;
    }

    /**
     * Generate an XML Element representation of this instance.
     */
    public Element marshal()
    {
        Element elem = new Element(get_TagName());
        elem.addAttribute(Name.marshal());
        elem.addAttribute(ID.marshal());
        elem.addAttribute(OldID.marshal());
        elem.setText(_Data);
        return elem;
    }

    /**
     * Constructs and returns an instance of the Col class from the
     * provided Element.
     */
    public static Col unmarshal(Element elem)
    {
        if (elem == null)
        {
            return null;
        }
        Col __objCol = new Col();
        __objCol.Name.setValue(elem.getAttribute("Name"));
        __objCol.ID.setValue(elem.getAttribute("ID"));
        __objCol.OldID.setValue(elem.getAttribute("OldID"));
        __objCol._Data = elem.getText();
        return __objCol;
    }

    public ErrorList validate(boolean firstError)
    {
        return null;
    }

    public String get_TagName()
    {
        return _tagName;
    }
}
