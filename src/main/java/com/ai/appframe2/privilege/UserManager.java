/*
 * Every method declares a checked exception except isLoginedUser and the three fault-time methods,
 * so callers can use those without handling errors. The two loginOut forms throw LoginException,
 * while the other throwing methods declare plain Exception.
 */
package com.ai.appframe2.privilege;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 登录用户的管理: 登录、已登录用户、登录失败次数、退出和菜单。
 * 应用通过 com.ai.frame.loginmgr.AbstractUserManagerImpl 的子类实现，由 {@link UserManagerFactory} 创建
 */
public interface UserManager {
	public UserInfoInterface getBlankUserInfo() throws Exception;

	public UserInfoInterface[] getLogedUsers() throws Exception;

	public UserInfoInterface getLogedUsersBySerialID(String pSerialID) throws Exception;

	public UserInfoInterface getLogedUsersBySessionID(String pSessionID) throws Exception;

	public void setLogined(UserInfoInterface pUser) throws Exception;

	public boolean isLoginedUser(String pStaffCode);

	/**
	 * The add, get and clear fault-time methods all take the same user key string, so a caller
	 * must use one key form consistently across them.
	 */
	public void addFaultTime(String pUserKey);

	public int getFaultTime(String pUserKey);

	public void clearFaultTime(String pUserKey);

	public void loginOut(UserInfoInterface pUser) throws LoginException;

	public void loginOut(String pSessionID) throws LoginException;

	public String getMainWebPageUrl() throws Exception;

	/**
	 * The menu comes either as XML text or as a list of nodes, both chosen by staff code, function
	 * type and domain.
	 */
	public String getUserMenuXml(String pStaffCode, String pFuncType, long domainId) throws Exception;

	public List getUserMenuNodeList(String pStaffCode, String pFuncType, long domainId) throws Exception;

	public UserInfoInterface getGuestUser() throws Exception;

	public void login(UserInfoInterface pUser) throws Exception;

	public void changePassword(String pUserCode, String pOldPass, String pNewPass) throws Exception;

	/**
	 * loginIn and loginInNoCertify share one parameter list, so a caller can switch between them
	 * without changing its arguments.
	 */
	public UserInfoInterface loginIn(String pUserCode, String pPassWord, long domainId, int curLoginNum,
			HttpServletRequest req) throws Exception;

	public UserInfoInterface loginInNoCertify(String pUserCode, String pPassWord, long domainId, int curLoginNum,
			HttpServletRequest req) throws Exception;
}
