/*
 * Routes each request to a method on a newly created action object and guards it with the session
 * login. service binds the request, context path and user to the thread through SessionManager and
 * calls dispatch. In a finally block it writes the web log and clears those bindings. dispatch
 * answers 404 when the class or method cannot be resolved, 401 when a login is required and
 * missing, and 500 when the action fails. processLogin and getCurUser share the login-user cache
 * map, keyed by the serial id kept in the session.
 */
package com.ai.appframe2.web;

import com.ai.appframe2.common.ServiceManager;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.privilege.UserInfoInterface;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.ai.appframe2.web.action.BaseAction;
import com.ai.appframe2.web.log.WebLogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.sql.Connection;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 动作的分派servlet：/&lt;映射路径&gt;/&lt;动作类全名&gt;?action=&lt;方法名&gt; 新建 {@link BaseAction} 子类的实例，
 * 调用其方法 public void 方法名(HttpServletRequest, HttpServletResponse)；动作要求登录而没有登录用户时拒绝。
 * 请求期间把请求、登录用户和上下文路径绑定到线程(SessionManager)，启用时把请求记入WEB日志(WebLogFactory)。
 * 登录用户按会话属性 USERINFO_ATTR(序列号)取自缓存 SYS_LOGIN_USERS。初始参数 loginHTML 为登录页面，
 * schema 为启动时执行的SQL脚本(类路径上)。
 */
public class BaseServer extends HttpServlet {
	private static transient Log log = LogFactory.getLog(BaseServer.class);

	/**
	 * The session holds only the serial id string under this name. getCurUser resolves that id
	 * through the LOGIN_USERS_CACHE map, so a session attribute with no matching cache entry
	 * yields no user.
	 */
	public static final String USERINFO_ATTR = "USERINFO_ATTR";

	public static final String LOGIN_USERS_CACHE = "SYS_LOGIN_USERS";

	/**
	 * Static and shared by every instance. init rewrites it with the context path in front, so
	 * context /app with no loginHTML parameter gives /app/index.html.
	 */
	private static String loginHTML = "/index.html";

	/**
	 * Counter for generated serial ids. processLogin increments it only while holding the lock on
	 * the class, so two logins never take the same number.
	 */
	private static long serial = 10000;

	public void init() throws ServletException {
		String page = getInitParameter("loginHTML");
		loginHTML = getServletContext().getContextPath() + (page == null ? "/index.html" : page);
		String schema = getInitParameter("schema");
		// The schema script is optional. Any failure is rethrown as ServletException, so the
		// servlet fails to start.
		if (schema != null) {
			try {
				runScript(schema);
			} catch (Exception ex) {
				throw new ServletException(schema, ex);
			}
		}
	}

