/*
 * Describes one tab inside an enclosing AITabTag. The setters store the raw attribute values. At
 * doEndTag, all of them are passed to the nearest AITabTag ancestor's addItem, with the title
 * translated first. Each item therefore registers when its own end tag is reached, in page order.
 */
package com.ai.appframe2.web.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * tab标签中的子ITEM标签 
 */
public class AITabItemTag extends AbstractAITag
{
    //日志
    private static transient Log log = LogFactory.getLog(AITabItemTag.class);

    private String src;//item源
    private String title;//item的标题
    /**
     * Kept as the raw string ("true"/"false") and passed to addItem unchanged.
     */
    private String isDeletable;//是否可删除 true false
    private String width;
    private String initial;
    /**
     * Passed unchanged to addItem together with operator.
     */
    private String mo;
    private String operator;

    /*
     * (非 Javadoc)
     * @see javax.servlet.jsp.tagext.Tag#doEndTag()
     */
    public int doEndTag() throws JspException
    {
        // getParentTag returns null when there is no AITabTag ancestor, and this call then throws
        // NullPointerException. The tag must therefore be nested inside an AITabTag.
        this.getParentTag().addItem(this.getId(), this.getSrc(), this.getTitle(), this.getIsDeletable(), this.getWidth(),this.getInitial(),this.getMo(),this.getOperator());
        return EVAL_PAGE;
    }

    /**
     * 获取src
     * 
     * @return src
     */
    public String getSrc()
    {
        return src;
    }

    /**
     * 设置src
     * 
     * @param pSrc
     *            在界面中需要输出的内容页面
     */
    public void setSrc(String pSrc)
    {
        this.src = pSrc;
    }

    /**
     * 获得父标签的信息
     * 
     * @return ：父节点的标签对象
     */
    private AITabTag getParentTag()
    {
        // Walks up the parent chain and skips tags of other types, so an item may sit inside other
        // tags within the tab tag. The search starts from the parent, not from this tag.
        Tag t = this;
        while(t.getParent() != null)
        {
            t = t.getParent();
            if(t instanceof AITabTag)
            {
                return (AITabTag) t;
            }
        }
        return null;
    }

    /**
     * @return : 得到Title
     */
    public String getTitle()
    {
        // The title is translated each time it is read, so addItem receives the localized text.
        return this.getI18nText(this.title);
    }

    /**
     * 设置Title
     * 
     * @param pTitle -
     *            Title
     */
    public void setTitle(String pTitle)
    {
        this.title = pTitle;
    }

    /**
     * @return : 是否显示删除标志
     */
    public String getIsDeletable()
    {
        return this.isDeletable;
    }

    /**
     * @param pIsDeletable:
     *            设置是否显示删除标志
     */
    public void setIsDeletable(String pIsDeletable)
    {
        this.isDeletable = pIsDeletable;
    }

    /**
     * 设置width
     * 
     * @param pWidth:
     *            宽度
     */
    public void setWidth(String pWidth)
    {

        this.width = pWidth;
    }

    /**
     * 获取width
     * 
     * @return : 宽度
     */
    public String getWidth()
    {
        return this.width;
    }
    
    /**
     * 设置initial
     * 
     * @param pInitial:
     *            initial属性值
     */
    public void setInitial(String pInitial)
    {

        this.initial = pInitial;
    }

    /**
     * 获取initial
     * 
     * @return : initial属性值
     */
    public String getInitial()
    {
        return this.initial;
    }

    public String getMo() {
        return mo;
    }

    public void setMo(String mo) {
        this.mo = mo;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
