/*
 * Form data model: it is given the request and the form's settings, then supplies the form's data
 * object.
 */
package com.ai.appframe2.common;

import javax.servlet.ServletRequest;

/**
 * 表单的数据模型
 */
public interface DBFormDataModelInterface {

	public void init(ServletRequest request, DBGFInterface dbgf) throws Exception;

	public Object getFormData() throws Exception;

}
