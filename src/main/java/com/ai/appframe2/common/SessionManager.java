/*
 * Holds the framework context in two scopes. The user, the HTTP request and the web context name
 * are bound to the current thread through ThreadLocals, so each request thread sees only what it
 * set itself. The cache manager and the object-type, remote data store, security and set factories
 * are static instances created when the class loads and shared by every thread. The per-thread
 * values stay with the thread until they are set again, so setters run before the getters are
 * expected to return the current request's values.
 */
package com.ai.appframe2.common;

import javax.servlet.http.HttpServletRequest;

import com.ai.appframe2.bo.DataStoreImpl;
import com.ai.appframe2.bo.ObjectTypeFactoryImpl;
import com.ai.appframe2.bo.SetFactory;
import com.ai.appframe2.listdatasource.UIDataSourceFactory;
import com.ai.appframe2.privilege.SecurityFactory;
import com.ai.appframe2.privilege.UserInfoInterface;

/**
 * 线程绑定的会话上下文、框架的命名缓存和各个工厂
 */
public class SessionManager {

	/**
	 * Holds the user per thread; both user getters read this same slot.
	 */
	private static final ThreadLocal USER = new ThreadLocal();

	private static final ThreadLocal REQUEST = new ThreadLocal();

	private static final ThreadLocal CONTEXT_NAME = new ThreadLocal();

	/**
	 * The single named-cache manager for the process, which SessionCasheFactory and
	 * AutosetCacheFactory also reach.
	 */
	private static final CacheManager CACHE_MANAGER = new CacheManagerImpl();

	private static ObjectTypeFactory OBJECT_TYPE_FACTORY = new ObjectTypeFactoryImpl();
	/**
	 * A DataStoreImpl instance of its own, distinct from the data store ServiceManager hands out.
	 */
	private static RemoteDataStore REMOTE_DATA_STORE = new DataStoreImpl();
	private static SecurityFactory SECURITY_FACTORY = new SecurityFactory();
	private static SetFactory SET_FACTORY = new SetFactory();

	public static CacheManager getCacheManager() {
		return CACHE_MANAGER;
	}

	public static void setUser(UserInfoInterface user) {
		USER.set(user);
	}

	/** 当前线程的用户, 没有时为 null */
	public static UserInfoInterface __getUserWithOutLog() {
		// Returns the same value as getUser, which is null if setUser was never called on this
		// thread.
		return (UserInfoInterface) USER.get();
	}

	public static UserInfoInterface getUser() {
		return (UserInfoInterface) USER.get();
	}

	public static HttpServletRequest getRequest() {
		return (HttpServletRequest) REQUEST.get();
	}

	public static void setRequest(HttpServletRequest request) {
		REQUEST.set(request);
	}

	/** 当前请求的WEB上下文路径 */
	public static String getContextName() {
		// Returns null until setContextName has been called on this thread.
		return (String) CONTEXT_NAME.get();
	}

	public static void setContextName(String contextName) {
		CONTEXT_NAME.set(contextName);
	}

	/** 登录后的主页, 相对于WEB上下文: AIConfig 项 MAIN_WEB_PAGE_URL */
	public static String getMainWebPageUrl() {
		// Reads the MAIN_WEB_PAGE_URL configuration item on every call, with no caching here.
		return AIConfigManager.getConfigItem("MAIN_WEB_PAGE_URL");
	}

	/** 列表数据源的运行时 */
	public static ListDataSourceFactory getListSrcFactory() {
		// Asks UIDataSourceFactory for its instance on each call instead of holding a static
		// field.
		return UIDataSourceFactory.getInstance();
	}

	public static ObjectTypeFactory getObjectTypeFactory() {
		return OBJECT_TYPE_FACTORY;
	}

	public static RemoteDataStore getRemoteDataStore() {
		return REMOTE_DATA_STORE;
	}

	public static SecurityFactory getSecurityFactory() {
		return SECURITY_FACTORY;
	}

	public static SetFactory getSetFactory() {
		return SET_FACTORY;
	}

}
