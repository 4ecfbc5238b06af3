/*
 * Contract for performing a tag-driven service call and returning its result.
 */
package com.ai.appframe2.web;

public interface ITagInvoker {
	public Object invoke(String serviceCode ,String implServiceName, String methodName ,String[] paramKeys ,Class[] methodParamTypes ,Object[] methodParamDatas,boolean isCross) throws Exception;
}
