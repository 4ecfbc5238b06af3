package com.ai.appframe2.common;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 线程绑定的服务上下文
 */
public class ServiceManager {

  private static ThreadLocal LOCALE = new ThreadLocal();

  private static CacheManager CACHE_MANAGER = new CacheManager() {
    private Map caches = new ConcurrentHashMap();

    public synchronized Map getMap(String cache) {
      Map result = (Map) caches.get(cache);
      if (result == null) {
        result = new ConcurrentHashMap();
        caches.put(cache, result);
      }
      return result;
    }
  };

  public static CacheManager getCacheManager() {
    return CACHE_MANAGER;
  }

  public static Locale getLocale() {
    return (Locale) LOCALE.get();
  }

  public static void setLocale(Locale locale) {
    LOCALE.set(locale);
  }

}
