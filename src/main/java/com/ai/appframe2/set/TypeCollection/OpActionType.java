package com.ai.appframe2.set.TypeCollection;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

/** Binding class of the <OpActionType> element (generated style, on the com.borland.xml.toolkit runtime). */
public class OpActionType extends TextElement {
  public static String _tagName = "OpActionType";

  public OpActionType(){
  }

  public OpActionType(String text){
    super(text);
  }

  public static OpActionType unmarshal(Element elem){
    OpActionType obj = (OpActionType)TextElement.unmarshal(elem, new OpActionType());
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
