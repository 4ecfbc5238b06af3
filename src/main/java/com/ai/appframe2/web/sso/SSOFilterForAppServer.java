/*
 * Servlet filter for an application server in single sign-on: each request reuses the
 * authentication info cached in the HTTP session under "$AUTH-INFO", and rechecks it through
 * AuthInfoManager.SSOService when the session has been idle longer than REFRESH_TIME_INTERNAL.
 * When the session holds nothing usable, the SSO cookie is validated. On success the filter stores
 * the result and its auth id in the session, logs the user in through
 * SSOFilterForAuthServer.fillUserInfo and BaseServer.processLogin, and sets a per-host session
 * cookie before passing the request on. Without valid info the browser is redirected to the login
 * URL.
 */
package com.ai.appframe2.web.sso;

import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.privilege.UserInfoInterface;
import com.ai.appframe2.privilege.UserManagerFactory;
import com.ai.appframe2.web.BaseServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Appframe工程double check版的单点登录Filter。
 */

public class SSOFilterForAppServer implements Filter {
	public String AUTH_SERVER_LOGIN_URL;

	//本地存在的session变量名称
	private String SERVER_SESSION_NAME="";
	
	//RA/RS是否初始化   
	private boolean isInitial = false;
	
	//是否是认证服务器标识
	public boolean isAuthServer=false;

	public String SERVER_DOMAIN_ID;
	
	//是不是在TOMCAT下，默认是
	private static boolean IS_TOMCAT=true;
	
	//客户端标识
	public String CLIENT_NAME;
    
	/**
	 * Reads only the login URL and cookie domain; nothing in this class sets isAuthServer, so the
	 * SSOService calls here pass false unless a caller changes the public field.
	 */
	public void init(FilterConfig filterConfig) {
		AUTH_SERVER_LOGIN_URL = filterConfig.getInitParameter("AUTH_SERVER_LOGIN_URL");
		SERVER_DOMAIN_ID = filterConfig.getInitParameter("SERVER_DOMAIN_ID");
		System.out.println("The logined URL:"+AUTH_SERVER_LOGIN_URL);
	}

    
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException,
    	ServletException {
		HttpServletRequest request = (HttpServletRequest)req;
		HttpServletResponse response = (HttpServletResponse)res;
    	
    	
    	//注意此逻辑不处理在登录页面COOKIE丢掉的情况
		if (!isInitial) {
			SERVER_SESSION_NAME="JSESSIONID-"+InetAddress.getLocalHost().getHostAddress()+"-"+req.getServerPort();
			CLIENT_NAME=AuthInfoManager.getLocalIP()+":"+request.getServerPort()+request.getContextPath();
			isInitial = true;
			System.out.println("Initialized SERVER_ID="+SERVER_SESSION_NAME);
		}


		//从当前应用的Session中获取AuthInfo
    	Object sessionObject = request.getSession().getAttribute("$AUTH-INFO");
    	

		AuthInfo result = null;
		
		//如果有直接取内容
		//没有，读取COOKIE跟认证服务器核实
		String cookieValue = AuthInfoManager.getSSOCookieValue(request);
		
		//如果session可用的情况
		if (sessionObject != null) {
			//超过刷新间隔则检查一次，鉴权信息已无效或没有cookie时按session不可用处理
			if (System.currentTimeMillis()-request.getSession().getLastAccessedTime()>AuthInfoManager.REFRESH_TIME_INTERNAL){
				// Past the refresh interval the cached info is revalidated against the cookie;
				// with no cookie the session info is treated as gone.
				if (cookieValue!=null)
				   sessionObject = AuthInfoManager.SSOService(cookieValue,isAuthServer,CLIENT_NAME);
				else {
				   System.out.println("System exception, no cookie infomation refer to the object!");
				   sessionObject = null;
				}
			}
			// A still-valid object ends the request here, so re-login and the cookie write happen
			// only when the session has lost its info.
			if (sessionObject != null) {
				chain.doFilter(req, res);
				return;
			}
			// Stale info is dropped so a later request cannot reuse it if the revalidation below
			// fails.
			request.getSession().removeAttribute("$AUTH-INFO");
		}
		
		//session不可用，要重取
		if (cookieValue!=null)
		    result = AuthInfoManager.SSOService(cookieValue,isAuthServer,CLIENT_NAME);
		
		
		//判断这时候cookie中信息是否可用，不可用则回登录界面
		if (result==null) {
			// getRequestURL excludes the query string, so the goto target loses any request
			// parameters.
			response.sendRedirect(AUTH_SERVER_LOGIN_URL+"?goto="+request.getRequestURL().toString());
		}
		else {	
			// 如果COOKIE来自外部或者鉴权信息已经修改则鉴权
			if (AuthInfoManager.isRefreshAuthInfoNeeded(request,CLIENT_NAME)) {
				result = AuthInfoManager
						.SSOService(cookieValue, isAuthServer, CLIENT_NAME);
			}
			// The auth id saved by the previous login is compared with the cookie's; a mismatch
			// means the cookie now refers to another login, so the info is fetched again, and
			// SSOService can run up to three times in one request.
			String cookieAuthId=AuthInfoManager.getAuthId(cookieValue);
			//如果得到了信息，再核对cookie里的authId是不是session里的一样
			if (!cookieAuthId.equals(request.getSession().getAttribute("$AUTH-ID"))) {
				//如果authId有变化，要重取
				result = AuthInfoManager.SSOService(cookieValue,isAuthServer,CLIENT_NAME);
			}

			request.getSession().setAttribute("$AUTH-INFO",result);
			//放在session里面用来判断cookie中的authInfo是否有效
			request.getSession().setAttribute("$AUTH-ID",cookieAuthId);
			//认证通过的用户作为会话的登录用户，与认证服务器相同
			SessionManager.setRequest(request);
			// The request is bound first because fillUserInfo reads the session id through
			// SessionManager.getRequest(); finally unbinds it even when login fails.
			try {
				UserInfoInterface user = UserManagerFactory.getUserManager().getBlankUserInfo();
				SSOFilterForAuthServer.fillUserInfo(result, user, cookieAuthId);
				BaseServer.processLogin(request, user);
			} catch (Exception ex) {
				throw new ServletException(ex);
			} finally {
				SessionManager.setRequest(null);
			}
			//修改cookie的值为新的temporary session id，同时改变其父域名，这样就 可以让同个分域下各应用用一个session共享
			Cookie cookie = new Cookie(SERVER_SESSION_NAME,request.getSession().getId());
			cookie.setDomain(SERVER_DOMAIN_ID);
			cookie.setMaxAge(-1);
			cookie.setPath("/");
			response.addCookie(cookie);
			chain.doFilter(req, res);
		}
	}
	
	/**
     * 刷新sessionID. <代码中使用反射>
     * @param request
     * @param sessionid
     */
    public void resetSessionId(HttpServletRequest request, String sessionid) {
    	// Reaches the container request wrapped by Tomcat's RequestFacade through reflection and
    	// sets its requested session id; any reflection failure is rethrown unchecked.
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
    
    public void destroy() {}
}
