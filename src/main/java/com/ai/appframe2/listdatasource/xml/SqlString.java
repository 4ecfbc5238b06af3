package com.ai.appframe2.listdatasource.xml;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

/** Binding class of the <SqlString> element (generated style, on the com.borland.xml.toolkit runtime). */
public class SqlString extends TextElement {
  /**
   * Element name this class binds to, returned by get_TagName. The field is static and non-final,
   * so changing it affects every instance.
   */
  public static String _tagName = "SqlString";

  public SqlString(){
  }

  public SqlString(String text){
    super(text);
  }

  public static SqlString unmarshal(Element elem){
    SqlString obj = (SqlString)TextElement.unmarshal(elem, new SqlString());
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
