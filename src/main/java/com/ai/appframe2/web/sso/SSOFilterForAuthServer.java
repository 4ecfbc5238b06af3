/*
 * Servlet filter that controls access by the user stored in the HTTP session, working either as
 * the authentication server or as a client of it. init caches the URL patterns that skip checking:
 * those from sso.properties, plus any from the configured URL permission service. For other URLs,
 * doFilter checks the session user's URL rights through judgeIsValidPage and keeps that user in
 * step with the SSO cookie's auth id. A session without a user is logged in from the cookie, and
 * failures go to login through logoutUsr. The request is bound to SessionManager for the call and
 * unbound in finally, where an idle session also refreshes the SSO info.
 */
package com.ai.appframe2.web.sso;

import com.ai.appframe2.common.AIConfigManager;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.privilege.IUrlPermissionSRV;
import com.ai.appframe2.privilege.UserInfoInterface;
import com.ai.appframe2.privilege.UserManagerFactory;
import com.ai.appframe2.service.ServiceFactory;
import com.ai.appframe2.util.ResourceUtil;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.ai.appframe2.web.BaseServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.regexp.RE;

public class SSOFilterForAuthServer implements Filter {

	private static transient Log log = LogFactory.getLog(SSOFilterForAuthServer.class);

	//是不是在TOMCAT下，默认是
	private static boolean IS_TOMCAT=true;

	//认证服务器不要拦截                                                                    
	public String AUTH_SERVER_LOGIN_URL;
	
	public String SERVER_DOMAIN_ID;

	//是否是认证服务器标识
	public boolean isAuthServer=false;
	
	//客户端标识
	public String CLIENT_NAME;

	/**
	 * 是否在session中检查正确性.<br>
	 */
	private  boolean is_session_check = false;
	/**
	 * 是否对URL进行合法性检查. <br>
	 */
	private   boolean is_url_check = false;
	/**
	 * 系统中生效的url权限策略类.<br>
	 */
	private  String urlPermissionSrvName ;
	/**
	 * 单点登录客户系统在session中记录的登录用户的用户标识.<br>
	 */
	private static final String SSO_AUTH_ID = "_AUTHID";
	/**
	 * Keys inside the APPFRAME_LOGIN_URL cache: UNCHECK_URLS holds the shared skip list, while
	 * USER_VALID_URLS is prefixed to a user ID to give one entry per user.
	 */
	private final String UNCHECK_URLS = "APPFRAME_LOGINFILTER_UNCHECK_URLS";
	private final String USER_VALID_URLS = "APPFRAME_LOGINFILTER_USER_VALID_URLS";
	/**
	 * 登录缓存名称
	 */
	private final String APPFRAME_LOGIN_URL = "APPFRAME_LOGIN_URL_CACHE";
	/**
	 * Stays null unless URL checking is on and a service name is configured; judgeIsValidPage then
	 * allows every URL.
	 */
	private IUrlPermissionSRV permissionSrv = null;

	//本地存在的session变量名称
	private String SERVER_SESSION_NAME="";
	
	//RA/RS是否初始化   
	private boolean isInitial = false;


	public void init(FilterConfig filterConfig) throws ServletException {
			
			try {
				String contextPath = filterConfig.getServletContext().getContextPath();

				AUTH_SERVER_LOGIN_URL = filterConfig.getInitParameter("AUTH_SERVER_LOGIN_URL");
				log.info(AppframeLocaleFactory.getResource("com.ai.appframe2.web.sso.SSOFilterForAuthServer.login_url", new String[]{AUTH_SERVER_LOGIN_URL}));
				
				// Unlike SSOFilterForAppServer, the cookie domain comes from the "DomainName"
				// config item, not a filter parameter.
				SERVER_DOMAIN_ID = AIConfigManager.getConfigItem("DomainName");
				
				String s = filterConfig.getInitParameter("ISAUTH_SERVER");
				// Boolean.valueOf gives true only for "true" in any case; any other value leaves
				// this a client filter.
				if (s!=null) isAuthServer = Boolean.valueOf(s).booleanValue();
				
				log.info(AppframeLocaleFactory.getResource("com.ai.appframe2.web.sso.SSOFilterForAuthServer.is_authentication", new String[]{String.valueOf(isAuthServer)}));
				
				//Check if SESSION will be still valid  in session scope.
				String str = AIConfigManager.getConfigItem("IS_LOGIN_CHECK_FLAG");
				if (str!=null && str.equalsIgnoreCase("Y")){
				    // With this flag off, doFilter passes every request on without any login
				    // check.
				    this.is_session_check = true;
				}
				//Check if URL will be still valid in session scope.
				str = AIConfigManager.getConfigItem("IS_URL_CHECK_FLAG");
				if (str!=null && "Y".equalsIgnoreCase(str)){
					this.is_url_check = true;
					this.urlPermissionSrvName = AIConfigManager.getConfigItem("URL_PERMISSION_SERVICE_SRV_NAME");
				}
				List unCheckUrlList  = this.getUnCheckUrl();
				SessionManager.getCacheManager().put(APPFRAME_LOGIN_URL,UNCHECK_URLS,unCheckUrlList);
				
				if (StringUtils.isNotBlank(this.urlPermissionSrvName) && this.is_url_check){
					this.permissionSrv = (IUrlPermissionSRV)ServiceFactory.getService(this.urlPermissionSrvName);
					//增加部分不向鉴权服务鉴权的url，同时使作为登录/首页的url对所有用户都可以展现
		    		String[] unCheckedUrls = this.permissionSrv.getAllUncheckUrls();
		    		if (unCheckedUrls !=null && unCheckedUrls.length>0){
		    			for (int i=0;i < unCheckedUrls.length; i++){
		    				if (StringUtils.isNotBlank(unCheckedUrls[i])){
		    					// Service patterns get the context path prepended, so context
		    					// "/app" and "/login.jsp" become "^/APP/LOGIN\.JSP$"; the
		    					// uppercasing does not affect matching because the regex ignores
		    					// case.
		    					String url = contextPath + unCheckedUrls[i];
		    					url =url.toUpperCase();
		    					unCheckUrlList.add(tranformCond2RegExp(url));
		    				}
		    			}
		    		}
				}
			}catch (Exception ex){
				// Any configuration or service failure is rethrown unchecked, so the filter does
				// not start.
				throw new RuntimeException(ex);
			}
	}


	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		
		HttpServletRequest hreq = (HttpServletRequest)request;
		HttpServletResponse hres = (HttpServletResponse)response;
		
