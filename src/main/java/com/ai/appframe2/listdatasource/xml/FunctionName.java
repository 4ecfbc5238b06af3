package com.ai.appframe2.listdatasource.xml;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

/** Binding class of the <FunctionName> element (generated style, on the com.borland.xml.toolkit runtime). */
public class FunctionName extends TextElement {
  public static String _tagName = "FunctionName";

  public FunctionName(){
  }

  public FunctionName(String text){
    super(text);
  }

  public static FunctionName unmarshal(Element elem){
    FunctionName obj = (FunctionName)TextElement.unmarshal(elem, new FunctionName());
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
