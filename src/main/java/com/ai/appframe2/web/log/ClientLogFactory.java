/*
 * Loads the client log implementation once at class load, from the CLIENTLOG_IMPL_CLASS config
 * item, and forwards calls to it. The named class must implement IClientLog and have a no-argument
 * constructor that newInstance can call. If that check fails, the item is blank, or loading
 * throws, client logging stays off and logClientInfo does nothing. The outcome is logged at error
 * level either way.
 */
package com.ai.appframe2.web.log;

import com.ai.appframe2.common.AIConfigManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * Title: 客户端
 * </p>
 */
public class ClientLogFactory {

    private static transient Log log = LogFactory.getLog(ClientLogFactory.class);

    /**
     * Assigned only in the static block; null means client logging is off.
     */
    private static IClientLog CLIENT_LOG_INSTANCE = null;

    static {
        try {
            /*
             * ClientLog配置
             */
            String strClientLogImplClass = AIConfigManager.getConfigItem("CLIENTLOG_IMPL_CLASS");
            if (!StringUtils.isBlank(strClientLogImplClass)) {
                try {
                    // Trimmed so that surrounding spaces in the config value do not break the
                    // class lookup.
                    Object custObject = Class.forName(strClientLogImplClass.trim()).newInstance();
                    if (custObject instanceof IClientLog) {
                        CLIENT_LOG_INSTANCE = (IClientLog) custObject;
                    } else {
                        CLIENT_LOG_INSTANCE = null;
                    }
                } catch (Throwable ex) {
                    CLIENT_LOG_INSTANCE = null;
                    log.error("config client log error", ex);
                }
            } else {
                CLIENT_LOG_INSTANCE = null;
            }
        } catch (Throwable ex) {
            CLIENT_LOG_INSTANCE = null;
            log.error("config client log error", ex);
        } finally {
            // Both outcomes are logged at error level.
            if (CLIENT_LOG_INSTANCE != null) {
                log.error("enable client log " + CLIENT_LOG_INSTANCE.toString());
            } else {
                log.error("disable client log");
            }
        }
    }

    private ClientLogFactory() {
    }

    /**
     * True only when the static block loaded an implementation.
     */
    public static boolean isEnable() {
        if (CLIENT_LOG_INSTANCE == null) {
            return false;
        }

        return true;
    }

    /**
     * Does nothing when disabled, so callers need not check isEnable first.
     */
    public static void logClientInfo(String[] logInfo, HttpServletRequest request, HttpServletResponse response) {
        if (CLIENT_LOG_INSTANCE != null) {
            CLIENT_LOG_INSTANCE.logClientInfo(logInfo, request, response);
        }
    }

    /**
     * X-Forwarded-For if present and non-empty, else the remote address.
     */
    public static String getIpAddress(HttpServletRequest request) {
        String ip = request.getHeader("X-Forwarded-For");
        if (ip == null || ip.length() == 0) {
            ip = request.getRemoteAddr();
        }
        return ip;
    }
}
