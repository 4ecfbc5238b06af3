/*
 * Writes a file-upload form in two halves around the tag body. doStartTag includes the upload
 * JavaScript through JSHelper, writes a hidden iframe named APPFRAME_UPLOAD_TARGET_IFRAME, and
 * opens a multipart/form-data form that targets it, so the post response lands in the iframe and
 * not in the page. The body is evaluated inside the open form. doEndTag then appends hidden inputs
 * for the save path, the XML parameter name and the save-path style, and closes the form. All
 * attributes are plain fields set by the container and concatenated into the markup.
 */
package com.ai.appframe2.web.tag;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Title: 文件上传TAG</p>
 * <p>Description: 文件上传TAG
 * 输出一个隐藏的iframe和一个multipart/form-data的form，
 * form提交时调用submitFuncName指定的函数，结果返回到隐藏的iframe中。
 * </p>
 */
public class AIFileUploadTag extends BodyTagSupport {
    
    private static transient Log log = LogFactory.getLog(AIFileUploadTag.class);
    private String name;//form名称
    private String submitFuncName;//提交事件函数名称
    private String fileSavePath;//上传文件存放根路径
    private String formXmlParamName;//所有组件变量的xml存放名称
    private String savePathStyle;//保存文件的名称取值方式
    
    private String onFinishFuncName;//上传成功后调用的函数名称
    
    /**
     * Only a case-insensitive false disables the upload progress check; null or any other value
     * keeps it.
     */
    private String showProcessBar;
    public AIFileUploadTag() {
    }


    /**
     * 设置form名称
     */
    public void setName(String name) {
        this.name = name;
    }


    /**
     * 设置提交事件函数名称
     */
    public void setSubmitFuncName(String submitFuncName) {
        this.submitFuncName = submitFuncName;
    }


    /**
     * 上传文件存放根路径
     */
    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }


    /**
     * 将控件属性生成xml的变量名称
     */
    public void setFormXmlParamName(String formXmlParamName) {
        this.formXmlParamName = formXmlParamName;
    }


    /**
     * 设置保存文件的名称取值标签名
     */
    public void setSavePathStyle(String savePathStyle) {
        this.savePathStyle = savePathStyle;
    }


    /**
     * 设置传送之后的事件函数名称
     */
    public void setonFinishFuncName(String onFinishFuncName) {
        this.onFinishFuncName = onFinishFuncName;
    }


    /**
     * 获得form名称
     */
    public String getName() {
        return name;
    }


    /**
     * 获得提交事件函数名称
     */
    public String getSubmitFuncName() {
        return submitFuncName;
    }


    /**
     * 获得上传文件存放根路径
     */
    public String getFileSavePath() {
        return fileSavePath;
    }


    /**
     * 将控件属性生成xml的变量名称
     */
    public String getFormXmlParamName() {
        return formXmlParamName;
    }


    /**
     * 获得保存文件的名称取值标签名
     */
    public String getSavePathStyle() {
        return savePathStyle;
    }


    /**
     * 获得传送之后的事件函数名称
     */
    public String getonFinishFuncName() {
        return onFinishFuncName;
    }


    /**
     * Exceptions here are logged and swallowed, and the body is still included.
     */
    public int doStartTag() throws JspException {
        try {
        	JSHelper.processJS(pageContext,(HttpServletRequest)pageContext.getRequest(),"AIFile_Upload_Js");
            String aContextPath = ((HttpServletRequest)pageContext.getRequest()).getContextPath();
            StringBuilder acont = new StringBuilder(); 
            acont.append("<iframe id='APPFRAME_UPLOAD_TARGET_IFRAME' name='APPFRAME_UPLOAD_TARGET_IFRAME' src='' \n");
            // The finish callback is added to the iframe only when it is non-blank. The iframe
            // always records the form name as mainformid.
            if(onFinishFuncName!=null&&!onFinishFuncName.trim().equals("")){
                acont.append(" onFinishFuncName='"+onFinishFuncName+"' ");
            }
            acont.append(" mainformid='"+getName()+"' ");
            acont.append(" style='display: none'>\n");
            acont.append("</iframe>\n"); 
            acont.append("<form enctype='multipart/form-data' name='" + getName() + "' method='post' "+"\n");
            
            // With submitFuncName doUpload, the action becomes javascript:parent.doUpload();.
            acont.append("action='javascript:parent."+getSubmitFuncName()+"();' "+"\n");
            String onsubmitFunc="";
            if(StringUtils.equalsIgnoreCase(showProcessBar,"false")){
                onsubmitFunc="";
            } else {
                // With context path /app, this gives return startAppUploadStatusCheck("/app");.
                onsubmitFunc = "return startAppUploadStatusCheck(\"" +aContextPath +"\");";
            }
            acont.append("onsubmit='"+onsubmitFunc+"' target='APPFRAME_UPLOAD_TARGET_IFRAME' >");
            acont.append("\n");
            pageContext.getOut().write(acont.toString());
      } catch (Exception ex) {
          log.error(ex);
      }
        // EVAL_BODY_INCLUDE sends the body straight to the output, placing its fields inside the
        // form opened above.
        return EVAL_BODY_INCLUDE;
    }
    /**
     * Unlike the start tag, a write failure here is rethrown as a JspException that carries only
     * the message.
     */
    public int doEndTag() throws JspException {
    	try{
	            StringBuilder acont = new StringBuilder();
	            // String concatenation writes an unset attribute as the literal text null.
	            acont.append("<input type='hidden' name='APPFRAME_TARGET_UPLOAD_PATH'  value ='" + getFileSavePath() + "' >");
	            acont.append("\n");
	            // The XML parameter name is used as both id and name, and the field is written
	            // without a value.
	            acont.append("<input type='hidden' id='" + getFormXmlParamName() + "' name='" + getFormXmlParamName() + "'>");
	            acont.append("\n");            
	            acont.append("<input type='hidden' id='APPFRAME_SAVE_PATH_STYLE' name='APPFRAME_SAVE_PATH_STYLE' value='" + getSavePathStyle() + "'>");
	            acont.append("\n");
	            acont.append("</form>\n");
	            pageContext.getOut().write(acont.toString());
	            return EVAL_PAGE;
        } catch (IOException ex) {
      throw new JspException(ex.getMessage());  
        }
    }

    /**
     * @return Returns the showProcessBar.
     */
    public String getShowProcessBar() {
        return showProcessBar;
    }
    /**
     * @param showProcessBar The showProcessBar to set.
     */
    public void setShowProcessBar(String showProcessBar) {
        this.showProcessBar = showProcessBar;
    }
}
