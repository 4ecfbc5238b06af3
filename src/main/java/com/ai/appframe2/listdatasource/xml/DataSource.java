package com.ai.appframe2.listdatasource.xml;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

/** Binding class of the <DataSource> element (generated style, on the com.borland.xml.toolkit runtime). */
public class DataSource extends TextElement {
  public static String _tagName = "DataSource";

  public DataSource(){
  }

  public DataSource(String text){
    super(text);
  }

  public static DataSource unmarshal(Element elem){
    DataSource obj = (DataSource)TextElement.unmarshal(elem, new DataSource());
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
