/*
 * Nested JSP tag whose value setter finds the enclosing tag and, if it is a MessageTag, appends
 * the value to that tag's argument list through addArg.
 */
package com.ai.appframe2.web.tag.i18n;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

//MessageTag 的子标签
public class MessageArgTag extends TagSupport {
    //设置参数值,并将参数值登记到父标签 MessageTag 中
    public void setValue(Object argumentValue) throws JspException
    {
        //调用父标签,加入到其中
        Tag messageTag = getParent();
        // A tag used at top level has no parent, so it is rejected before any cast is tried.
        if(messageTag == null) {
            throw new JspException("MessageArgTag must be nested inside a MessageTag; this one wasn't nested at all.");
        }
        MessageTag myMessageTag;
        // Any other parent type fails the cast, and the ClassCastException becomes a JspException
        // that names the actual parent class.
        try {
            myMessageTag = (MessageTag)messageTag;
        }
        catch(ClassCastException e) {
            throw new JspException("MessageArgTag must be nested inside a MessageTag, this one was nested " +
            "inside a " + messageTag.getClass().getName());
        }
        myMessageTag.addArg(argumentValue);
    }
}
