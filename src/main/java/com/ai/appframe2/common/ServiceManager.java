package com.ai.appframe2.common;

import java.util.Locale;

/**
 * 线程绑定的服务上下文
 */
public class ServiceManager {

  private static ThreadLocal LOCALE = new ThreadLocal();

  public static Locale getLocale() {
    return (Locale) LOCALE.get();
  }

  public static void setLocale(Locale locale) {
    LOCALE.set(locale);
  }

  private static CacheManager CACHE_MANAGER = new CacheManagerImpl();

  public static CacheManager getCacheManager() {
    return CACHE_MANAGER;
  }

}
