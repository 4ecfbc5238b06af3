/*
 * Turns client-side timing records into one log line each. Each string in logInfo is split on '#'
 * into name=value pairs. The log_pk, control_address, start_time and end_time fields are combined
 * with the current user's code and org id and the caller's IP. The result is a line of the form
 * CP(..),CODE(..),ORGID(..),IP(..),MD=(IE),URL(..),ST(..),FT(..),DF(..). An error in any record
 * ends the whole call, and only the first such error ever has its stack trace printed.
 */
package com.ai.appframe2.web.log;

import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.privilege.UserInfoInterface;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.FastDateFormat;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * Title: 客户端
 * </p>
 */
public class AppframeClientLogImpl implements IClientLog {

    private static transient Log log = LogFactory.getLog(AppframeClientLogImpl.class);

    /**
     * FastDateFormat is thread-safe, so one instance serves every call.
     */
    private static FastDateFormat DATE_FORMAT = FastDateFormat.getInstance("yyyyMMddHHmmss");

    /**
     * Turned to FALSE after the first caught error, so later errors are dropped silently.
     */
    private static Boolean FIRST = Boolean.TRUE;

    @Override
    public void logClientInfo(String[] logInfo, HttpServletRequest request, HttpServletResponse response) {
        try {
            if (logInfo != null && logInfo.length > 0) {
                // Looked up once per call, since all records share the same request.
                String ip = getIpAddress(request);
                for (int i = 0; i < logInfo.length; i++) {
                    // StringUtils.split drops empty tokens, so "a=1##b=2" yields two tokens.
                    String[] tmp = StringUtils.split(logInfo[i], "#");
                    Map<String, String> map = new HashMap<String, String>();
                    for (int j = 0; j < tmp.length; j++) {
                        if (StringUtils.isBlank(tmp[j])) {
                            continue;
                        }
                        int index = tmp[j].indexOf("=");
                        // index > 0 skips tokens that have no '=' or an empty name. The value is
                        // everything after the first '=', so "x=a=b" stores "a=b" under x.
                        if (index > 0) {
                            String name = tmp[j].substring(0, index);
                            String value = tmp[j].substring(index + 1);
                            map.put(name, value);
                        }
                    }
                    StringBuilder sb = new StringBuilder(60);
                    // log_pk=1#control_number=#control_address=api.example#start_time=1320638572631#end_time=1320638572631
                    String logPK = map.get("log_pk");
                    String control_address = map.get("control_address");
                    String start_time = map.get("start_time");
                    String end_time = map.get("end_time");

                    String code = null;
                    long orgId = 0;
                    // Without a user, CODE prints null and ORGID prints 0.
                    UserInfoInterface userInfo = SessionManager.__getUserWithOutLog();
                    if (userInfo != null) {
                        code = userInfo.getCode();
                        orgId = userInfo.getOrgId();
                    }
                    sb.append("CP(" + logPK + "),");
                    sb.append("CODE(" + code + "),");
                    sb.append("ORGID(" + orgId + "),");
                    sb.append("IP(" + ip + "),");
                    sb.append("MD=(IE),");
                    sb.append("URL(" + control_address + "),");
                    // Both times are epoch milliseconds; e.g. start 1000 and end 1500 give
                    // DF(500). A missing field makes Long.parseLong throw, which skips the
                    // remaining records.
                    String st = DATE_FORMAT.format(new Date(Long.parseLong(start_time)));
                    String ft = DATE_FORMAT.format(new Date(Long.parseLong(end_time)));
                    long diff = Long.parseLong(end_time) - Long.parseLong(start_time);
                    sb.append("ST(" + st + "),");
                    sb.append("FT(" + ft + "),");
                    sb.append("DF(" + diff + ")");

                    log.info(sb.toString());
                }
            }
        } catch (Throwable ex) {
            if (FIRST.equals(Boolean.TRUE)) {
                synchronized (FIRST) {
                    FIRST = Boolean.FALSE;
                    ex.printStackTrace();
                }
            }

        }
    }

    private static String getIpAddress(HttpServletRequest request) {
        // Uses the X-Forwarded-For header as given, falling back to the socket address when the
        // header is absent or empty.
        String ip = request.getHeader("X-Forwarded-For");
        if (ip == null || ip.length() == 0) {
            ip = request.getRemoteAddr();
        }
        return ip;
    }

}
