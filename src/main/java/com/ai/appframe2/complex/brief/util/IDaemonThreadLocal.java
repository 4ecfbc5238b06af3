package com.ai.appframe2.complex.brief.util;

/**
 * 扩展的线程变量对象 (_DAEMON_CUST_OBJECT_CLASS)
 */
public interface IDaemonThreadLocal {
}
