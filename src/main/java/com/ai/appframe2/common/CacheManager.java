package com.ai.appframe2.common;

import java.util.Map;

/**
 * 进程内的命名缓存
 */
public interface CacheManager {

  /**
   * 名为 cache 的缓存, 同名的调用者共用同一个可修改的 Map
   */
  public Map getMap(String cache);

}
