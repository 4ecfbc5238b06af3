/*
 * Reports the server's name, preferring the trimmed appframe.server.name system property and
 * otherwise the local host name, and reports the server's IP address.
 */
package com.ai.appframe2.complex.util;

import java.net.InetAddress;

/**
 * 当前服务器的名称和地址: 名称取系统属性 appframe.server.name, 没有时取主机名
 */
public class RuntimeServerUtil {

  public static final String SERVER_NAME_PROPERTY = "appframe.server.name";

  public static String getServerName() {
    String name = System.getProperty(SERVER_NAME_PROPERTY);
    if (name != null && name.trim().length() > 0) {
      return name.trim();
    }
    // A host lookup failure yields null here, whereas getServerIP lets the exception propagate.
    try {
      return InetAddress.getLocalHost().getHostName();
    }
    catch (Exception ex) {
      return null;
    }
  }

  public static String getServerIP() throws Exception {
    return InetAddress.getLocalHost().getHostAddress();
  }

}
