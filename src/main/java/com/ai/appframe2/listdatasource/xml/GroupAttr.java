package com.ai.appframe2.listdatasource.xml;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

/** Binding class of the <GroupAttr> element (generated style, on the com.borland.xml.toolkit runtime). */
public class GroupAttr extends TextElement {
  public static String _tagName = "GroupAttr";

  public GroupAttr(){
  }

  public GroupAttr(String text){
    super(text);
  }

  public static GroupAttr unmarshal(Element elem){
    GroupAttr obj = (GroupAttr)TextElement.unmarshal(elem, new GroupAttr());
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
