/*
 * Receives a log record for each service method call. The record carries the class, method, target
 * object, arguments, success flag, elapsed time and CPU time.
 */
package com.ai.appframe2.complex.mbean.standard.sv.log;

/**
 * 服务方法日志
 */
public interface ISrvLog {
	public void logSrvInfo(String className, String methodName, Object obj, Object[] objectArray, long last,
			boolean isSuccess, long useTime, long cpuTime);
}
