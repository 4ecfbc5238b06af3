/*
 * Gives static access to per-call services. Only the locale is held per thread. The session, data
 * store and ID generator are single static instances shared by every thread. The cache manager and
 * current user come from SessionManager.
 */
package com.ai.appframe2.common;

import com.ai.appframe2.bo.DataStore;
import com.ai.appframe2.bo.DataStoreImpl;
import com.ai.appframe2.bo.IdGenerator;
import com.ai.appframe2.bo.Session;

import java.util.Locale;

import com.ai.appframe2.privilege.UserInfoInterface;

/**
 * 线程绑定的服务上下文
 */
public class ServiceManager {

  /**
   * Each thread sees only the locale it set itself, and it reads null until it calls setLocale.
   */
  private static ThreadLocal LOCALE = new ThreadLocal();
  /**
   * Created once when the class loads, so every caller gets this same Session object.
   */
  private static Session SESSION = new Session();
  /**
   * A separate DataStoreImpl object from the one that SessionManager.getRemoteDataStore returns.
   */
  private static DataStore DATA_STORE = new DataStoreImpl();
  private static IdGenerator ID_GENERATOR = new IdGenerator();

  public static CacheManager getCacheManager() {
    // Returns the same process-wide cache manager as SessionManager, so both entry points reach
    // one set of named caches.
    return SessionManager.getCacheManager();
  }

  public static Locale getLocale() {
    return (Locale) LOCALE.get();
  }

  public static void setLocale(Locale locale) {
    LOCALE.set(locale);
  }

  public static Session getSession() {
    return SESSION;
  }

  public static DataStore getDataStore() {
    return DATA_STORE;
  }

  public static IdGenerator getIdGenerator() {
    return ID_GENERATOR;
  }

  /** 当前线程的用户 */
  public static UserInfoInterface getUser() {
    // Reads the user bound to the current thread, which is null if SessionManager.setUser has not
    // been called on this thread.
    return SessionManager.__getUserWithOutLog();
  }

}
