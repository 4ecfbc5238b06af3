/*
 * Contract for recording one server request with its log id, its start time in milliseconds and
 * its full URL.
 */
package com.ai.appframe2.web.log;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * 服务端的请求日志
 */
public interface IWebLog {

    public void logWebInfo(String logId, ServletRequest request, ServletResponse response, long start, String url);
}
