/*
 * Writes one self-closing USER element for the logged-in user of the current request, carrying
 * staff id, name and code plus org id and name. Name, code and org name are XML-escaped. When no
 * user is found or writing fails, the tag only logs the problem and the page goes on without the
 * element.
 */
package com.ai.appframe2.web.tag;

import com.ai.appframe2.privilege.UserInfoInterface;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.ai.appframe2.web.BaseServer;

import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 输出登录用户的XML
 *
 */
public class AILoginUserTag extends BodyTagSupport
{
	//日志
    private static transient Log log = LogFactory.getLog(AILoginUserTag.class);

    /*
     * (非 Javadoc)
     * @see javax.servlet.jsp.tagext.Tag#doEndTag()
     */
    public int doEndTag() throws JspException
    {
        Writer out = pageContext.getOut();
        try
        {
            // The user is looked up from the request through BaseServer. A null result goes to the
            // logging branch instead of writing an empty element.
            UserInfoInterface userInfo = BaseServer.getCurUser((HttpServletRequest) pageContext.getRequest());
            if(userInfo != null){
	            out.write("<USER ID=\"AIFRAME2_LOGIN_USER\" ");
	            out.write("STAFF_ID=\""+userInfo.getID()+"\" ");
	            out.write("STAFF_NAME=\""+StringEscapeUtils.escapeXml(userInfo.getName())+"\" ");
	            out.write("STAFF_CODE=\""+StringEscapeUtils.escapeXml(userInfo.getCode())+"\" ");
	            out.write("ORG_ID=\""+userInfo.getOrgId()+"\" ");
	            // A null org name is written as an empty ORG_NAME attribute rather than the text
	            // "null".
	            if(userInfo.getOrgName()==null)
	                out.write("ORG_NAME=\"\"");
	            else
	                out.write("ORG_NAME=\""+StringEscapeUtils.escapeXml(userInfo.getOrgName())+"\" ");
	            out.write("/>");
            }
            else{
            	/* 未取得登录用户 */  
                log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.AILoginUserTag.login_obtain_error")); 
            }
        }
        catch(Exception e)
        {
        	/* 获得登录的用户信息 */  
            log.debug(AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.AILoginUserTag.get_user_debug")); 
            log.error(e);
        }
        // EVAL_PAGE is returned even after a failure, so a missing user never stops the page.
        return EVAL_PAGE;
    }
}
