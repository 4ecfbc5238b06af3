/*
 * Sets up a javassist class pool with no parent that searches the JVM system path, the context
 * class loader and the framework's class loader.
 */
package com.ai.appframe2.common;

import com.ai.appframe2.service.proxy.ClassLoaderClassPath;

import javassist.ClassPool;

/**
 * 生成服务代理类时使用的类池: 系统类路径加上下文类装载器能看到的类
 */
public class AIClassPool extends ClassPool {

  public AIClassPool() {
    super(null);
    appendSystemPath();
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    if (loader != null) {
      insertClassPath(new ClassLoaderClassPath(loader));
    }
    // insertClassPath puts each entry ahead of earlier ones, so the framework loader is searched
    // before the context loader, and both before the system path.
    insertClassPath(new ClassLoaderClassPath(AIClassPool.class.getClassLoader()));
  }

}
