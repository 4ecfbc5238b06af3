/*
 * Contract for handling browser-reported timing lines, given together with the request and
 * response they arrived in.
 */
package com.ai.appframe2.web.log;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 浏览器提交的耗时日志
 */
public interface IClientLog {

    public void logClientInfo(String[] logInfo, HttpServletRequest request, HttpServletResponse response);
}
