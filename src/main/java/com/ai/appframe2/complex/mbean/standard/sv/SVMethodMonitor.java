package com.ai.appframe2.complex.mbean.standard.sv;

/**
 * 服务方法监控的开关
 */
public class SVMethodMonitor {
	/** 服务日志是否记录CPU时间 */
	public static boolean IS_CPU_TIME = false;
}
