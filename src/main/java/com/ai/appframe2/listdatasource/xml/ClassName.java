package com.ai.appframe2.listdatasource.xml;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

/** Binding class of the <ClassName> element (generated style, on the com.borland.xml.toolkit runtime). */
public class ClassName extends TextElement {
  public static String _tagName = "ClassName";

  public ClassName(){
  }

  public ClassName(String text){
    super(text);
  }

  public static ClassName unmarshal(Element elem){
    ClassName obj = (ClassName)TextElement.unmarshal(elem, new ClassName());
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
