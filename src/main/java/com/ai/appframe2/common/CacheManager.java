package com.ai.appframe2.common;

import java.util.Map;

/**
 * 命名的内存缓存
 */
public interface CacheManager {

  /**
   * 名为 cache 的缓存, 同名的调用者共用一个可修改的 Map
   */
  public Map getMap(String cache);

}
