package com.ai.appframe2.listdatasource.xml;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

/** Binding class of the <ValueAttr> element (generated style, on the com.borland.xml.toolkit runtime). */
public class ValueAttr extends TextElement {
  /**
   * Element name this class binds to, returned by get_TagName. The field is static and non-final,
   * so changing it affects every instance.
   */
  public static String _tagName = "ValueAttr";

  public ValueAttr(){
  }

  public ValueAttr(String text){
    super(text);
  }

  public static ValueAttr unmarshal(Element elem){
    ValueAttr obj = (ValueAttr)TextElement.unmarshal(elem, new ValueAttr());
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
