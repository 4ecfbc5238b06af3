/*
 * Receives browser timing logs through BaseServer and forwards every logInfo value to
 * ClientLogFactory when logging is enabled.
 */
package com.ai.appframe2.web.log;

import com.ai.appframe2.web.action.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 浏览器提交的耗时日志：每个参数 logInfo 为一行 log_pk=..#control_address=..#start_time=毫秒#end_time=毫秒，
 * 启用时交给 ClientLogFactory
 */
public class ClientLogAction extends BaseAction {

    public ClientLogAction() {
        // Turns off the login check so pages can report timings without a user; BaseServer reads
        // this flag after construction.
        super.setCheckUserValid(false);
    }

    public void logClientInfo(HttpServletRequest request, HttpServletResponse response) throws Exception {
        if (ClientLogFactory.isEnable()) {
            ClientLogFactory.logClientInfo(request.getParameterValues("logInfo"), request, response);
        }
    }
}
