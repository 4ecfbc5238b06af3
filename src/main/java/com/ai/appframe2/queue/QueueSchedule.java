/*
 * Runs a pool of worker threads that take task ids from a shared in-memory list and pass them to a
 * user task. A QueueTask gets one id at a time; a QueueTaskMulti gets batches. The constructor
 * sets sizes, creates the QueueManager and the stat manager, and only then starts the threads, so
 * run() begins as soon as construction ends. The workers coordinate through m_lockObject. A worker
 * that finds the list empty either waits, or, when realseThreadButNotLast returns false, refills
 * the list via loadScheduleData and wakes the others. stopSchedule sets a volatile flag that each
 * worker checks before taking more work.
 */
package com.ai.appframe2.queue;

import com.ai.appframe2.bo.SysdateManager;
import com.ai.appframe2.common.Util;
import com.ai.appframe2.monitor.CallInfo;
import com.ai.appframe2.monitor.CallManager;
import com.ai.appframe2.monitor.ClientInfo;
import com.ai.appframe2.monitor.stat.IStatManager;
import com.ai.appframe2.monitor.stat.StatItem;
import com.ai.appframe2.monitor.stat.StatManagerFactory;
import com.ai.appframe2.monitor.trace.ITraceManager;
import com.ai.appframe2.multicenter.CenterFactory;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 消息队列实例：提供获取队列数据接口,并负责调用任务处理接口
 * 如果是单任务处理接口（即： QueueTask接口），则线程一次只获取一个任务进行处理；
 * 如果是多任务处理接口 （即：QueueTaskMulti接口），则线程一次获取多个任务进行处理
 * @see QueueTask
 * @see QueueTaskMulti  
 * @see Queue
 */
public class QueueSchedule implements Runnable
{
    private static transient Log log = LogFactory.getLog(QueueSchedule.class);

    protected static transient long S_TJ_PERIOD = 10 * 1000;

    /**
     * Number of worker threads. The constructor overwrites it with dealThreadNum.
     */
    protected int S_MAX_SCHEDULE_THREAD = 10;

    /**
     * Pause, in milliseconds, after a load finds nothing. The constructor takes seconds and
     * converts them.
     */
    protected long S_SCHEDULE_SLEEP_INTERVAL = 1 * 1000; // in milliseconds

    /**
     * Upper limit passed to queryTaskList on each load.
     */
    protected int fetchNum = 100; // number of tasks fetched every time

    /**
     * Batch size per execute call. It is forced to 1 when the task is a QueueTask.
     */
    protected int eachExecuteNum = 1; // number of tasks every time let each
                                      // object execute

    // To control the threads
    final LockObject m_lockObject = new LockObject();

    /**
     * 待处理的消息队列
     */
    protected List m_taskList = Collections.synchronizedList(new ArrayList());

    /**
     * 执行消息队列的对象</br> @see QueueManager
     */
    protected QueueManager m_manager;

    /**
     * 用户提供的任务处理接口
     * @see QueueTask
     * @see QueueTaskMulti   
     */
    protected QueueTaskBase m_queueTask;

    /**
     * Set from the task type in the constructor. It decides between getScheduleTaskId and
     * getScheduleTaskIdMulti, and which interface execute is cast to.
     */
    boolean isMutilTask = false;

    /**
     * Volatile so every worker sees the write from stopSchedule without taking a lock.
     */
    volatile boolean isStopSchedule = false;

    /**
     * Created in the constructor before any worker starts, because run() records every fetch,
     * success and failure here.
     */
    IStatManager statManager = null;

    /**
     * Taken from the QueueManager; isTrace and printTraceInfo delegate to it.
     */
    ITraceManager traceManager;

