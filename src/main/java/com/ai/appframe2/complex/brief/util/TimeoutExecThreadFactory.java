/*
 * Creates daemon threads for the pool that runs methods under a timeout. Each thread is named with
 * a counter so it can be seen in thread dumps.
 */
package com.ai.appframe2.complex.brief.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 方法超时执行线程池的线程工厂: 命名的守护线程
 */
public class TimeoutExecThreadFactory implements ThreadFactory {
	/**
	 * Static, so the numbering is shared by all factory instances and never restarts within a JVM.
	 */
	private static final AtomicInteger COUNT = new AtomicInteger(0);

	public Thread newThread(Runnable r) {
		// Names count up from 1, giving "MethodExeTimeout-1", then "MethodExeTimeout-2", and so
		// on.
		Thread t = new Thread(r, "MethodExeTimeout-" + COUNT.incrementAndGet());
		// Daemon threads do not keep the JVM alive after the application threads end.
		t.setDaemon(true);
		return t;
	}
}
