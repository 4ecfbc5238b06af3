/*
 * JSP tag that writes the opening and closing markup of a frame by merging two Velocity templates
 * loaded once per class. doStartTag first has JSHelper emit the frame's scripts. It then builds a
 * context from the tag attributes (form or table mode, id, translated title, width style, contract
 * and closed flags, context name) and merges the start template. The body is included, and
 * doEndTag merges the end template with no context. Nested AIContractItemTag instances read this
 * tag's id, content type, height and closed state through its getters.
 */
package com.ai.appframe2.web.tag;

import com.ai.appframe2.common.SessionManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class AIContractFrameTag extends AbstractAITag {
    private String id = null;

    private String width = null;

    private String title = null;
    
    /**
     * Height is not written by this tag; nested item tags read it to size their content area.
     */
    private String height = null;

    private String contenttype = null;

    /**
     * The empty default leaves isAllowStract true in doStartTag.
     */
    private String allowcontract = "";

    /**
     * The empty default parses as not closed.
     */
    private String frameclosed = "";

    /**
     * Static, so all instances share the templates; if loading fails, the RuntimeException from
     * the static block stops the class from initializing.
     */
    private static Template start_template = null;

    private static Template end_template = null;

    static {
        try {
            // 加载开始和结束模板
            start_template = Velocity.getTemplate(
                    "template/contractFrame_start.vm", "GBK");
            end_template = Velocity.getTemplate(
                    "template/contractFrame_end.vm", "GBK");
        }
        catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    public AIContractFrameTag() {
    }

    /**
     * @see javax.servlet.jsp.tagext.Tag#doStartTag()
     */
    public int doStartTag() throws JspException {

        HttpServletRequest pRequest = (HttpServletRequest) pageContext
                .getRequest();

        //如果是第一次在这页面中加载此标记则加载对应的js,css
        JSHelper.processJS(pageContext, pRequest, "AIContractFrame_Tag_Js");

        VelocityContext context = new VelocityContext();

        //如果是table，则不应该增加form标签
        if (contenttype != null
                && !contenttype.trim().equalsIgnoreCase("table")) {
            // A null content type also lands in the else branch, so isForm is true only for a set
            // value other than "table". For example, "form" gives true and " TABLE " gives false.
            context.put("isForm", Boolean.TRUE);
        }
        else {
            context.put("isForm", Boolean.FALSE);
        }

        context.put("frameId", this.getId());
        context.put("frameTitle", this.getTitle());

        if (this.getWidth() != null && !this.getWidth().equals("")) {
            // Example: width "300px" puts style="width='300px'" into the context; a null or empty
            // width leaves frameWidth unset.
            context.put("frameWidth", "style=\"width='" + this.getWidth()
                    + "'\"");
        }

        //如果没有配置，默认为需要整理合同
        boolean isAllowStract = true;

        if (this.getAllowcontract() != null
                && this.getAllowcontract().equalsIgnoreCase("false")) {
            isAllowStract = false;
        }
        // Only "false" in any case turns isAllowStract off. The closed flag put next uses the
        // Boolean string constructor, which is true only for "true" in any case, so an empty or
        // null value means open.
        context.put("isAllowStract", new Boolean(isAllowStract));
        //Form是否关闭
        context.put("isFrameClosed", new Boolean(this.frameclosed));
        context.put("ContextName", SessionManager.getContextName());

        try {
            Template template = this.getStartTemplate();
            template.merge(context, pageContext.getOut());
        }
        catch (Throwable err) {
            err.printStackTrace();
            throw new JspException(err.getMessage());
        }
        return EVAL_BODY_INCLUDE;
    }

    /**
     * @see javax.servlet.jsp.tagext.Tag#doEndTag()
     */
    public int doEndTag() throws JspException {
        try {
            Template template = this.getEndTemplate();
            template.merge(null, pageContext.getOut());
        }
        catch (Throwable err) {
            err.printStackTrace();
            throw new JspException(err.getMessage());
        }
        return EVAL_PAGE;
    }

    /**
     * 得到模板,子类可以重载该方法获取自己的模板对象
     */
    Template getStartTemplate() {
        return start_template;
    }

    Template getEndTemplate() {
        return end_template;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String string) {
        width = string;
    }

    public String getTitle() {
        // The stored title is passed through the inherited getI18nText before being returned.
        return getI18nText(title);
    }

    public void setTitle(String string) {
        title = string;
    }

    public String getContenttype() {
        return contenttype;
    }

    public void setContenttype(String string) {
        contenttype = string;
    }

    /**
     * @return Returns the id.
     */
    public String getId() {
        return id;
    }

    /**
     * @param id
     *            The id to set.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return Returns the allowcontract.
     */
    public String getAllowcontract() {
        return allowcontract;
    }

    /**
     * @param allowcontract
     *            The allowcontract to set.
     */
    public void setAllowcontract(String allowcontract) {
        this.allowcontract = allowcontract;
    }

    /**
     * @return Returns the frameclosed.
     */
    public String getFrameclosed() {
        return frameclosed;
    }

    /**
     * @param frameclosed
     *            The frameclosed to set.
     */
    public void setFrameclosed(String frameclosed) {
        this.frameclosed = frameclosed;
    }
    
    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * frame是否关闭
     */
    public boolean isFormClosed()
    {
        // Parses frameclosed the same way as doStartTag, so the frame and its items agree on the
        // closed state.
        return new Boolean(this.frameclosed);
    }
}
