/*
 * JSP body tag for one content area of an enclosing AIContractFrameTag. The start template is
 * merged with no context before the body, so it cannot vary by attributes. The end template gets a
 * context built from the nearest frame ancestor: form or table mode, frame id, closed flag,
 * context name and an inline style combining height and hidden state. Both templates are static
 * and loaded once.
 */
package com.ai.appframe2.web.tag;

import com.ai.appframe2.common.SessionManager;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class AIContractItemTag extends BodyTagSupport {

    private static Template start_template = null;

    private static Template end_template = null;

    static {
        try {
            // 加载开始和结束模板
            start_template = Velocity.getTemplate(
                    "template/contractItem_start.vm", "GBK");
            end_template = Velocity.getTemplate(
                    "template/contractItem_end.vm", "GBK");
        }
        catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    public AIContractItemTag() {
    }

    public int doStartTag() throws JspException {
        try {

            Template template = start_template;
            template.merge(null, pageContext.getOut());
        }
        catch (Throwable err) {
            err.printStackTrace();
            throw new JspException(err.getMessage());
        }
        return EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException {
        // Precondition: the tag must sit, at any depth, inside an AIContractFrameTag; the lookup
        // yields null otherwise.
        AIContractFrameTag parent = getParentTag();

        VelocityContext context = new VelocityContext();

        if (parent.getContenttype() != null
                && !parent.getContenttype().trim().equalsIgnoreCase(
                        "table")) {
            context.put("isForm", Boolean.TRUE);
        }
        else {
            context.put("isForm", Boolean.FALSE);
        }

        context.put("frameId", parent.getId());
        
        // Example: height "200" with frameclosed "true" gives
        // style="height='200';display='none';". With neither set, contentStyle stays empty and no
        // style attribute is written.
        String contentStyleStr = "";
        
        if(parent.getHeight() != null && !parent.getHeight().equals(""))
        {
            contentStyleStr += "height='" + parent.getHeight() + "';"; 
        }
        
        if(parent.isFormClosed())
        {
          contentStyleStr += "display='none';";   
        }
        
        context.put("isFrameClosed",new Boolean(parent.isFormClosed()));
        
        if(!contentStyleStr.equals("")) {
            contentStyleStr = "style=\"" + contentStyleStr + "\"";
        }
        context.put("contentStyle", contentStyleStr);
        context.put("ContextName", SessionManager.getContextName());

        try {
            Template template = end_template;

            template.merge(context, pageContext.getOut());
        }
        catch (Throwable err) {
            err.printStackTrace();
            throw new JspException(err.getMessage());
        }
        return EVAL_PAGE;
    }

    private AIContractFrameTag getParentTag() {
        // Walks up getParent one level at a time, skipping other tags, and stops at the first,
        // nearest AIContractFrameTag; reaching the top returns null.
        Tag tag = this;

        while (true) {

            if (tag.getParent() != null) {
                tag = tag.getParent();
                if (tag instanceof AIContractFrameTag) {
                    break;
                }
            }
            else
                return null;
        }

        return (AIContractFrameTag) tag;
    }

    // 以下属性在本标签中不起作用
    public void setContenttype(String contenttype) {

    }
    

    /**
     * As with the other empty setters, the value actually used comes from the enclosing frame's
     * getters.
     */
    public void setAllowcontract(String allowcontract) {

    }

    public void setFrameclosed(String frameclosed) {

    }
    
    public void setHeight(String height) {

    }
}
