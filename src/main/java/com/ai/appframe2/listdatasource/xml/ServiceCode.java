/*
 * Holds the text-only ServiceCode element, the optional child DataSet stores. unmarshal fills a
 * new instance from an element through TextElement, then casts it.
 */
package com.ai.appframe2.listdatasource.xml;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

public class ServiceCode extends TextElement {
  public static String _tagName = "ServiceCode";

  public ServiceCode(){
  }

  public ServiceCode(String text){
    super(text);
  }

  public static ServiceCode unmarshal(Element elem){

    ServiceCode __objServiceCode = (ServiceCode)TextElement.unmarshal(elem, new ServiceCode());

    return __objServiceCode;
  }

  public String get_TagName(){
    return _tagName;
  }
}
