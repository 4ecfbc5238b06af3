/*
 * Opens a named configuration resource; the caller must close the stream it gets.
 */
package com.ai.appframe2.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 框架配置资源: 先在类路径上找, 再作为文件找
 */
public class AIRootConfig {

  /**
   * 打开配置资源, 没有时为 null
   */
  public static InputStream getConfigInfo(String name) {
    if (name == null) {
      return null;
    }
    InputStream in = null;
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    if (loader == null) {
      loader = AIRootConfig.class.getClassLoader();
    }
    in = loader.getResourceAsStream(name.startsWith("/") ? name.substring(1) : name);
    // A file that fails to open yields null, as if it were absent.
    if (in == null && new File(name).isFile()) {
      try {
        in = new FileInputStream(name);
      }
      catch (Exception ex) {
        in = null;
      }
    }
    return in;
  }

}
