/*
 * Wraps the page in html tags and, at the end, reports initialisation errors collected in request
 * attributes. When AI_APPFRAME_ERROR_TAG names an element, doEndTag writes a script that sets that
 * element's innerText to one localized line for each entry of the AI_AppFrame_Initial_Error map.
 * Write errors in either tag method are logged and rethrown as a JspException.
 */
package com.ai.appframe2.web.tag;

import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Title: AIHtmlTag</p>
 * <p>Description: 该类主要是发送开始的html标签。当init有异常时，进行相近表单的错误显示处理</p>
 */
public class AIHtmlTag extends BodyTagSupport {
    private static transient Log log = LogFactory.getLog(AIHtmlTag.class);

    public int doStartTag() throws JspException{
        try {
            Writer writer = pageContext.getOut();
            writer.write("<html>\n");
        } catch(IOException ex) {
           log.error(ex.getMessage());
          throw new JspException(ex.getMessage());
        }

        return EVAL_BODY_INCLUDE;
    }
    public int doEndTag() throws JspException {
        try {
           ServletRequest req=pageContext.getRequest();
           String excepData="";
           Writer writer = pageContext.getOut();
           StringBuilder script = new StringBuilder();
          // The script is written only when the attribute is non-null and not the empty string.
          if(req.getAttribute("AI_APPFRAME_ERROR_TAG")!=null &&! req.getAttribute("AI_APPFRAME_ERROR_TAG").equals("")){
              script.setLength(0);
              script.append("<script language=\"JavaScript\">\n").append("  document.getElementById(\"")
              .append(req.getAttribute("AI_APPFRAME_ERROR_TAG")).append("\").innerText = ");
              // Without an error map, the target element's text is set to an empty string.
              if(req.getAttribute("AI_AppFrame_Initial_Error")!=null){
                   HashMap hm = (HashMap)req.getAttribute("AI_AppFrame_Initial_Error");
                   Set set = hm.entrySet();
                   Iterator it = set.iterator();
                   while(it.hasNext()) {
                       Map.Entry me = (Map.Entry)it.next();
                       // A key such as dbform_1 yields the parts dbform and 1. Extra
                       // underscore-separated parts are ignored. A key with no underscore makes
                       // the index 1 lookup throw, which the catch below turns into a
                       // JspException.
                       String[] componentInfoList = ((String)me.getKey()).split("_");
                       String msg =AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.tag_exception",new String[]{componentInfoList[0],componentInfoList[1],me.getValue().toString()});
                       // The literal backslash-n becomes a line break inside the JavaScript
                       // string, so each message shows on its own line.
                       excepData += " " + msg + "\\n";
                   }
               }
              script.append("'").append(excepData).append("';\n").append("</script>\n");
              writer.write(script.toString());
          }
          writer.write("\n</html>");
          return SKIP_BODY;
        } catch(IOException ex) {
           log.error(ex.getMessage());
          throw new JspException(ex.getMessage());
        } catch(Exception ex) {
           log.error(ex.getMessage());
          throw new JspException(ex.getMessage());
        }
    }

}
