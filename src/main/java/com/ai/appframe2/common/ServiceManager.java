package com.ai.appframe2.common;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.ai.appframe2.privilege.UserInfoInterface;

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

  private static ThreadLocal USER = new ThreadLocal();

  private static CacheManager CACHE_MANAGER = new CacheManager() {
    private Map maps = new HashMap();

    public synchronized Map getMap(String cache) {
      Map map = (Map) maps.get(cache);
      if (map == null) {
        map = new ConcurrentHashMap();
        maps.put(cache, map);
      }
      return map;
    }
  };

  public static CacheManager getCacheManager() {
    return CACHE_MANAGER;
  }

  public static UserInfoInterface getUser() {
    return (UserInfoInterface) USER.get();
  }

}
