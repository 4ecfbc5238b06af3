/*
 * Keeps single sign-on state in two shared cache regions: auth info by auth id, and for each auth
 * id the set of client names that have already fetched it. login creates the entry and the cookie.
 * SSOService and isRefreshAuthInfoNeeded read by cookie value, and removeRefreshAuthInfoFlag marks
 * a client as served. logout drops both entries and expires the cookie.
 */
package com.ai.appframe2.web.sso;

import com.ai.appframe2.common.AIConfigManager;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.privilege.UserInfoInterface;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

/**
 * 单点登录服务。认证服务器上登录成功后 {@link #login} 登记用户的鉴权信息并发出SSO cookie(值为鉴权号)，
 * 各服务器的过滤器凭cookie通过 {@link #SSOService} 取回鉴权信息。鉴权信息存放在框架缓存 SSO_AUTH_INFO 中，
 * 同一JVM里的认证服务器和应用服务器共用。cookie的域为 AIConfig 项 DomainName。
 */
public class AuthInfoManager {
	/**
	 * getSSOCookieValue looks for this cookie name, and logout replaces it with an empty, expired
	 * cookie.
	 */
	public static final String SSO_COOKIE_NAME = "APPFRAME_SSO_AUTHID";

	private static final String AUTH_INFO_CACHE = "SSO_AUTH_INFO";

	/** 鉴权号 -> 已取得当前鉴权信息的客户端名称 */
	private static final String REFRESHED_CACHE = "SSO_AUTH_REFRESHED";

	/** 会话闲置超过此时间(毫秒)后向单点登录服务核实一次 */
	public static long REFRESH_TIME_INTERNAL = 30 * 60 * 1000L;

	public static String getLocalIP() throws UnknownHostException {
		return InetAddress.getLocalHost().getHostAddress();
	}

	/** 登记登录用户的鉴权信息并发出SSO cookie，返回鉴权号 */
	public static String login(HttpServletResponse response, UserInfoInterface user) {
		AuthInfo authInfo = new AuthInfo();
		// A user with id 7 and org 3 gives ID=7&CODE=...&NAME=...&ORG_ID=3&DOMAIN_ID=...
		authInfo.userAttrs = "ID=" + user.getID() + "&CODE=" + user.getCode() + "&NAME=" + user.getName()
				+ "&ORG_ID=" + user.getOrgId() + "&DOMAIN_ID=" + user.getDomainId();
		authInfo.loginTime = System.currentTimeMillis();
		// A random UUID serves as both the cache key and the cookie value, because getAuthId
		// returns the value unchanged.
		String authId = UUID.randomUUID().toString();
		SessionManager.getCacheManager().put(AUTH_INFO_CACHE, authId, authInfo);
		response.addCookie(getNewCookie(SSO_COOKIE_NAME, authId));
		return authId;
	}

	/** 注销请求所带SSO cookie的鉴权信息，并让浏览器删除cookie */
	public static void logout(HttpServletRequest request, HttpServletResponse response) {
		String cookieValue = getSSOCookieValue(request);
		if (cookieValue != null) {
			// Both regions are cleared, so afterwards the auth id neither resolves nor counts any
			// client as refreshed.
			SessionManager.getCacheManager().remove(AUTH_INFO_CACHE, getAuthId(cookieValue));
			SessionManager.getCacheManager().remove(REFRESHED_CACHE, getAuthId(cookieValue));
		}
		// The expired cookie is built by getNewCookie so that its name, path and domain match the
		// cookie set at login, which browsers need in order to delete it.
		Cookie cookie = getNewCookie(SSO_COOKIE_NAME, "");
		cookie.setMaxAge(0);
		response.addCookie(cookie);
	}

	/** 请求的SSO cookie值，没有时为null */
	public static String getSSOCookieValue(HttpServletRequest request) {
		Cookie[] cookies = request.getCookies();
		for (int i = 0; cookies != null && i < cookies.length; i++) {
			// The first cookie with this name and a non-empty value wins; empty values, such as
			// one left over from logout, are ignored.
			if (SSO_COOKIE_NAME.equals(cookies[i].getName()) && StringUtils.isNotEmpty(cookies[i].getValue())) {
				return cookies[i].getValue();
			}
		}
		return null;
	}

	/** cookie对应的鉴权信息，无效时为null */
	public static AuthInfo SSOService(String cookieValue, boolean isAuthServer, String clientName) {
		return (AuthInfo) SessionManager.getCacheManager().get(AUTH_INFO_CACHE, getAuthId(cookieValue));
	}

	public static String getAuthId(String cookieValue) {
		return cookieValue;
	}

	/** 客户端还没有取过请求cookie的当前鉴权信息时为true */
	public static boolean isRefreshAuthInfoNeeded(HttpServletRequest request, String clientName) {
		Set clients = (Set) SessionManager.getCacheManager().get(REFRESHED_CACHE,
				getAuthId(getSSOCookieValue(request)));
		// True when no client has been recorded for this auth id yet, or when this client is not
		// among those recorded.
		return clients == null || !clients.contains(clientName);
	}

	public static void removeRefreshAuthInfoFlag(HttpServletRequest request, HttpServletResponse response,
			String clientName) {
		String authId = getAuthId(getSSOCookieValue(request));
		// The class lock makes the check-and-create atomic, so two clients recording at once
		// cannot each create a set and lose the other's name.
		synchronized (AuthInfoManager.class) {
			Set clients = (Set) SessionManager.getCacheManager().get(REFRESHED_CACHE, authId);
			if (clients == null) {
				// A synchronized set, because isRefreshAuthInfoNeeded reads it without taking the
				// class lock.
				clients = Collections.synchronizedSet(new HashSet());
				SessionManager.getCacheManager().put(REFRESHED_CACHE, authId, clients);
			}
			clients.add(clientName);
		}
	}

	/** 会话级的cookie，路径为/，域为 AIConfig 项 DomainName */
	public static Cookie getNewCookie(String name, String value) {
		Cookie cookie = new Cookie(name, value);
		String domain = AIConfigManager.getConfigItem("DomainName");
		// The domain is set only when configured; otherwise the browser scopes the cookie to the
		// host that issued it.
		if (StringUtils.isNotBlank(domain)) {
			cookie.setDomain(domain);
		}
		cookie.setPath("/");
		// -1 keeps the cookie for the browser session only.
		cookie.setMaxAge(-1);
		return cookie;
	}
}
