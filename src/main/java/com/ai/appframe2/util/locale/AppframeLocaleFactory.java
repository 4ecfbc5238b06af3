/*
 * Looks up localized texts in resource bundles. It uses the locale from ServiceManager, or the JVM
 * default locale when that is null. When nothing is found, it falls back to the key or to the
 * given text.
 */
package com.ai.appframe2.util.locale;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import com.ai.appframe2.common.ServiceManager;

/**
 * 框架的多语言资源: com/ai/appframe2/util/locale/appframe.properties
 */
public class AppframeLocaleFactory {

  public static final String BUNDLE = "com.ai.appframe2.util.locale.appframe";

  private static String lookup(String bundle, String key) {
    Locale locale = ServiceManager.getLocale();
    if (locale == null) {
      locale = Locale.getDefault();
    }
    try {
      return ResourceBundle.getBundle(bundle, locale).getString(key);
    }
    catch (MissingResourceException ex) {
      return null;
    }
  }

  public static String getResource(String key) {
    String text = lookup(BUNDLE, key);
    return text == null ? key : text;
  }

  public static String getResource(String key, Object[] args) {
    // The resolved text is used as the MessageFormat pattern, so a missing key formats the key
    // itself with args.
    return MessageFormat.format(getResource(key), args);
  }

  /**
   * 定义文件里的多语言: res 是资源包时在其中查 text, 否则 res 作为框架资源的键, 都没有时返回 text
   */
  public static String getResource(String res, String text) {
    String value = lookup(res, text);
    if (value == null) {
      value = lookup(BUNDLE, res);
    }
    return value == null ? text : value;
  }

}
