package com.ai.appframe2.listdatasource.xml;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

/** Binding class of the <TextAttr> element (generated style, on the com.borland.xml.toolkit runtime). */
public class TextAttr extends TextElement {
  /**
   * Element name this class binds to, returned by get_TagName. The field is static and non-final,
   * so changing it affects every instance.
   */
  public static String _tagName = "TextAttr";

  public TextAttr(){
  }

  public TextAttr(String text){
    super(text);
  }

  public static TextAttr unmarshal(Element elem){
    TextAttr obj = (TextAttr)TextElement.unmarshal(elem, new TextAttr());
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
