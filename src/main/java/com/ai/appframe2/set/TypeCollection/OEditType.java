package com.ai.appframe2.set.TypeCollection;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

/** Binding class of the <OEditType> element (generated style, on the com.borland.xml.toolkit runtime). */
public class OEditType extends TextElement {
  public static String _tagName = "OEditType";

  public OEditType(){
  }

  public OEditType(String text){
    super(text);
  }

  public static OEditType unmarshal(Element elem){
    OEditType obj = (OEditType)TextElement.unmarshal(elem, new OEditType());
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
