package com.ai.appframe2.web.tag;

import java.io.Writer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * AIDateTag is a tag showing one date with the text box and the button.
 * <p>Title: AIDateTag</p>
 */
public class AIDateTag extends BodyTagSupport
{
	private static transient Log log = LogFactory.getLog(AIDateTag.class);
	private String width = "100";
	private String value = "";
	
	/**
	 * 构造函数
	 */
	public AIDateTag()
	{
	}
	
	/**
	 * 结束标签
	 * @return 控制器指定参数
	 */
	public int doEndTag() throws JspException
	{
			try {
			  //网页上输出一个带样式的文本框
			  Writer writer = pageContext.getOut();
				// The text box is 20 narrower than the tag width to leave room for the button; for
				// example, width 100 gives 80. The whole string is built before writing, so a
				// non-numeric width writes nothing.
				writer.write("<input id=\"" + getId() + "\" type=\"text\" value=\"" + getValue() + "\" class=\"dbform_dbdate_input_style\" style=\"width:"+ (Integer.parseInt(getWidth()) - 20) +"\"/>");
				writer.write("<button  id=\"" + getId() + "_button\"  display:inline " + " class=\"dbform_dbdate_btn_style\" " 
							 + "onclick=\"getNewDate(document.all('" + getId() + "'));\">" + value + "</button>");
			} catch (Exception e) {
			  log.error(e);
			}
			return EVAL_PAGE;
	}
	
	/**
	 * 开始标签
	 * @return 控制器指定参数
	 */
	public int doStartTag() throws JspException
	{
		// Any body content is skipped; all output happens in doEndTag.
		return SKIP_BODY;
	}
	
	/**
	 * getWidth
	 * @return width
	 */
	public String getWidth()
	{
		return width;
	}
	
	/**
	 * setWidth
	 * @param width
	 */
	public void setWidth(String width)
	{
      try {
        // Null, blank or non-positive values fall back to "100". A non-numeric value throws inside
        // parseLong, is logged, and the previous width is kept.
        if (width == null || width.trim().length() == 0 || Long.parseLong(width)<=0) {
          this.width = "100";
        } else {
          this.width = width;
        }
      } catch (Exception e) {
        log.error(e);
      }
	}
	
	/**
	 * getValue
	 * @return value
	 */
	public String getValue() {
		return value;
	}
	
	/**
	 * setValue
	 * @param value
	 */
	public void setValue(String value) {
		this.value = value;
	}
}
