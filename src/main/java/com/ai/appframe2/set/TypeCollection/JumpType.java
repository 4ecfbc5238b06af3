package com.ai.appframe2.set.TypeCollection;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

/** Binding class of the <JumpType> element (generated style, on the com.borland.xml.toolkit runtime). */
public class JumpType extends TextElement {
  public static String _tagName = "JumpType";

  public JumpType(){
  }

  public JumpType(String text){
    super(text);
  }

  public static JumpType unmarshal(Element elem){
    JumpType obj = (JumpType)TextElement.unmarshal(elem, new JumpType());
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
