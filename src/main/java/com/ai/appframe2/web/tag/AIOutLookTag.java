package com.ai.appframe2.web.tag;

import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * outlook区域
 */

public class AIOutLookTag extends BodyTagSupport {

	private String width = null;
	private String height = null;
	private String id = null;
	/**
	 * A public non-final static, so changing it alters the default width for every instance.
	 */
	public static String DEWidth = "200px";
	private String isshow=null;
	public String testid;
	
	public int doStartTag() throws JspException {
		
		//在当前的JSP中构造JS执行一次
		JSHelper.processJS(pageContext,(HttpServletRequest) pageContext.getRequest(),"AIOutLook_Tag_Js");
		Writer out = pageContext.getOut();
		StringBuilder outlookstr = new StringBuilder();
		try {
			// The element id is fixed and the init call in doEndTag targets the same literal, so
			// the tag's id attribute plays no part in either.
			outlookstr.append("<div id=\"outlook_id\"");
			if(width!=null&&width.trim().length()>0)
			{
				// The width falls back to "200px" when blank, while the height is always written
				// as given.
				outlookstr.append("style=\"width:" +
		    			this.width+";height:"+
		    			this.height
						+"\"");
			}
			else{

				outlookstr.append("style=\"width:" +
		    			DEWidth+";height:"+
		    			this.height
						+"\"");
				
			}
			outlookstr.append(">");
			out.write(outlookstr.toString());
	
		} catch (Exception ex) {
			throw new JspException(ex);
		}
		return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException {

		Writer out = pageContext.getOut();
		StringBuilder outlookstr1 = new StringBuilder();
		try {			
			outlookstr1.append("</div>");
			// init runs after a 300 ms delay. Height and isshow are inlined as raw script
			// literals, so height must be numeric and isshow a script value such as true or false.
			outlookstr1.append("<script>window.setTimeout('init(\"outlook_id\","+this.height+","+this.isshow+")',300); </script>");
			out.write(outlookstr1.toString());
	
		} catch (Exception ex1) {
			throw new JspException(ex1);
		}

		return EVAL_BODY_INCLUDE;
	}

	/**
	 * Returns the id.
	 * 
	 * @return String
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the id.
	 * 
	 * @param id
	 *            The id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the height.
	 * 
	 * @return String
	 */
	public String getHeight() {
		return height;
	}

	/**
	 * Sets the height.
	 * 
	 * @param height
	 *            The height to set
	 */
	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * Returns the width.
	 * 
	 * @return String
	 */
	public String getWidth() {
		return width;
	}

	/**
	 * Sets the width.
	 * 
	 * @param width
	 *            The width to set
	 */
	public void setWidth(String width) {
		this.width = width;
	}
	/**
	 * Returns the isshow.
	 * 
	 * @return String
	 */
	public String getIsshow() {
		return isshow;
	}

	/**
	 * Sets the isshow.
	 * 
	 * @param isshow
	 *            The isshow to set
	 */
	public void setIsshow(String isshow) {
		this.isshow = isshow;
	}

}
