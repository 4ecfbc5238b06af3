/*
 * At the end tag, emits a script reference for the src path. It delegates to JSHelper.writeScript
 * with the request's context path. A null or blank src is refused with a JspException.
 */
package com.ai.appframe2.web.tag;

import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 用于输出一段带缓存的linked script的Tag
 * 
 */
public class AIScriptIncludeTag extends BodyTagSupport
{
    // 日志
    private static transient Log log = LogFactory.getLog(AIScriptIncludeTag.class);
    /**
     * Path handed to JSHelper.writeScript after the context path. It must not be blank.
     */
    private String src = null;// 存放的路径

    /*
     * 输出带缓存的script引用 (non-Javadoc)
     * 
     * @see javax.servlet.jsp.tagext.Tag#doEndTag()
     */
    public int doEndTag() throws JspException
    {
        try
        {
            if(StringUtils.isBlank(src))
            {
                // Thrown inside the try so that it reaches the same catch as writing errors, where
                // it is logged and wrapped.
                throw new Exception("src attribute is not allow null or blank");
            }
            else
            {
                /* 输出带缓冲的JS文件 */
                JSHelper.writeScript(this.pageContext,((HttpServletRequest) pageContext.getRequest()).getContextPath(),this.src);
            }
        }
        catch(Exception ex)
        {
            /* 构造写script失败 */
            log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.AIScriptIncludeTag.construct_error"),ex);
            String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.output_script_error");
            // The localized message is combined with the original message, and the cause is kept.
            throw new JspException(msg + ".ex:" + ex.getMessage(), ex);
        }

        return EVAL_PAGE;
    }

    /**
     * 设置src
     * 
     * @param src
     */
    public void setSrc(String src)
    {
        this.src = src;
    }
}
