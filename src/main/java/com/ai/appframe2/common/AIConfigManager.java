/*
 * Reads AIConfig.xml lazily into a map of top-level items and a map of named kinds, each kind
 * holding its items in file order. Both getters call the synchronized load first, and load returns
 * at once once the maps exist. A missing or unreadable file is logged and leaves both maps empty.
 * That empty result is kept, so the file is not read again.
 */
package com.ai.appframe2.common;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Element;

import com.ai.appframe2.util.XmlUtil;

/**
 * 框架配置: 类路径上的 AIConfig.xml
 * <pre>
 * &lt;AIConfig&gt;
 *   &lt;Item name="..." value="..."/&gt;
 *   &lt;Kind name="..."&gt; &lt;Item name="..." value="..."/&gt; ... &lt;/Kind&gt;
 * &lt;/AIConfig&gt;
 * </pre>
 */
public class AIConfigManager {

  private static transient Log log = LogFactory.getLog(AIConfigManager.class);

  public static final String CONFIG_FILE = "AIConfig.xml";

  private static HashMap ITEMS = null;
  private static HashMap KINDS = null;

  private static synchronized void load() {
    // ITEMS is assigned last, after KINDS, so a non-null ITEMS means both maps are ready.
    if (ITEMS != null) {
      return;
    }
    HashMap items = new HashMap();
    HashMap kinds = new HashMap();
    InputStream in = AIRootConfig.getConfigInfo(CONFIG_FILE);
    try {
      if (in != null) {
        Element root = XmlUtil.parseXml(in);
        readItems(root, items);
        for (Iterator it = root.elementIterator("Kind"); it.hasNext();) {
          Element kind = (Element) it.next();
          LinkedHashMap map = new LinkedHashMap();
          readItems(kind, map);
          // A kind repeated in the file replaces the earlier one, and a later Item with the same
          // name overwrites an earlier value.
          kinds.put(kind.attributeValue("name"), map);
        }
      }
    }
    catch (Exception ex) {
      log.error("read " + CONFIG_FILE + " failed", ex);
    }
    finally {
      try {
        if (in != null) {
          in.close();
        }
      }
      catch (Exception ex) {
      }
    }
    KINDS = kinds;
    ITEMS = items;
  }

  private static void readItems(Element parent, HashMap map) {
    for (Iterator it = parent.elementIterator("Item"); it.hasNext();) {
      Element item = (Element) it.next();
      map.put(item.attributeValue("name"), item.attributeValue("value"));
    }
  }

  /**
   * 单个配置项, 没有时为 null
   */
  public static String getConfigItem(String key) {
    load();
    return (String) ITEMS.get(key);
  }

  /**
   * 一类配置项, 按文件中的顺序; 没有该类时为空表
   */
  public static HashMap getConfigItemsByKind(String kind) {
    load();
    HashMap map = (HashMap) KINDS.get(kind);
    // Returns a copy, so callers may change it without touching the loaded kind.
    return map == null ? new LinkedHashMap() : new LinkedHashMap(map);
  }

}
