/*
 * Wraps the tag body in a script element. doStartTag opens the element and writes remark as a //
 * line when it is non-empty. Unless type is INITIAL, doStartTag also opens a function named by the
 * tag id, with parameters as its argument list. The body is included unchanged, and doEndTag
 * closes the function and then the script.
 */
package com.ai.appframe2.web.tag;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 自定义JS的解析类 可以取代&lt;script&gt;标签 添加了类型属性 INITIAL类型直接输出脚本内容 其他类型将内容包装为以id命名的函数
 * 可以带备注信息使编写的整个JS有阅读性
 */

public class AIScript extends TagSupport
{
    /**
     * Compared ignoring case. Only this constant is tested by the tag's own code.
     */
    public static String TYPE_INITIAL = "INITIAL";
    public static String TYPE_OBJECT = "OBJECT";
    private String parameters = ""; // 自定义JS的参数 例如：id(p1,p2,p3..)
    /**
     * An empty default means the body is wrapped in a function.
     */
    private String type = ""; // 自定义JS的类型 例如:INITIAL 初始化的 OBJECT 对象类型或没有值
    private String remark = ""; // 自定义JS的描述信息

    /*
     * (非 Javadoc)
     * 
     * @see javax.servlet.jsp.tagext.Tag#doStartTag()
     */
    public int doStartTag() throws JspException
    {
        try
        {
            Writer out = this.pageContext.getOut();
            out.write("<script language=\"JavaScript\">\n\n");
            if(remark.length() > 0)
            {
                out.write("//" + remark + "\n");
            }
            // For example, id="init", parameters="a,b" and type="" produce "function init(a,b){",
            // and doEndTag later adds the closing brace.
            if( !AIScript.TYPE_INITIAL.equalsIgnoreCase(this.type))
            {
                out.write("function " + this.id + "(" + this.parameters + "){\n");
            }
            return EVAL_BODY_INCLUDE;
        }
        catch(IOException ex)
        {
            // Only the message of the IOException is kept in the JspException.
            throw new JspException(ex.getMessage());
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see javax.servlet.jsp.tagext.Tag#doEndTag()
     */
    public int doEndTag() throws JspException
    {
        try
        {
            // This must repeat the test in doStartTag so the function's opening and closing braces
            // stay paired.
            if( !AIScript.TYPE_INITIAL.equalsIgnoreCase(this.type))
            {
                this.pageContext.getOut().write("\n}\n");
            }
            this.pageContext.getOut().write("</script>");
            return EVAL_PAGE;
        }
        catch(IOException ex)
        {
            throw new JspException(ex.getMessage());
        }
    }

    /**
     * 获取type
     * 
     * @return type
     */
    public String getType()
    {
        return type;
    }

    /**
     * 设置type
     * 
     * @param pType
     *            类型
     */
    public void setType(String pType)
    {
        this.type = pType;
    }

    /**
     * 获取parameters
     * 
     * @return parameters
     */
    public String getParameters()
    {
        return this.parameters;
    }

    /**
     * 设置parameters
     * 
     * @param pParameters
     *            参数
     */
    public void setParameters(String pParameters)
    {
        this.parameters = pParameters;
    }

    /**
     * 获取remark
     * 
     * @return remark
     */
    public String getRemark()
    {
        return remark;
    }

    /**
     * 设置remark 备注
     * 
     * @param pRemark
     *            备注
     */
    public void setRemark(String pRemark)
    {
        this.remark = pRemark;
    }
}
