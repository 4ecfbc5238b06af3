package com.ai.appframe2.bo.boinfo.boinfoxml;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

/** Binding class of the <op> element (generated style, on the com.borland.xml.toolkit runtime). */
public class Op extends TextElement {
  public static String _tagName = "op";

  public Op(){
  }

  public Op(String text){
    super(text);
  }

  public static Op unmarshal(Element elem){
    Op obj = (Op)TextElement.unmarshal(elem, new Op());
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
