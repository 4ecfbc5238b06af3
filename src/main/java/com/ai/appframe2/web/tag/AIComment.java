/*
 * Custom JSP tag that wraps its body in an HTML comment. The start tag writes "<!--", the author,
 * a tab and the date. The body is then included unchanged, and the end tag writes a newline and
 * "-->".
 */
package com.ai.appframe2.web.tag;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class AIComment
    extends TagSupport
{

  /**
   * Both attributes default to empty strings, so an unset one prints nothing instead of "null".
   */
  private String author = "";
  private String date = "";


  public int doStartTag()
      throws JspException
  {
    try
    {
      Writer out = pageContext.getOut();
      out.write("<!--" + this.getAuthor() + "\t" + this.getDate() + "\n");
    }
    catch (IOException e)
    {
      throw new JspException(e.getMessage());
    }
    return EVAL_BODY_INCLUDE;
  }

  public int doEndTag()
      throws JspException
  {
    try
    {
      Writer out = pageContext.getOut();
      out.write("\n-->");
    }
    catch (IOException e)
    {
      throw new JspException(e.getMessage());
    }
    return EVAL_PAGE;
  }

  public String getAuthor()
  {
    return author;
  }

  public String getDate()
  {
    return date;
  }

  public void setDate(String date)
  {
    this.date = date;
  }

  public void setAuthor(String author)
  {
    this.author = author;
  }
}
