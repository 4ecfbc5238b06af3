/*
 * Loads the server-side web log implementation once at class load, forwards calls to it, and hands
 * out increasing log ids. The class named by WEBLOG_IMPL_CLASS is kept only if it implements
 * IWebLog. This server's name must also contain at least one of the ';'-separated entries in
 * WEBLOG_IMPL_CLASS_CONFIG. If either check fails, logging is off: isEnable returns false and
 * logWebInfo does nothing.
 */
package com.ai.appframe2.web.log;

import com.ai.appframe2.common.AIConfigManager;
import com.ai.appframe2.complex.util.RuntimeServerUtil;

import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * Title: 服务端
 * </p>
 */
public final class WebLogFactory {

    private static transient Log log = LogFactory.getLog(WebLogFactory.class);

    public static final String LOG_ID_KEY = "LOG_ID_KEY";

    /**
     * Starts at 1 and is incremented before each return, so the first id handed out is 2.
     * AtomicLong keeps ids unique across threads.
     */
    private static final AtomicLong LOG_ID = new AtomicLong(1);

    /**
     * Null means web logging is off, either because loading failed or because this server is not
     * enabled.
     */
    private static IWebLog WEB_LOG_INSTANCE = null;

    static {
        try {
            /*
             * WebLog配置
             */
            String strWebLogImplClass = AIConfigManager.getConfigItem("WEBLOG_IMPL_CLASS");
            if (!StringUtils.isBlank(strWebLogImplClass)) {
                try {
                    Object custObject = Class.forName(strWebLogImplClass.trim()).newInstance();
                    if (custObject instanceof IWebLog) {
                        WEB_LOG_INSTANCE = (IWebLog) custObject;
                    } else {
                        WEB_LOG_INSTANCE = null;
                    }
                } catch (Throwable ex) {
                    WEB_LOG_INSTANCE = null;
                    log.error("config web log error", ex);
                }
            } else {
                WEB_LOG_INSTANCE = null;
            }
        } catch (Throwable ex) {
            WEB_LOG_INSTANCE = null;
            log.error("config web log error", ex);
        } finally {
            if (WEB_LOG_INSTANCE != null) {
                log.error("enable web log " + WEB_LOG_INSTANCE.toString());
            } else {
                log.error("disable web log");
            }
        }
        /*
         * 判断当前服务器是否启用
         */
        if (WEB_LOG_INSTANCE != null) {
            // Checked only after an implementation loaded successfully.
            String serverName = RuntimeServerUtil.getServerName();
            boolean currentServerEnable = false;
            try {
                /*
                 * 启用WebLog的服务器配置
                 */
                String strWebLogImplClassConfig = AIConfigManager.getConfigItem("WEBLOG_IMPL_CLASS_CONFIG");
                if (!StringUtils.isBlank(strWebLogImplClassConfig)) {
                    // split drops empty entries, so "a;;b" yields "a" and "b".
                    String[] tmp = StringUtils.split(strWebLogImplClassConfig, ";");
                    if (tmp != null && tmp.length > 0) {
                        for (int i = 0; i < tmp.length; i++) {
                            // A substring test: entry "srv" enables servers named "srv1" and
                            // "srvB". A null server name matches no entry.
                            if (StringUtils.contains(serverName, tmp[i])) {
                                currentServerEnable = true;
                                break;
                            }
                        }
                    }
                } else {
                    // A blank server list disables web logging on every server.
                    currentServerEnable = false;
                }
            } catch (Throwable ex) {
                currentServerEnable = false;
                log.error("config web log error", ex);
            }

            if (currentServerEnable) {
                log.error("current server " + serverName + " enable web log");

            } else {
                // Drops the loaded instance, so logWebInfo becomes a no-op on this server.
                WEB_LOG_INSTANCE = null;
                log.error("current server " + serverName + " disable web log");
            }
        }
    }

    private WebLogFactory() {
    }

    public static long getLogId() {
        // incrementAndGet returns the new value, so ids run 2, 3, 4 and so on.
        return LOG_ID.incrementAndGet();
    }

    public static boolean isEnable() {
        if (WEB_LOG_INSTANCE == null) {
            return false;
        }
        return true;
    }

    /**
     * Does nothing when disabled, so callers need not check isEnable first.
     */
    public static void logWebInfo(String logId, ServletRequest request, ServletResponse response, long start, String url) {
        if (WEB_LOG_INSTANCE != null) {
            WEB_LOG_INSTANCE.logWebInfo(logId, request, response, start, url);
        }
    }

}
