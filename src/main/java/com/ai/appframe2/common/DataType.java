package com.ai.appframe2.common;

import java.lang.reflect.Modifier;

import org.apache.commons.beanutils.ConvertUtils;

/**
 * 数据类型的转换和类名, 修饰符的源代码形式
 */
public class DataType {

  /**
   * 把值转换为指定类型(Java 类名, 包括基本类型)
   */
  public static Object transfer(Object value, String typeName) {
    if (value == null) {
      return null;
    }
    Class type = primitive(typeName.trim());
    return type.isInstance(value) ? value : ConvertUtils.convert(value.toString(), type);
  }

  private static Class primitive(String name) {
    String[] names = { "int", "long", "boolean", "double", "float", "short", "byte", "char" };
    Class[] types = { Integer.TYPE, Long.TYPE, Boolean.TYPE, Double.TYPE, Float.TYPE, Short.TYPE, Byte.TYPE,
        Character.TYPE };
    for (int i = 0; i < names.length; i++) {
      if (names[i].equals(name)) {
        return types[i];
      }
    }
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * 修饰符的源代码形式, 如 public abstract
   */
  public static String getModifyName(int modifiers) {
    return Modifier.toString(modifiers);
  }

  /**
   * 类名的源代码形式, 如 java.lang.String[], int
   */
  public static String getClassName(Class c) {
    return c.isArray() ? getClassName(c.getComponentType()) + "[]" : c.getName();
  }

}
