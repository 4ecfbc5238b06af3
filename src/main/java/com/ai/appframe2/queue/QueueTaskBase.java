package com.ai.appframe2.queue;

import java.util.List;

/**
 * 应用提供的任务接口: 按队列号取任务
 */
public interface QueueTaskBase {
	/**
	 * @param taskQueueNum 队列总数
	 * @param queueIds 当前调度服务器负责的队列号(QUEUE_SCHEDULE_LIST.TASK_ID)
	 * @param fetchNum 最多取多少个任务
	 * @return 任务id列表
	 */
	public List queryTaskList(int taskQueueNum, List queueIds, int fetchNum) throws Exception;
}
