/*
 * Implemented by grid data models that accept the names of their request condition and parameters.
 */
package com.ai.appframe2.web.tag;

/**
 * 数据模型从请求中取条件和参数时用的名字
 */
public interface ConditionAndParameterModel {

	public void setConditionName(String conditionName);

	public void setParametersName(String parametersName);

}
