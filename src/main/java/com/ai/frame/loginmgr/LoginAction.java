/*
 * Handles login and logout requests. login counts failed attempts per user and domain and passes
 * the current count to the user manager. On success it clears the count, registers the user, sets
 * the single sign-on cookie and redirects. loginOut ends the user, the sign-on cookie and the
 * session, then redirects to the login page.
 */
package com.ai.frame.loginmgr;

import com.ai.appframe2.common.AIConfigManager;
import com.ai.appframe2.privilege.LoginException;
import com.ai.appframe2.privilege.UserInfoInterface;
import com.ai.appframe2.privilege.UserManager;
import com.ai.appframe2.privilege.UserManagerFactory;
import com.ai.appframe2.web.BaseServer;
import com.ai.appframe2.web.HttpUtil;
import com.ai.appframe2.web.action.BaseAction;
import com.ai.appframe2.web.sso.AuthInfoManager;

import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

/**
 * 登录和退出: /business/com.ai.frame.loginmgr.LoginAction?action=login|loginOut，不要求已登录。
 * login 的参数 userCode、password、domainId(缺省0)、goto(登录后转到的本站地址，缺省或站外时为主页)：
 * 成功时登记用户(UserManager.setLogined, BaseServer.processLogin)并发出单点登录cookie，
 * 失败时按 工号_域编号 记失败次数并回答错误信息
 */
public class LoginAction extends BaseAction {
	public LoginAction() {
		// Lets requests without a logged-in user reach these methods.
		setCheckUserValid(false);
	}

	public void login(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String code = request.getParameter("userCode");
		String domain = request.getParameter("domainId");
		// A non-numeric domainId throws NumberFormatException, which is not counted as a failure.
		long domainId = StringUtils.isBlank(domain) ? 0 : Long.parseLong(domain);
		// User "admin" in domain 0 gives "admin_0"; a request without a userCode parameter gives
		// "null_0".
		String faultKey = code + "_" + domainId;
		UserManager userManager = UserManagerFactory.getUserManager();
		UserInfoInterface user;
		try {
			user = userManager.loginIn(code, request.getParameter("password"), domainId,
					userManager.getFaultTime(faultKey), request);
		} catch (LoginException ex) {
			// Only LoginException is counted; other exceptions propagate without a count.
			userManager.addFaultTime(faultKey);
			HttpUtil.showError(response, ex.getMessage());
			return;
		}
		userManager.clearFaultTime(faultKey);
		userManager.setLogined(user);
		BaseServer.processLogin(request, user);
		// The cookie is added before sendRedirect, which commits the response.
		AuthInfoManager.login(response, user);
		String target = request.getParameter("goto");
		response.sendRedirect(StringUtils.isBlank(target) || !isSiteUrl(request, target) ? userManager.getMainWebPageUrl() : target);
	}

	/** goto 只转到本站: 不带协议和主机的路径，或主机为本服务器、单点登录域(AIConfig 项 DomainName)及其子域的地址 */
	private static boolean isSiteUrl(HttpServletRequest request, String target) {
		try {
			URI uri = new URI(target);
			String host = uri.getHost(), domain = AIConfigManager.getConfigItem("DomainName");
			if (uri.getRawAuthority() == null) {
				return uri.getScheme() == null;
			}
			return host != null && (host.equalsIgnoreCase(request.getServerName()) || StringUtils.isNotBlank(domain)
					&& ("." + host).toLowerCase().endsWith(("." + StringUtils.removeStart(domain, ".")).toLowerCase()));
		} catch (URISyntaxException ex) {
			return false;
		}
	}

	public void loginOut(HttpServletRequest request, HttpServletResponse response) throws Exception {
		UserInfoInterface user = BaseServer.getCurUser(request);
		if (user != null) {
			UserManagerFactory.getUserManager().loginOut(user);
		}
		AuthInfoManager.logout(request, response);
		// getSession creates a session if none exists, so invalidate runs even for a request that
		// had none.
		request.getSession().invalidate();
		response.sendRedirect(BaseServer.getLoginHTML());
	}
}
