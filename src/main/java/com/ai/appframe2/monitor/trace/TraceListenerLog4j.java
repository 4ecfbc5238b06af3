/*
 * Trace listener that logs each trace line at info level, prefixed with the trace id and the
 * thread name, and logs "<id>:offline" when tracing stops.
 */
package com.ai.appframe2.monitor.trace;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 把跟踪信息写入日志(commons-logging)
 */
public class TraceListenerLog4j implements ITraceListener {
	private static transient Log log = LogFactory.getLog(TraceListenerLog4j.class);
	private String traceId;

	public TraceListenerLog4j(String aTraceId) {
		traceId = aTraceId;
	}

	public boolean printTraceInfo(String content) {
		log.info(traceId + "[" + Thread.currentThread().getName() + "]:" + content);
		return true;
	}

	public boolean stopTrace() {
		log.info(traceId + ":offline");
		return true;
	}

	public boolean isRepeat(ITraceListener listener) {
		// Any other instance of this class counts as a repeat, whatever its trace id.
		return listener instanceof TraceListenerLog4j;
	}
}
