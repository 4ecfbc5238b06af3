/*
 * Collects static helpers for the framework. They find class-path resources by trying the thread
 * context loader before a class's own loader, check that bytes form valid UTF-8, escape text for
 * XML or HTML, join two SQL where fragments, and read the local clock and IP address. None of them
 * keeps any state.
 */
package com.ai.appframe2.common;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.sql.Timestamp;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 框架的静态工具
 */
public class Util {

  /**
   * 类路径上的资源, 没有时为 null
   */
  public static URL getResource(Class c, String name) {
    // Drops one leading slash because ClassLoader.getResource takes names without it, so
    // "/conf/a.xml" is looked up as "conf/a.xml". The thread context loader is tried first, then
    // the loader of c. A null c or a class from the bootstrap loader skips the second try.
    String n = name.startsWith("/") ? name.substring(1) : name;
    URL url = null;
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    if (loader != null) {
      url = loader.getResource(n);
    }
    if (url == null && c != null && c.getClassLoader() != null) {
      url = c.getClassLoader().getResource(n);
    }
    return url;
  }

  public static InputStream getResourceAsStream(Class c, String name) throws Exception {
    URL url = getResource(c, name);
    // Returns null when the resource is not found; otherwise the caller owns the opened stream and
    // must close it.
    return url == null ? null : url.openStream();
  }

  /**
   * 前 len 个字节是否是合法的 UTF-8
   */
  public static boolean isValidUtf8(byte[] b, int len) {
    // Walks the bytes one sequence at a time. n is the number of continuation bytes that the lead
    // byte demands. len must not exceed b.length, and len 0 gives true.
    int i = 0;
    while (i < len) {
      int c = b[i] & 0xff;
      int n;
      if (c < 0x80) {
        n = 0;
      }
      else if (c >= 0xc2 && c <= 0xdf) {
        n = 1;
      }
      else if (c >= 0xe0 && c <= 0xef) {
        n = 2;
      }
      else if (c >= 0xf0 && c <= 0xf4) {
        n = 3;
      }
      else {
        // Rejects stray continuation bytes 0x80 to 0xBF and lead bytes 0xF5 and above.
        return false;
      }
      // Fails a sequence cut off by len. For example, a lone 0xC3 at the last position has i+1
      // equal to len.
      if (i + n >= len) {
        return false;
      }
      for (int k = 1; k <= n; k++) {
        // Each continuation byte must have the form 10xxxxxx. For example, C3 A9 passes because A9
        // & C0 equals 80, and i then advances by 2.
        if ((b[i + k] & 0xc0) != 0x80) {
          return false;
        }
      }
      i += n + 1;
    }
    return true;
  }

  /**
   * 转义 XML 属性和文本中的特殊字符
   */
  public static String checkAndTransStr(String s) {
    // Null becomes an empty string, so callers can concatenate the result without checking.
    if (s == null) {
      return "";
    }
    // The extra 16 characters leave room for a few escapes before the builder must grow.
    StringBuilder sb = new StringBuilder(s.length() + 16);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public static String checkAndTransStrForHTML(String s) {
    // Delegates to commons-lang escapeHtml; null becomes an empty string.
    return s == null ? "" : StringEscapeUtils.escapeHtml(s);
  }

  /**
   * 用 and 连接两个条件; 第二个条件可以带 order by, 不加括号
   */
  public static String unionWhereSql(String a, String b) {
    // A blank side yields the other side unchanged, so two blank inputs return b as given, which
    // may be null or whitespace.
    if (StringUtils.isBlank(a)) {
      return b;
    }
    if (StringUtils.isBlank(b)) {
      return a;
    }
    // The test trims and lowercases b and needs the word order followed by a space. ("a=1", "
    // ORDER BY x") gives "a=1  ORDER BY x".
    if (b.trim().toLowerCase().startsWith("order ")) {
      return a + " " + b;
    }
    // Only a is wrapped in parentheses, so ("x=1 or y=2", "z=3") gives "(x=1 or y=2) and z=3".
    return "(" + a + ") and " + b;
  }

  public static Timestamp getSysDate() {
    // Uses the application server's clock, not the database's.
    return new Timestamp(System.currentTimeMillis());
  }

  public static String getLocalIP() {
    try {
      return InetAddress.getLocalHost().getHostAddress();
    }
    catch (Exception ex) {
      // Any lookup failure returns the loopback address instead of throwing.
      return "127.0.0.1";
    }
  }

}
