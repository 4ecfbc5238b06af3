/*
 * Writes one pipe-separated log line per server request. The fields are log id, start time, user
 * code, session id, client IP, elapsed milliseconds, HTTP method and URL. User code and session id
 * come from SessionManager and are left empty when there is no user or the value is null. Requests
 * for the monitor page are not logged, and only the first failure ever prints a stack trace.
 */
package com.ai.appframe2.web.log;

import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.privilege.UserInfoInterface;

import java.util.Date;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.time.FastDateFormat;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * Title: 服务端
 * </p>
 */
public class AppframeWebLogImpl implements IWebLog {
    private static transient Log log = LogFactory.getLog(AppframeWebLogImpl.class);

    private static FastDateFormat DATE_FORMAT = FastDateFormat.getInstance("yyyyMMddHHmmss");

    private static Boolean FIRST = Boolean.TRUE;

    @Override
    public void logWebInfo(String logId, ServletRequest request, ServletResponse response, long start, String url) {
        // Any URL containing this path is skipped before any other work.
        if (url != null && url.indexOf("/jsv2/monitor/monitor.jsp") != -1) {
            return;
        }
        try {
            StringBuilder sb = new StringBuilder(30);
            // logID
            sb.append(logId + "|");
            // 请求发起时间
            sb.append(DATE_FORMAT.format(new Date(start)) + "|");
            // 访问CODE
            String code = null;
            // Read once and used for both the code and the session id fields.
            UserInfoInterface userInfo = SessionManager.__getUserWithOutLog();
            if (userInfo != null) {
                code = userInfo.getCode();
            }
            if (code != null) {
                sb.append(code + "|");
            } else {
                sb.append("|");
            }
            // 会话ID
            String sessionId = null;
            if (userInfo != null) {
                sessionId = userInfo.getSessionID();
            }
            if (sessionId != null) {
                sb.append(sessionId + "|");
            } else {
                sb.append("|");
            }
            // IP
            sb.append(getIpAddress((HttpServletRequest) request) + "|");
            // 执行时间
            sb.append((System.currentTimeMillis() - start) + "|");
            // POST/GET方式
            sb.append(((HttpServletRequest) request).getMethod() + "|");
            // URL
            sb.append(url);
            // Elapsed time is taken just before this line; a request that started 250 ms earlier
            // gets 250 in the sixth field.
            log.info(sb.toString());
        } catch (Throwable ex) {
            // Only the first failure prints its stack trace; the flag is static, so the rule holds
            // across all instances.
            if (FIRST.equals(Boolean.TRUE)) {
                synchronized (FIRST) {
                    FIRST = Boolean.FALSE;
                    ex.printStackTrace();
                }
            }
        }
    }

    private static String getIpAddress(HttpServletRequest request) {
        String ip = request.getHeader("X-Forwarded-For");
        if (ip == null || ip.length() == 0) {
            ip = request.getRemoteAddr();
        }
        return ip;
    }

}
