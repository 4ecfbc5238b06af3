/*
 * Provides loading helpers for generated proxy classes. One resolves a class through the context
 * loader, falling back to the framework's loader. Another asks a loader which classes it has
 * already defined. The reflective handle is set up once in the static block; if the JVM refuses
 * access, it stays null and findLoadedClass returns null for every name.
 */
package com.ai.appframe2.common;

import java.lang.reflect.Method;

/**
 * 类装载工具: 供服务代理类装载器使用
 */
public class ClassLoaderUtil {

  private static Method FIND_LOADED_CLASS = null;

  static {
    try {
      FIND_LOADED_CLASS = ClassLoader.class.getDeclaredMethod("findLoadedClass", new Class[] { String.class });
      FIND_LOADED_CLASS.setAccessible(true);
    }
    catch (Throwable ex) {
      // JDK 17 without --add-opens java.base/java.lang: the callers cache their classes themselves
      FIND_LOADED_CLASS = null;
    }
  }

  /**
   * 用上下文类装载器装载类, 找不到时用框架的类装载器
   */
  public static Class loadClass(String name) throws ClassNotFoundException {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    if (loader != null) {
      try {
        // Initialization is off, so static initializers run only when the class is first used.
        return Class.forName(name, false, loader);
      }
      catch (ClassNotFoundException ex) {
        // try the framework's loader
      }
    }
    return Class.forName(name, false, ClassLoaderUtil.class.getClassLoader());
  }

  /**
   * 已由指定类装载器装入的类, 没有时返回null
   */
  public static Class findLoadedClass(ClassLoader loader, String name) {
    if (FIND_LOADED_CLASS == null) {
      return null;
    }
    try {
      // Any failure of the reflective call returns null, the same as a class not yet loaded.
      return (Class) FIND_LOADED_CLASS.invoke(loader, new Object[] { name });
    }
    catch (Exception ex) {
      return null;
    }
  }

  /**
   * 由代理类装载器的前任装载类: 上下文类装载器或框架的类装载器(不是系统类装载器), 找不到时返回null
   */
  public static Class parentLoadClass(ClassLoader loader, String name) {
    try {
      return loadClass(name);
    }
    catch (ClassNotFoundException ex) {
      return null;
    }
  }

  /**
   * 对类进行增强, 返回null表示不增强
   */
  public static byte[] enhanceClass(AIClassPool pool, String name) {
    return null;
  }

}
