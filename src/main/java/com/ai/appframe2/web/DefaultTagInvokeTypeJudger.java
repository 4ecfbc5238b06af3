/*
 * Chooses how tag-driven service calls are made from one configuration flag, ignoring the call
 * details passed in.
 */
package com.ai.appframe2.web;

import com.ai.appframe2.common.AIConfigManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultTagInvokeTypeJudger implements ITagInvokeTypeJudger {
	private static transient Log log = LogFactory.getLog(DefaultTagInvokeTypeJudger.class);
	
	/**
	 * Set once when the class loads; it stays false unless INVOKE_BY_CSF reads true.
	 */
	private static boolean invokeByCsf = false;
	
	static {
		try {
			String s = AIConfigManager.getConfigItem("INVOKE_BY_CSF");
			// parseBoolean yields true only for "true" in any letter case; null or any other text
			// gives false.
			invokeByCsf = Boolean.parseBoolean(s);
		}catch(Exception e) {
			log.error("解析INVOKE_BY_CSF配置项失败，将使用默认调用方式：appframe调用");
		}
	}
	
	public String getInvokeType(String serviceCode, String implServiceName, String methodName ,String[] paramKeys ,Class[] methodParamTypes ,Object[] methodParamDatas,boolean isCross) throws Exception{
		return invokeByCsf ? ITagInvokeTypeJudger.INNER_CSF : ITagInvokeTypeJudger.INNER_APPFRMAE;
	}
}