	/** 执行类路径上的SQL脚本(以;分隔的语句，--开头的行为注释)，用于建立应用的表 */
	private static void runScript(String resource) throws Exception {
		InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource);
		if (in == null) {
			throw new IOException(resource + " is not on the classpath");
		}
		// Whole lines whose first non-blank characters are -- are removed before splitting, so a ;
		// inside such a comment does not cut a statement.
		String script = IOUtils.toString(in, "UTF-8").replaceAll("(?m)^\\s*--.*$", "");
		in.close();
		Connection conn = ServiceManager.getSession().getConnection();
		try {
			String[] sqls = script.split(";");
			for (int i = 0; i < sqls.length; i++) {
				// Blank pieces, such as the text after the final ;, are skipped.
				if (sqls[i].trim().length() > 0) {
					conn.createStatement().execute(sqls[i].trim());
				}
			}
		} finally {
			// Closed in finally, so an error in any statement still releases the connection.
			conn.close();
		}
	}

	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		long start = System.currentTimeMillis();
		// The thread bindings are set before dispatch so the action can read the request, context
		// and user from SessionManager.
		SessionManager.setRequest(request);
		SessionManager.setContextName(request.getContextPath());
		UserInfoInterface user = getCurUser(request);
		SessionManager.setUser(user);
		String logId = null;
		if (WebLogFactory.isEnable()) {
			logId = String.valueOf(WebLogFactory.getLogId());
			if (user != null) {
				// The log id is also stored on the user object under LOG_ID_KEY, so code running
				// for this request can read it.
				user.set(WebLogFactory.LOG_ID_KEY, logId);
			}
		}
		try {
			dispatch(request, response, user);
		} finally {
			// This runs in finally, so the request is logged and the bindings are cleared even
			// when dispatch throws. Without the clearing, a pooled thread would keep the previous
			// request's user.
			if (logId != null) {
				String query = request.getQueryString();
				WebLogFactory.logWebInfo(logId, request, response, start, request.getRequestURI() + (query == null ? "" : "?" + query));
			}
			SessionManager.setUser(null);
			SessionManager.setRequest(null);
			SessionManager.setContextName(null);
		}
	}

	private void dispatch(HttpServletRequest request, HttpServletResponse response, UserInfoInterface user) throws IOException {
		// Path info /com.x.SaveAction gives com.x.SaveAction. A request with no path info gives an
		// empty name, which fails to load and ends in 404.
		String className = request.getPathInfo() == null ? "" : request.getPathInfo().substring(1);
		String methodName = getAction(request.getQueryString());
		BaseAction action;
		Method method;
		try {
			// The method is looked up before the class is instantiated. A missing class, a missing
			// public method taking the two servlet parameters, a class that is not a BaseAction,
			// or a failing constructor all land in the catch and answer 404.
			Class cls = WebClassLoader.loadClass(className);
			method = cls.getMethod(methodName, new Class[] { HttpServletRequest.class, HttpServletResponse.class });
			action = (BaseAction) cls.asSubclass(BaseAction.class).newInstance();
		} catch (Exception ex) {
			log.error(className + "." + methodName, ex);
			response.sendError(HttpServletResponse.SC_NOT_FOUND,
					AppframeLocaleFactory.getResource("com.ai.appframe2.web.BaseServer.no_action", new String[] { className, methodName }));
			return;
		}
		try {
			// Checked after construction because actions set this flag in their constructor, as
			// ClientLogAction does. BaseAction's default is true.
			if (action.isCheckUserValid() && user == null) {
				response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
				HttpUtil.showError(response, AppframeLocaleFactory.getResource("com.ai.appframe2.web.BaseServer.no_login"));
				return;
			}
			method.invoke(action, new Object[] { request, response });
		} catch (Exception ex) {
			// invoke wraps the action's exception; unwrapping it lets the log and the error text
			// show the action's own cause.
			Throwable cause = ex instanceof InvocationTargetException ? ex.getCause() : ex;
			log.error(className + "." + methodName, cause);
			// Once output is committed nothing can be replaced, so the error is only logged.
			// Otherwise the partial output is discarded. reset also clears the status, which is
			// why 500 is set after it, followed by a FAIL message.
			if (!response.isCommitted()) {
				response.reset();
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				try {
					HttpUtil.showError(response, String.valueOf(cause.getMessage()));
				} catch (Exception e) {
					throw new IOException(e);
				}
			}
		}
	}

	/** 查询串中 action 参数的值(不读请求体，请求体留给动作) */
	private static String getAction(String query) throws IOException {
		// Example: the query a=1&action=save%20all gives "save all". The first action= pair wins.
		// With no such pair the name is empty, and dispatch answers 404.
		String[] pairs = query == null ? new String[0] : query.split("&");
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i].startsWith("action=")) {
				return URLDecoder.decode(pairs[i].substring(7), "UTF-8");
			}
		}
		return "";
	}

	/** 会话的登录用户，没有时为null */
	public static UserInfoInterface getCurUser(HttpServletRequest request) {
		// getSession(false) keeps anonymous requests from creating sessions.
		HttpSession session = request.getSession(false);
		String serialID = session == null ? null : (String) session.getAttribute(USERINFO_ATTR);
		return serialID == null ? null : (UserInfoInterface) getLoginUsers().get(serialID);
	}

	/** 登记登录的用户：给出序列号，放入会话和当前线程 */
	public static void processLogin(HttpServletRequest request, UserInfoInterface user) {
		// A user that already has a serial id keeps it, so logging in again reuses the same cache
		// key.
		if (user.getSerialID() == null) {
			synchronized (BaseServer.class) {
				// Produces ids such as AppframeSerial_10000_ followed by the current milliseconds.
				// The counter keeps ids distinct within the JVM even when two logins fall in the
				// same millisecond.
				user.setSerialID("AppframeSerial_" + (serial++) + "_" + System.currentTimeMillis());
			}
		}
		getLoginUsers().put(user.getSerialID(), user);
		// getSession() creates a session if there is none. The thread binding lets the rest of the
		// current request see the new user.
		request.getSession().setAttribute(USERINFO_ATTR, user.getSerialID());
		SessionManager.setUser(user);
	}

	/** 登录页面的地址 */
	public static String getLoginHTML() {
		return loginHTML;
	}

	private static Map getLoginUsers() {
		return SessionManager.getCacheManager().getMap(LOGIN_USERS_CACHE);
	}
}
