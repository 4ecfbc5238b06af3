/*
 * Contract for picking how a tag-driven service call is dispatched, returning one of the type
 * names declared here.
 */
package com.ai.appframe2.web;

public interface ITagInvokeTypeJudger {
	String INNER_CSF = "CSF";
	String INNER_APPFRMAE = "APPFRAME";
	String INNER_POJO = "POJO";
	
	public String getInvokeType(String serviceCode ,String implServiceName, String methodName ,String[] paramKeys ,Class[] methodParamTypes ,Object[] methodParamDatas,boolean isCross) throws Exception;
}
