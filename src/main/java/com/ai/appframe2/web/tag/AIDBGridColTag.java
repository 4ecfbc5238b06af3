/*
 * JSP tag for one column of the nearest enclosing AIDBGridTag. Its attributes are only stored
 * until the end tag. There it pushes them to the grid, keyed by the upper-cased field name, in
 * this order: edit type, title, prompt, AddCol with visibility, total, width and editable flag.
 * The grid tag forwards each call to its DBGridImpl.
 */
package com.ai.appframe2.web.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class AIDBGridColTag extends AbstractAITag {
    private String fieldname; //列名 

    private String visible; //是否显示 	

    private String editable; //是否可编辑 		

    private String width; //列宽 			

    private String total; //是否计入汇总		

    private String edittype = null; //编辑类型

    /**
     * Raw title; read only through getTitle, which translates it.
     */
    private String title = null;
    
    private String prompt;//提示文字显示

    /**
     * @return 返回 title.
     */
    public String getTitle() {
        return getI18nText(title);
    }

    /**
     * @param title
     *            要设置的 title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return 返回 fieldname.
     */
    public String getFieldname() {
        return fieldname;
    }

    /**
     * @param fieldname
     *            要设置的 fieldname.
     */
    public void setFieldname(String fieldname) {
        this.fieldname = fieldname;
    }

    /**
     * @return 返回 visible.
     */
    public String getVisible() {
        return visible;
    }

    /**
     * @param visible
     *            要设置的 visible.
     */
    public void setVisible(String visible) {
        this.visible = visible;
    }

    /**
     * @return 返回 width.
     */
    public String getWidth() {
        return width;
    }

    /**
     * @param width
     *            要设置的 width.
     */
    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * @return 返回 editable.
     */
    public String getEditable() {
        return editable;
    }

    /**
     * @param editable
     *            要设置的 editable.
     */
    public void setEditable(String editable) {
        this.editable = editable;
    }

    /**
     * @return 返回 edittype.
     */
    public String getEdittype() {
        return edittype;
    }

    /**
     * @param edittype
     *            要设置的 edittype.
     */
    public void setEdittype(String edittype) {
        this.edittype = edittype;
    }

    /**
	 * @return 提示文字显示
	 */
	public String getPrompt() {
		return prompt;
	}
	
	/**
	 * @param prompt
	 *          提示文字显示
	 */
	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}	
	
    public int doEndTag() throws JspException {
        AIDBGridTag grid = this.getParentTag();

        // If there is no AIDBGridTag at any level above this tag, this exception stops the page.
        if (grid == null) {
            throw new JspException(
                    "[error]AIDBGridColTag.class:can't get AIDBgridTag in ColTag");
        }

        //tag配置edittype的情况
        if (edittype != null && !edittype.equals("")) {
            // fieldname must be set because each grid call upper-cases it; for example,
            // "cust_name" becomes the key "CUST_NAME".
            grid.setColEditType(fieldname.toUpperCase(), edittype);
        }

        //处理title配置的情况
        String temp = getTitle();

        if (temp != null) {
            // getTitle returns the title passed through getI18nText; a null result skips
            // setColTitle.
            grid.setColTitle(fieldname.toUpperCase(), temp);
        }
        
        //提示
        if(getPrompt() != null && !getPrompt().trim().equals("")) {
        	// Whitespace-only prompts are skipped, and others are sent trimmed.
        	grid.setColPrompt(fieldname.toUpperCase(), this.getPrompt().trim());
        }
        
        //纪录列，是否展现
        boolean showFlg = true;

        // Only "false" in any case hides the column; null or other text shows it. There is no
        // trimming here, unlike for total.
        if (getVisible() != null && getVisible().equalsIgnoreCase("FALSE")) {
            showFlg = false;
        }
        grid.AddCol(fieldname.toUpperCase(), showFlg);

        //配置的汇总
        if (getTotal() != null && getTotal().trim().equalsIgnoreCase("TRUE")) {
            // A trimmed "true" in any case, e.g. " True ", marks the column as totalled.
            grid.setColTotal(fieldname.toUpperCase());
        }

        // Width is sent even when null.
        grid.setColWidths(fieldname.toUpperCase(), getWidth());

        // The editable flag is normalized to "TRUE" or "FALSE"; null or any other text is passed
        // on as an empty string.
        if (getEditable() != null && getEditable().equalsIgnoreCase("TRUE")) {
            grid.setColEditable(fieldname.toUpperCase(), "TRUE");
        }
        else if (getEditable() != null
                && getEditable().equalsIgnoreCase("FALSE")) {
            grid.setColEditable(fieldname.toUpperCase(), "FALSE");
        }
        else {
            grid.setColEditable(fieldname.toUpperCase(), "");
        }
        
        return EVAL_PAGE;
    }

    /**
     * Searches every ancestor, not just the direct parent, and returns the nearest AIDBGridTag, or
     * null at the top.
     */
    private AIDBGridTag getParentTag() {
        Tag tag = this;

        while (true) {

            if (tag.getParent() != null) {
                tag = tag.getParent();
                if (tag instanceof AIDBGridTag) {
                    break;
                }
            }
            else
                return null;
        }

        return (AIDBGridTag) tag;
    }

    /**
     * @return Returns the total.
     */
    public String getTotal() {
        return total;
    }

    /**
     * @param total
     *            The total to set.
     */
    public void setTotal(String total) {
        this.total = total;
    }

}
