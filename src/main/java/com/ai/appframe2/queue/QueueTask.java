package com.ai.appframe2.queue;

/**
 * 一次处理一个任务
 */
public interface QueueTask extends QueueTaskBase {
	/** @return true表示处理成功 */
	public boolean execute(Object taskId) throws Exception;
}
