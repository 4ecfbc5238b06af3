package com.ai.appframe2.privilege;

/**
 * URL权限服务(AIConfig URL_PERMISSION_SERVICE_SRV_NAME 指定的服务): 地址相对于WEB上下文，* 为通配符
 */
public interface IUrlPermissionSRV {
	/** 对所有用户开放、不做登录检查的地址 */
	public String[] getAllUncheckUrls() throws Exception;

	/** 用户可以访问的地址 */
	public String[] getValidUrls(UserInfoInterface userInfo, long domainId) throws Exception;
}
