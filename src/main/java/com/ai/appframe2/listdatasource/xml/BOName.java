package com.ai.appframe2.listdatasource.xml;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

/** Binding class of the <BOName> element (generated style, on the com.borland.xml.toolkit runtime). */
public class BOName extends TextElement {
  public static String _tagName = "BOName";

  public BOName(){
  }

  public BOName(String text){
    super(text);
  }

  public static BOName unmarshal(Element elem){
    BOName obj = (BOName)TextElement.unmarshal(elem, new BOName());
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