    /**
     * <pre>
     * 构造方法
     * </pre>
     * 
     * @param taskType
     *            任务类型
     * @param aQueueTask
     *            QueueTask接口实现类
     * @param dataSource
     *            数据库连接名称
     * @param centerId
     *            多中心id号
     * @param districtId
     *            队列适用的分区号
     * @param executeNum
     *            批量提交
     * @param dealThreadNum
     *            处理线程数量
     * @param aFetchNum
     *            每次抽取任务个数
     * @param sleepTime
     *            无任时,最大休息间隔
     * @throws Exception
     */
    public QueueSchedule(String taskType,
                         QueueTaskBase aQueueTask,
                         String dataSource,
                         String centerId,
                        String districtId, int executeNum,
                         int dealThreadNum, int aFetchNum, long sleepTime) throws Exception
    {
        this.S_MAX_SCHEDULE_THREAD = dealThreadNum;
        // Converts seconds to milliseconds, so a sleepTime of 5 gives a 5000 ms pause.
        this.S_SCHEDULE_SLEEP_INTERVAL = 1000 * sleepTime;
        this.eachExecuteNum = executeNum;
        this.fetchNum = aFetchNum;

        // The manager receives the thread count as well as the task type, datasource, center and
        // district.
        m_manager = new QueueManager(taskType, dataSource, centerId,
                 districtId, S_MAX_SCHEDULE_THREAD);
        this.traceManager = m_manager.traceManager;

        m_queueTask = aQueueTask;
        if (m_queueTask instanceof QueueTask)
        {
            // QueueTask handles one id per call, so an executeNum above 1 is warned about and then
            // reset to 1 below.
            if (this.eachExecuteNum > 1)
            {
                log
                        .warn(AppframeLocaleFactory
                                .getResource(
                                        "com.ai.appframe2.queue.QueueSchedule.set_executenum_warn",new String[]{String.valueOf(this.eachExecuteNum)}));
            }
            // With 10 threads, a fetchNum below 100 triggers this warning. The values are kept as
            // given.
            if (this.fetchNum < this.S_MAX_SCHEDULE_THREAD * 10)
            {
                log
                        .warn(AppframeLocaleFactory
                                .getResource(
                                        "com.ai.appframe2.queue.QueueSchedule.set_serverid_warn",new String[]{m_manager.S_SCHEDULE_SERVER_ID,
                                                String.valueOf(this.fetchNum),String.valueOf(this.S_MAX_SCHEDULE_THREAD)}));
            }
            isMutilTask = false;
            eachExecuteNum = 1;
        }
        else
        {
            // For batches the threshold scales with batch size: with executeNum 5 and 10 threads,
            // a fetchNum below 500 warns.
            if (fetchNum < eachExecuteNum * S_MAX_SCHEDULE_THREAD * 10)
            {
                log
                        .warn(AppframeLocaleFactory
                                .getResource(
                                        "com.ai.appframe2.queue.QueueSchedule.set_serverid_warn",new String[]{m_manager.S_SCHEDULE_SERVER_ID,
                                                String.valueOf(this.fetchNum),String.valueOf(this.S_MAX_SCHEDULE_THREAD)}));
            }
            isMutilTask = true;
        }
        // The stat manager is named from the server id and the task type, for example
        // "QUEUE_SCHEDULE:" followed by the type.
        statManager = StatManagerFactory.getInstance()
                .createStatManager(
                        m_manager.S_SCHEDULE_SERVER_ID,
                        "QUEUE_SCHEDULE:" + m_manager.taskType, false);
        // Workers start last, once every field that run() reads has been set.
        for (int i = 0; i < S_MAX_SCHEDULE_THREAD; i++)
        {
            startThread();
        }
    }

    /**
     * 关闭当前消息队列
     *
     */
    public void stopSchedule()
    {
        // The flag is set first so workers stop taking tasks at their next check. Then the stat
        // manager is stopped and unregistered, and the manager is stopped.
        isStopSchedule = true;
        statManager.stop();
        StatManagerFactory.getInstance().removeStatManager(statManager);
        m_manager.stopSchedule();
    }

