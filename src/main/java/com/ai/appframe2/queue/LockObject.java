/*
 * Counts active scheduling threads under its own monitor, and offers a timed wait and notifyAll on
 * that same monitor.
 */
package com.ai.appframe2.queue;

/**
 * 调度线程的计数与等待: 最后一个取不到任务的线程负责从数据库装载任务
 */
class LockObject {
	/** 等待的最长时间, 使停止调度后等待中的线程也能退出 */
	static final long WAIT_TIME = 1000;

	private int threadNum = 0;

	LockObject() {
	}

	synchronized void addThread() {
		threadNum++;
	}

	synchronized void realseThread() {
		threadNum--;
	}

	/**
	 * 不是最后一个活动线程时减少计数并返回true, 否则返回false
	 */
	synchronized boolean realseThreadButNotLast() {
		// With threadNum 3 the call leaves 2 and returns true; with 1 it returns false and keeps
		// the count, marking the caller as the last thread.
		if (threadNum > 1) {
			threadNum--;
			return true;
		}
		return false;
	}

	synchronized void notifyOtherThread() {
		notifyAll();
	}

	synchronized void waitCurrentThread() throws InterruptedException {
		wait(WAIT_TIME);
	}
}
