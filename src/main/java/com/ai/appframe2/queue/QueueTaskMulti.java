package com.ai.appframe2.queue;

/**
 * 一次处理多个任务
 */
public interface QueueTaskMulti extends QueueTaskBase {
	/** @return true表示处理成功 */
	public boolean execute(Object[] taskIds) throws Exception;
}