    /**
     * 启动线程
     */
    private void startThread()
    {
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * 获取待处理的任务</br>
     * @return 当队列不空时,返回任务id
     *            <li> null   ,队列为空,应休眠</li>
     */
    public synchronized Object getScheduleTaskId()
    {
        // Synchronized so the size check and remove(0) happen as one step across workers. null
        // tells run() the list is empty.
        if (m_taskList.size() > 0)
        {
            return m_taskList.remove(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * 获取待处理的任务,每个线程获取多个任务</br>  
     * @return  当队列不空时,返回任务id数组:<li>Object[]类型 ,内容为任务id数组
     *            <li> null   ,队列为空,应休眠</li>
     */
    public synchronized Object[] getScheduleTaskIdMulti()
    {
        if (m_taskList.size() == 0)
        {
            return null;
        }
        // Takes the smaller of the list size and eachExecuteNum. With 7 ids queued and
        // eachExecuteNum 5, one call returns 5 ids and the next returns the remaining 2.
        int size = (m_taskList.size() > eachExecuteNum) ? eachExecuteNum : m_taskList
                .size();
        Object[] result = new Object[size];

        for (int i = 0; i < size; i++)
        {
            result[i] = m_taskList.remove(0);
        }

        return result;
    }

    /**
     * 从表中读取数据装入到M_TaskList
     * 
     * @return M_TaskList中数据量
     */
    protected int loadScheduleData()
    {
        List taskQueues = null;

        try
        {
            // Asks the manager which queues this server should serve. When none are returned, the
            // database is not queried and only a debug message is written.
            taskQueues = m_manager.getCurrentScheduleQueue();
            if (taskQueues.size() > 0 )
            {
                // Passes the manager's queue number, the current queue list and fetchNum as the
                // limit. The returned ids are appended to the shared list.
                List tmpList = this.m_queueTask.queryTaskList(m_manager
                        .getTaskQueueNum(), taskQueues, fetchNum);
                m_taskList.addAll(tmpList);
            }
            else if (log.isDebugEnabled())
            {
                log.debug(AppframeLocaleFactory
                        .getResource(
                                "com.ai.appframe2.queue.QueueSchedule.no_queues"));
            }

            // Records the list size as fetched tasks, only when it is positive.
            if (m_taskList.size() > 0)
            {
                statManager.addFetchNum(m_taskList.size(),
                        "com.ai.appframe2.queue.QueueSchedule.run");
            }
            // Returns the list size, or -1 on any Throwable. run() treats both 0 and -1 as nothing
            // loaded and sleeps.
            return m_taskList.size();
        }
        catch (Throwable ex)
        {
            log.error(AppframeLocaleFactory
                    .getResource(
                            "com.ai.appframe2.queue.QueueSchedule.no_tasks"),ex);
            return -1;
        }
    }

    public void run()
    {
        Object executeTask;
        int size = 0;
        // Keeps the thread's original name with the server id. Each rename below appends the
        // manager's current queue names to it.
        String orgiThreadName = "QS[" + m_manager.S_SCHEDULE_SERVER_ID + "]:"
                + Thread.currentThread().getName();
        Thread.currentThread().setName(
                orgiThreadName + "-"
                        + "TASKIDS["
                        + m_manager
                                .getCurrentScheduleQueueNames()
                        + "]");
        try
        {
            long startTime = 0;
            long sequence = 0;
            
            // Center info is pushed once per thread and popped in the outer finally when the
            // thread ends.
            if (m_manager.centerInfo != null)
                CenterFactory.pushCenterInfoDirect(m_manager.centerInfo);
           
            // One parent call is reused for every task. logPK plus the growing sequence gives each
            // call its own key, such as ip_threadname_1, then _2.
            CallInfo parentCallInfo = new CallInfo("com.ai.appframe2.queue.QueueSchedule.run", null);
            String ip = CallManager.getLocalHostIP();
            String logPK = ip + "_" + Thread.currentThread().getName() + "_";
            StringBuilder idsBuffer = new StringBuilder();
            while (true)
            {
                ClientInfo clientinfo = null;
                // Registers this worker as active before it takes tasks. Every way out of the
                // inner loop releases it again.
                this.m_lockObject.addThread();

                while (true)
                {
                    // On stop, the worker releases itself and notifies the others before
                    // returning. Each waiting worker then wakes, sees the flag and exits the same
                    // way.
                    if (isStopSchedule)
                    {
                        this.m_lockObject.realseThread();
                        this.m_lockObject.notifyOtherThread();

                        return;
                    }

                    if ( !isMutilTask)
                        executeTask = getScheduleTaskId();
                    else
                        executeTask = getScheduleTaskIdMulti();
                    if (executeTask == null)
                    {
                        if (isTrace())
                            printTraceInfo("Didnot get tasks.");
                        // When this returns false, this worker is the one that reloads from the
                        // database. Otherwise it waits for a notification.
                        if (!this.m_lockObject.realseThreadButNotLast())
                        {
                            if (isTrace())
                                printTraceInfo("Start to load tasks from db by last thread.");
                            size = 0;
                            try
                            {
                                // Short pause before querying the database.
                                Thread.currentThread().sleep(100);
                                startTime = SysdateManager
                                        .getCurrentTimeMillis();
                                sequence++;
                                clientinfo = new ClientInfo();
                                clientinfo.setClientIP(ip);
                                clientinfo.setCallPK(logPK + sequence);
                                clientinfo.setStartTime(startTime);
                      
                                // Client info and the parent call are set so that calls made
                                // during loading are traced under this key. The finally clears
                                // them even if loading throws.
                                CallManager.setClientInfo(clientinfo);
                                CallManager.pushCall(parentCallInfo);
                                size = loadScheduleData();
                            }
                            finally
                            {
                                CallManager.clear();
                            }
                            // Waiting workers are woken only when something was loaded. Otherwise
                            // this worker sleeps the full interval and then tries again.
                            if (size > 0)
                            {
                                if (isTrace())
                                    printTraceInfo("Loaded " + size
                                            + "tasks ,wark up all sleeping thread .");
                                this.m_lockObject.notifyOtherThread();
                            }
                            else
                            {
                                if (isTrace())
                                    printTraceInfo("Didnot load new tasks,begin to sleep:"
                                            + S_SCHEDULE_SLEEP_INTERVAL);
                                Thread.currentThread().sleep(S_SCHEDULE_SLEEP_INTERVAL);
                                if (isTrace())
                                    printTraceInfo("Sleep end");
                            }
                            // Releases this worker after loading or sleeping. The break below
                            // returns to the outer loop, which registers it again with addThread.
                            this.m_lockObject.realseThread();
                        }
                        else
                        {
                            if (isTrace())
                                printTraceInfo("not last thread,sleep");
                            // Blocks until the loading worker, or a stopping one, calls
                            // notifyOtherThread.
                            this.m_lockObject.waitCurrentThread();
                        }
                        // The name is refreshed because the manager's queue names may change
                        // between loads.
                        Thread.currentThread().setName(
                                orgiThreadName + "-"
                                        + "TASKIDS["
                                        + m_manager
                                                .getCurrentScheduleQueueNames()
                                        + "]");

                        break;
                    }
                    else
                    {
                        if (isTrace())
                        {
                            if (isMutilTask)
                            {
                                // The buffer is reused and cleared for each batch, and filled only
                                // while tracing is on.
                                idsBuffer.setLength(0);
                                for (int i = 0; i < ((Object[]) executeTask).length; i++)
                                {
                                    if (i > 0)
                                        idsBuffer.append(",");
                                    idsBuffer.append(((Object[]) executeTask)[i]);
                                }
                                printTraceInfo("Start to schedule: IDS="
                                        + idsBuffer.toString());
                            }
                            else
                                printTraceInfo("Start to schedule: ID ="
                                        + executeTask);
                        }
                        try
                        {
                            startTime = SysdateManager.getCurrentTimeMillis();
                            sequence++;
                            clientinfo = new ClientInfo();
                            clientinfo.setClientIP(ip);
                            clientinfo.setCallPK(logPK + sequence);
                            clientinfo.setStartTime(startTime);
                          
                            CallManager.setClientInfo(clientinfo);
                            CallManager.pushCall(parentCallInfo);
                            // execute returns a boolean: true counts one success and false counts
                            // one failure, each with the elapsed milliseconds.
                            if ( !isMutilTask)
                            {
                                if (((QueueTask) m_queueTask)
                                        .execute(executeTask))
                                {
                                    statManager
                                            .addSuccessNum(
                                                    1,
                                                    SysdateManager
                                                            .getCurrentTimeMillis()
                                                            - startTime,
                                                    "com.ai.appframe2.queue.QueueSchedule.run");
                                }
                                else
                                {
                                    statManager
                                            .addFailNum(
                                                    1,
                                                    SysdateManager
                                                            .getCurrentTimeMillis()
                                                            - startTime,
                                                    "com.ai.appframe2.queue.QueueSchedule.run");
                                }

                                if (isTrace())
                                {
                                    printTraceInfo("Schedule success: ID="
                                            + executeTask);
                                }
                            }
                            else
                            {
                                // A batch is counted as a whole: all of its ids succeed or all
                                // fail together.
                                if (((QueueTaskMulti) m_queueTask)
                                        .execute((Object[]) executeTask))
                                {
                                    statManager
                                            .addSuccessNum(
                                                    ((Object[]) executeTask).length,
                                                    SysdateManager
                                                            .getCurrentTimeMillis()
                                                            - startTime,
                                                    "com.ai.appframe2.queue.QueueSchedule.run");
                                }
                                else
                                {
                                    statManager
                                            .addFailNum(
                                                    ((Object[]) executeTask).length,
                                                    SysdateManager
                                                            .getCurrentTimeMillis()
                                                            - startTime,
                                                    "com.ai.appframe2.queue.QueueSchedule.run");
                                }
                                if (isTrace())
                                {
                                    printTraceInfo("Schedule success: IDS="
                                            + idsBuffer.toString());
                                }
                            }
                        }
                        catch (Throwable ex)
                        {
                            // A thrown error counts as a failure of one id or of the whole batch.
                            // It is then logged, and the worker goes on with the next task.
                            if ( !isMutilTask)
                            {
                                statManager.addFailNum(1, SysdateManager
                                        .getCurrentTimeMillis()
                                        - startTime,
                                        "com.ai.appframe2.queue.QueueSchedule.run");
                                if (isTrace())
                                {
                                    printTraceInfo("Schedule error: ID="
                                            + executeTask);
                                }
                            }
                            else
                            {
                                statManager.addFailNum(((Object[]) executeTask).length,
                                                SysdateManager
                                                        .getCurrentTimeMillis()
                                                        - startTime,
                                                "com.ai.appframe2.queue.QueueSchedule.run");
                                if (isTrace())
                                {
                                    printTraceInfo("Schedule error: IDS="
                                            + idsBuffer.toString());
                                }
                            }

                            log.error(
                                AppframeLocaleFactory
                                    .getResource(
                                          "com.ai.appframe2.queue.QueueSchedule.task_exe_error",new String[]
                                                                                     {String.valueOf(executeTask)}),
                                ex);
                        }
                        finally
                        {
                            // Cleared after every task so one task's client info and call stack do
                            // not carry into the next.
                            CallManager.clear();
                        }
                    }
                }
            }
        }
        catch (Throwable e)
        {
            // A Throwable that escapes the inner handling, such as an interruption during sleep,
            // ends this worker after being logged.
            log.error(e.getMessage(), e);
            return;
        }
        finally
        {
            // Pops the center info pushed at the start of run(), only if one was pushed.
            if (m_manager.centerInfo != null)
                CenterFactory.popCenterInfo();
        
        }
    }

    public String getScheduleServerId()
    {
        return m_manager.S_SCHEDULE_SERVER_ID;
    }

    public String toString()
    {
        return "Queue Schedule Server:" + m_manager.S_SCHEDULE_SERVER_ID
                + " Queue Task Type[" + m_manager.taskType + "] Thread["
                + S_MAX_SCHEDULE_THREAD + "] IP[" + Util.getLocalIP() + "]";
    }

    /**
     * 统计信息
     * 
     * @see com.ai.appframe2.monitor.stat.StatItem
     * @return 任务总的统计信息
     */
    public StatItem getTotalStatItem()
    {
        return statManager.getTotalStatItem();
    }

    /**
     * 统计信息
     * 
     * @see com.ai.appframe2.monitor.stat.StatItem
     * @return 按任务方法分类的统计信息
     */
    public StatItem[] getStatItems()
    {
        return statManager.getStatItems();
    }

    /**
     * Returns the start time kept by the manager.
     */
    public Timestamp getStartTime()
    {
        return m_manager.m_startTime;
    }

    private boolean isTrace()
    {
        return this.traceManager.isTrace();
    }

    private void printTraceInfo(String s)
    {
        this.traceManager.printTraceInfo(s);
    }

    public ITraceManager getTrancManager()
    {
        return traceManager;
    }

}
