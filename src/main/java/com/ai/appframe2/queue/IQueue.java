/*
 * Exposes a queue's bean name, task type and start flag, and lets callers start or stop its
 * schedule.
 */
package com.ai.appframe2.queue;

/**
 * 一个配置的消息队列
 */
public interface IQueue {
	public String getBeanName();

	public String getTaskTypeName();

	public boolean isStart();

	public void startSchedule();

	public void stopSchedule();
}
