package com.ai.appframe2.web.tag;

import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * outlook内容区域开始
 */

public class AIOutLookItemTag extends AbstractAITag {

	/**
	 * The static defaults are public and non-final, so changing them changes the defaults for
	 * every instance.
	 */
	public String width = null;
	public String height = null;
	public String id = null;
	public String classname = null;
	public String title = null;
	public String icon = null;	
	public static String ClassName = "titleitem";
	public static String ClassName1 = "content";
	public static String DEWidth = "100%";

	/**
	 * Opens a title div followed by an unclosed ul. doEndTag closes the ul, so nested body content
	 * lands inside the list.
	 */
	public int doStartTag() throws JspException {
		
		//在当前的JSP中构造JS执行一次
		JSHelper.processJS(pageContext,(HttpServletRequest) pageContext.getRequest(),"AIOutLook_Tag_Js");
		Writer out = pageContext.getOut();
		StringBuilder outlookitemstr = new StringBuilder();
		try {
			outlookitemstr.append("<div id=\"outlookitemdiv\"");			
			// A blank classname falls back to "titleitem".
			if(classname!=null&&classname.trim().length()>0)
			{
				outlookitemstr.append(" class=\""+this.classname+"\"");
			}
			else{
				
			    outlookitemstr.append(" class=\""+ClassName+"\"");
			}
			// The width is written as a CSS value as given, so it needs its unit, e.g. "150px". A
			// blank width falls back to "100%".
			if(width!=null&&width.trim().length()>0)
			{
				outlookitemstr.append(" style=\"width:"+this.width+"\"");
			}
			else{
				
			    outlookitemstr.append(" style=\"width:"+DEWidth+"\"");
			}
			
			outlookitemstr.append(">");
			
			if(icon!=null&&icon.trim().length()>0)
			{
				// The icon is appended to the context path, so it should start with "/". For
				// example "/app" + "/img/a.gif" gives "/app/img/a.gif".
				outlookitemstr.append("<img align=\"absmiddle\" src=\"" + 
						((HttpServletRequest) pageContext.getRequest()).getContextPath()+icon+"\"/>&nbsp;");		
			}
			String title=this.getTitle();
			
			if(title!=null&&title.trim().length()>0)
			{
				outlookitemstr.append(title);		
			}
			else{
				outlookitemstr.append("");
			}
			outlookitemstr.append("</div>");
			// The item list starts hidden.
			outlookitemstr.append("<ul class=\""+ClassName1+"\" style=\"width:100%;display:none\";>");
			out.write(outlookitemstr.toString());
		} catch (Throwable ex) {
			ex.printStackTrace();
			throw new JspException(ex.getMessage());
		}
		// EVAL_BODY_INCLUDE writes nested content without buffering, directly after the opening
		// ul.
		return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException {

		Writer out = pageContext.getOut();
		StringBuilder outlookitemstr1 = new StringBuilder();
		try {			
			outlookitemstr1.append("</ul>");		
			out.write(outlookitemstr1.toString());
		} catch (Exception ex) {
			throw new JspException(ex);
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
	 * Returns the classname.
	 * 
	 * @return String
	 */
	public String getClassname() {
		return classname;
	}

	/**
	 * Sets the classname.
	 * 
	 * @param classname
	 *            The classname to set
	 */
	public void setClassname(String classname) {
		this.classname = classname;
	}
	/**
	 * Returns the title.
	 * 
	 * @return String
	 */
	public String getTitle() {
		return this.getI18nText(title);
	}

	/**
	 * Sets the title.
	 * 
	 * @param title
	 *            The title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}	
	/**
	 * Returns the Icon.
	 * 
	 * @return String
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * Sets the Icon.
	 * 
	 * @param icon
	 *            The Icon to set
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}
}
