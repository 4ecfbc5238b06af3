/*
 * Body-less JSP tag describing one field of an AIDBAutoFormTag. At the end tag it builds a
 * FieldItemInterface from FieldItemFactory, copies its attributes onto it and hands it to the
 * parent with addFieldItem. Only the direct parent is checked, so any tag between the two causes a
 * JspException with a localized nesting message.
 */
package com.ai.appframe2.web.tag;

import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AIDBAutoFormFieldTag extends BodyTagSupport {
  private boolean editable = true;

  private boolean visible = true;

  private String name;

  // titlePostion的默认值
  private String titlepostion = "LEFT";

  private String height;
  private String width;
  private int colSpan = 1;

  private boolean isTotle = false;

  private static transient Log log = LogFactory
      .getLog(AIDBAutoFormFieldTag.class);

  public int doEndTag() throws JspException {
    if (getParent() instanceof AIDBAutoFormTag) {

      FieldItemInterface field = FieldItemFactory
          .getNewInstance();

      // Null, empty or whitespace-only names are logged and rejected with the same localized
      // message.
      if (StringUtils.isBlank(name)) {
        log
            .error(AppframeLocaleFactory
                .getResource("com.ai.appframe2.web.tag.AIDBAutoFormFieldTag.name_not_null"));
        throw new JspException(
            AppframeLocaleFactory
                .getResource("com.ai.appframe2.web.tag.AIDBAutoFormFieldTag.name_not_null"));
      }
      field.setFieldName(name);
      field.setEditable(editable);
      field.setVisible(visible);
      field.setWidth(width);
      field.setHeight(height);
      field.setTitlePosition(titlepostion);
      field.setColSpan(this.colSpan);

      ((AIDBAutoFormTag) getParent()).addFieldItem(field);

    }
    else {
      String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.tag_level_error",new String[] {"AIDBAutoFormField","AIDBAutoForm"});

      throw new JspException(msg);
    }

    return EVAL_PAGE;
  }

  public int doStartTag() throws JspException {
    // Skipping the body means any content between the tags is not output.
    return SKIP_BODY;
  }

  /**
   * Non-numeric or null input, e.g. "two", makes parseInt throw, and the span falls back to 1.
   */
  public void setColspan(String pColspan) {
    try {
      this.colSpan = Integer.parseInt(pColspan);
    }
    catch (NumberFormatException e) {
      colSpan = 1;
    }
  }

  public void setHeight(String height) {
    this.height = height;
  }

  public void setFieldname(String name) {
    this.name = name;
  }

  /**
   * Only "right" in any case selects RIGHT; null and anything else mean LEFT.
   */
  public void setTitleposition(String titleposition) {
    if ("RIGHT".equalsIgnoreCase(titleposition)) {
      this.titlepostion = "RIGHT";
    }
    else {
      this.titlepostion = "LEFT";
    }
  }

  /**
   * Only "false" in any case hides the field; null or other text keeps it visible. setEditable
   * follows the same rule.
   */
  public void setVisible(String visible) {
    if (Boolean.toString(false).equalsIgnoreCase(visible))
      this.visible = false;
    else
      this.visible = true;
  }

  public void setEditable(String editable) {
    if (Boolean.toString(false).equalsIgnoreCase(editable)) {
      this.editable = false;
    }
    else
      this.editable = true;
  }

  public void setWidth(String width) {
    this.width = width;
  }

}
