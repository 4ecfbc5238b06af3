package com.ai.appframe2.listdatasource.xml;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

/** Binding class of the <Conditon> element (generated style, on the com.borland.xml.toolkit runtime). */
public class Conditon extends TextElement {
  public static String _tagName = "Conditon";

  public Conditon(){
  }

  public Conditon(String text){
    super(text);
  }

  public static Conditon unmarshal(Element elem){
    Conditon obj = (Conditon)TextElement.unmarshal(elem, new Conditon());
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