		//注意此逻辑不处理在登录页面COOKIE丢掉的情况
		if (!isInitial) {
			SERVER_SESSION_NAME = "JSESSIONID-" + AuthInfoManager.getLocalIP()
					+ "-" + request.getServerPort();
			isInitial = true;
			this.CLIENT_NAME=AuthInfoManager.getLocalIP()+":"+hreq.getServerPort()+hreq.getContextPath();
			log.info(AppframeLocaleFactory.getResource("com.ai.appframe2.web.sso.SSOFilterForAuthServer.initialized", new String[]{SERVER_SESSION_NAME}));
		}

		String requestURI = hreq.getRequestURI();       
		// Set before judgeIsValidPage, which prefixes each user's valid URLs with
		// SessionManager.getContextName().
		SessionManager.setContextName(hreq.getContextPath());

		SessionManager.setRequest(hreq);
		// A non-blank "USERINFO_ATTR" marks a session that already has a logged-in user, loaded
		// next through BaseServer.getCurUser.
		String serialID = (String)hreq.getSession().getAttribute("USERINFO_ATTR");

		UserInfoInterface curUser=null;//保存当前系统上下文用户信息。
		try{
			//根据session是否存在用户判断是否已被认证。
			if (StringUtils.isNotBlank(serialID)){
				curUser = BaseServer.getCurUser(hreq);
				SessionManager.setUser(curUser);
			}
			
			//进行session判断，判断是否需要进行登录过滤。
			if (is_session_check  
						&& this.isUnCheckUrl(requestURI)==false) {
				
				//如果在session中找到用户信息：1.验证url权限。2.更新本地cookie和session (SSOService中已更新)
				if (curUser!=null && judgeIsValidPage(curUser, requestURI)){
					
					//如果cookie信息找不到肯定是有异常了，比如权限服务系统没配好，域名等内容错。
					//如果是认证服务器，直接放行。不用考虑cookie。
					if (!isAuthServer){
						
						//如果在cookie中找不到用户信息，抛出异常。
						String cookieValue = AuthInfoManager.getSSOCookieValue(hreq);
						// A client whose session has a user but no SSO cookie is treated as
						// misconfigured; the exception is wrapped again by the outer catch.
						if (cookieValue==null){
							String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.sso.cookie_error");
							throw new RuntimeException(msg);
						}else {
							String cookieAuthId=AuthInfoManager.getAuthId(cookieValue);
							// When AuthInfoManager flags this client for a refresh, the info is
							// reloaded from the cookie and copied into the session user, and the
							// flag is cleared so this happens once; null info means the cookie no
							// longer validates, so the user is sent to login.
							if (AuthInfoManager.isRefreshAuthInfoNeeded(
									hreq, 
									this.CLIENT_NAME)){
								AuthInfo authInfo = this.getAuthInfo(hreq);
								if (authInfo==null){
									logoutUsr(hreq, hres);
									return;
								}
								fillUserInfo(authInfo, curUser,cookieAuthId);
								//如果COOKIE来自外部或者鉴权信息已经修改则鉴权只通过一次
								AuthInfoManager.removeRefreshAuthInfoFlag(hreq, 
										hres, 
										this.CLIENT_NAME);
							}
							
							// SSO_AUTH_ID was stored by fillUserInfo at login; a different cookie
							// id means another login now stands behind the cookie.
							if (!cookieAuthId.equals(curUser.get(SSO_AUTH_ID))){
								AuthInfo authInfo = this.getAuthInfo(hreq);
								if (authInfo==null){
									logoutUsr(hreq, hres);
									return;
								}
								fillUserInfo(authInfo, curUser,cookieAuthId);
							}
						}
					}
					chain.doFilter(request, response);
				}
				//如果session中没有用户信息或者用户权限不够，到登录界面。
				//（到登录界面也可能是cookie中取不到内容）。
				else {
					// A session user who lacks permission for this URL gets a forbidden message
					// instead, and the chain is not called.
					if (curUser==null){
						AuthInfo authInfo = this.getAuthInfo(hreq);
						if (authInfo==null){
							logoutUsr(hreq, hres);
						}else {											
							curUser = UserManagerFactory.getUserManager().getBlankUserInfo();
							
							// The cookie is known to be present here, because getAuthInfo returns
							// non-null only when it found one.
							String cookieAuthId=AuthInfoManager.getAuthId(AuthInfoManager.getSSOCookieValue(hreq));
							fillUserInfo(authInfo, curUser,cookieAuthId);			
							BaseServer.processLogin(hreq, curUser);
							// Points the per-host session cookie at the session just logged in.
							Cookie cookie = AuthInfoManager.getNewCookie(SERVER_SESSION_NAME, hreq.getSession().getId());
							hres.addCookie(cookie);
							chain.doFilter(hreq, hres);
						}
					}
					else{
						//无权访问
						String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.sso.access_forbidden",new String[]{requestURI});
						// No error status is set, so the message goes out with the response's
						// current status.
						response.getWriter().print(msg);
						log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.web.sso.SSOFilterForAuthServer.no_permission", new String[]{requestURI}));
					}
				}
			}
			else {
				//不根据session判断，直接返回
				chain.doFilter(request, response);
			}
		}catch (Exception ex){
			// Checked exceptions from the chain are also logged and converted to RuntimeException.
			log.error(ex.getMessage(),ex);
			throw new RuntimeException(ex);
		}finally{
			SessionManager.setRequest(null);			
			
			//判断session是否超过刷新间隔没用了，如果是就cookie中更新登录信息
			if (curUser!=null && System.currentTimeMillis()-hreq.getSession().getLastAccessedTime()>AuthInfoManager.REFRESH_TIME_INTERNAL){
				String cookieValue = AuthInfoManager.getSSOCookieValue(hreq);
				if (cookieValue!=null)
				   AuthInfoManager.SSOService(cookieValue,isAuthServer,CLIENT_NAME);
				else
				   log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.web.sso.SSOFilterForAuthServer.no_cookie_info"));
			}
		}
	}


	private void logoutUsr(HttpServletRequest hreq,
			HttpServletResponse hres) throws IOException {
		String urlSource = hreq.getParameter("url_source");
		// Requests marked with url_source=XMLHTTP get an XML marker instead of a redirect, which
		// the script would otherwise follow silently.
		if ("XMLHTTP".equalsIgnoreCase(urlSource)){
			hres.getWriter().write("<LOGIN_OUT>LOGINOUT</LOGIN_OUT>");
		}else {
			if (isAuthServer){
				hres.sendRedirect(BaseServer.getLoginHTML());
			}else {
				// The authentication server uses its own login page, while clients send the user
				// to the central login with the current URL as goto.
				hres.sendRedirect(AUTH_SERVER_LOGIN_URL+"?goto="+hreq.getRequestURL().toString());
			}
		}
	}

	/**
	 * Returns null both when there is no SSO cookie and when SSOService rejects it.
	 */
	private AuthInfo getAuthInfo(HttpServletRequest hreq) throws IOException {
		String cookieValue = AuthInfoManager.getSSOCookieValue(hreq);
		AuthInfo authInfo =null;
		if (cookieValue!=null){
		    authInfo=AuthInfoManager.SSOService(cookieValue,isAuthServer,CLIENT_NAME);
		}
		return authInfo;
	}

	/**
	 * 获取不进行登录过滤的URL.<br>
	 * <p>
	 * 
	 * @return List UnCheckURL列表，值为RE对象
	 * @exception Exception
	 */
	public List getUnCheckUrl() throws Exception {
		List unCheckUrlList = new ArrayList();
		PropertiesConfiguration pc = ResourceUtil.loadPropertiesConfigurationFromClassPath("sso.properties");
		String uncheckUrls[] =  pc.getString("UnCheckURLs").split(";");
		for (int i=0;uncheckUrls!=null && i<uncheckUrls.length; i++){
			unCheckUrlList.add(tranformCond2RegExp(uncheckUrls[i]));
		}
		return unCheckUrlList;
	}

	/**
	 * urlStr是否是不需要进行登录过滤的URL.<br>
	 * <p>
	 * 
	 * @param urlStr
	 *            请求URL
	 * @return boolean 是否为不需要进行登录过滤的URL
	 */
	public boolean isUnCheckUrl(String urlStr) {
		// Reads the list from the cache that init filled rather than from a field, so init must
		// have run.
		List unCheckUrlList = (List)SessionManager.getCacheManager().get(this.APPFRAME_LOGIN_URL, UNCHECK_URLS);
		for (int i = 0; i < unCheckUrlList.size(); i++) {
			RE re = (RE) unCheckUrlList.get(i);
			if (re.match(urlStr)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * urlStr是否是有效URL，其中使用登录用户ID进行判断.<br>
	 * 通过权限鉴定服务接口提供的方法getValidUrls(UserInfoInterface userinfo, String domainId)获取某用户所有URL.
	 * <p>
	 * 
	 * @param userInfo
	 * @param urlStr
	 *            请求URL
	 * @return boolean 是否为有效URL
	 */
	public boolean judgeIsValidPage(UserInfoInterface userInfo, String urlStr)
			throws Exception {
		if (this.is_url_check ==false ||this.permissionSrv ==null ){
			return true;
		}

		// Each user's valid URLs are fetched from the permission service once, then served from
		// the cache entry keyed by user ID until that entry leaves the cache.
		List validUrlList = (List)SessionManager.getCacheManager().get(this.APPFRAME_LOGIN_URL, this.USER_VALID_URLS + userInfo.getID());
		if (validUrlList ==null){
			validUrlList = new ArrayList();
			String[] validUrls = permissionSrv.getValidUrls(userInfo, userInfo.getDomainId());
			if (validUrls !=null){
				for (int i=0;i< validUrls.length; i++){
					String url = SessionManager.getContextName() + validUrls[i];
					url =url.toUpperCase();
					validUrlList.add(tranformCond2RegExp(url));
				}
			}
			SessionManager.getCacheManager().put(this.APPFRAME_LOGIN_URL, this.USER_VALID_URLS  + userInfo.getID(), validUrlList);
		}

		for (int i = 0; i < validUrlList.size(); i++) {
			RE re = (RE) validUrlList.get(i);
			if (re.match(urlStr)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @see javax.servlet.Filter#destroy()
	 */
	public void destroy() {

	}
	
	private RE tranformCond2RegExp(String pStr) {
		String tmp = StringUtils.replace(pStr, ".", "\\.");
		tmp = StringUtils.replace(tmp, "*", ".*");
		//整个URI与之相符才算
		tmp = "^" + tmp + "$";
		RE re = new RE(tmp, RE.MATCH_CASEINDEPENDENT);
		return re;
	}

	// 把authinfo中的信息设置进UserInfoInterface
	static void fillUserInfo(AuthInfo authInfo,UserInfoInterface user,String authId){
		try {
			//提取扩展的用户属性
			if (StringUtils.isNotEmpty(authInfo.userAttrs)){
				String[] extAttrs = authInfo.userAttrs.split("&");
				for (int i = 0;i<extAttrs.length;i++){
					String[] attr = extAttrs[i].split("=");
					if (attr.length==2){
						user.set(attr[0], attr[1]);;
					}
				}
			}
			// loginTime is taken as epoch milliseconds.
			user.setLoginTime(new Timestamp(authInfo.loginTime));
			user.setSessionID(SessionManager.getRequest().getSession().getId());

			user.set(SSO_AUTH_ID, authId);
		} catch (Exception ex) {
			log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.web.sso.SSOFilterForAuthServer.set_user_info"),ex);
			throw new RuntimeException(ex);
		}
	}
    
	/**
     * 刷新sessionID. <代码中使用反射>
     * @param request
     * @param sessionid
     */
    public void resetSessionId(HttpServletRequest request, String sessionid) {
    	// Same reflective session-id reset as in SSOFilterForAppServer: the Tomcat request behind
    	// the facade gets the given id, and failures are rethrown unchecked.
    	if (!IS_TOMCAT) return;
        try {        
        	//获取RequestFacade的request属性
            Field f = request.getClass().getClassLoader().loadClass("org.apache.catalina.connector.RequestFacade").getDeclaredField("request");
            f.setAccessible(true);
            //获取RequestFacade内部对象request
            Object facadeRequest = f.get(request);
            //获取request的方法setRequestedSessionId并执行   
            Method m = request.getClass().getClassLoader().loadClass("org.apache.catalina.connector.HttpRequestBase").getMethod("setRequestedSessionId"
                    , java.lang.String.class);
            m.invoke(facadeRequest, sessionid);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
