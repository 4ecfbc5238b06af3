package com.ai.appframe2.set.FieldTypeSetXml;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

/** Binding class of the <QryField> element (generated style, on the com.borland.xml.toolkit runtime). */
public class QryField extends TextElement {
  public static String _tagName = "QryField";

  public QryField(){
  }

  public QryField(String text){
    super(text);
  }

  public static QryField unmarshal(Element elem){
    QryField obj = (QryField)TextElement.unmarshal(elem, new QryField());
    return obj;
  }

  public String get_TagName(){
    return _tagName;
  }
}
