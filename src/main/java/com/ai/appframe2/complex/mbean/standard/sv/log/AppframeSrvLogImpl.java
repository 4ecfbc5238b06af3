/*
 * Writes one pipe-delimited info log record per service method call, but only on servers whose
 * name contains one of the semicolon-separated fragments configured under
 * SRVLOG_IMPL_CLASS_CONFIG. The static initializer makes this decision once, when the class loads,
 * and stores it in IS_SRV_LOG_ENABLE. logSrvInfo checks that flag first and returns at once when
 * it is off. Otherwise it builds the record from the session user, the call time, the class and
 * method names, the outcome, the elapsed time and, optionally, the CPU time.
 */
package com.ai.appframe2.complex.mbean.standard.sv.log;

import com.ai.appframe2.common.AIConfigManager;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.complex.mbean.standard.sv.SVMethodMonitor;
import com.ai.appframe2.complex.util.RuntimeServerUtil;
import com.ai.appframe2.privilege.UserInfoInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 服务方法日志实现 <br>
 * 
 */
public final class AppframeSrvLogImpl implements ISrvLog {

    private static transient Log log = LogFactory.getLog(AppframeSrvLogImpl.class);

    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyyMMddHHmmss");

    /**
     * Cleared after the first failure in logSrvInfo, so the stack traces of later failures are not
     * printed.
     */
    private static Boolean FIRST = true;

    /**
     * 允许记录服务日志的服务器名称片段（服务器名称包含其中任一片段即记录服务方法日志）
     * 
     * 多个用;分割
     */
    private static final String SRVLOG_IMPL_CLASS_CONFIG = "SRVLOG_IMPL_CLASS_CONFIG";

    /**
     * Stays false when the config item is blank, when no fragment matches, or when reading the
     * config throws.
     */
    private static boolean IS_SRV_LOG_ENABLE = false;

    static {
        String serverName = RuntimeServerUtil.getServerName();
        try {
            String strSrvLogImplClassConfig = AIConfigManager
                    .getConfigItem(SRVLOG_IMPL_CLASS_CONFIG);

            if (StringUtils.isBlank(strSrvLogImplClassConfig) == false) {
                String[] tmp = StringUtils.split(
                        strSrvLogImplClassConfig, ";");
                if (tmp != null && tmp.length > 0) {
                    for (int i = 0; i < tmp.length; i++) {
                        // Plain substring test: with fragments "app;web", a server named "app01"
                        // matches the first fragment and the loop stops.
                        if (StringUtils.contains(serverName, tmp[i])) {
                            IS_SRV_LOG_ENABLE = true;
                            break;
                        }
                    }
                }
            } else {
                IS_SRV_LOG_ENABLE = false;
            }
        } catch (Throwable ex) {
            IS_SRV_LOG_ENABLE = false;
            log.error("config srv log error", ex);
        }
        if (IS_SRV_LOG_ENABLE) {
            log.error("current server " + serverName
                    + " enable srv log");
        } else {
            log.error("current server " + serverName
                    + " disable srv log");
        }
    }

    public void logSrvInfo(String className, String methodName, Object obj,
            Object[] objectArray, long last, boolean isSuccess,
            long useTime, long cpuTime) {
        if (!IS_SRV_LOG_ENABLE) {
            return;
        }
        try {
            StringBuilder sb = new StringBuilder(30);
            UserInfoInterface userInfo = SessionManager
                    .__getUserWithOutLog();
            String logid = null;
            // Without a session user or its LOG_ID_KEY, the first field is "0".
            if (userInfo != null) {
                logid = (String) userInfo.get("LOG_ID_KEY");
                if (logid != null) {
                    sb.append(logid + "|");
                } else {
                    sb.append("0|");
                }
            } else {
                sb.append("0|");
            }
            // The shared formatter is cloned because SimpleDateFormat keeps mutable state, so
            // concurrent calls must not format with the same instance.
            sb.append(((SimpleDateFormat) DATE_FORMAT.clone()).format(new Date(last)) + "|");
            sb.append(className + "|");
            sb.append(methodName + "|");

            if (isSuccess == true) {
                sb.append("1|");
            } else {
                sb.append("0|");
            }
            String code = null;
            if (userInfo != null) {
                code = userInfo.getCode();
            }
            // A missing user code still appends the separator, so the later fields keep their
            // column positions.
            if (code != null) {
                sb.append(code + "|");
            } else {
                sb.append("|");
            }
            sb.append(useTime);
            // The CPU time column appears only while the monitor flag is set, so the record length
            // depends on it.
            if (SVMethodMonitor.IS_CPU_TIME) {
                sb.append("|");
                sb.append(cpuTime);
            }
            log.info(sb.toString());
        } catch (Throwable ex) {
            // Every error is swallowed here, so a logging failure never propagates to the service
            // call being logged.
            if (FIRST.equals(true)) {
                synchronized (FIRST) {
                    FIRST = false;
                    ex.printStackTrace();
                }
            }
        }
    }

}
