/*
 * Coordinates several scheduling servers that share the queues of one task type, using two tables.
 * QUEUE_SCHEDULE_SERVER holds one heartbeat row per live server, and QUEUE_SCHEDULE_LIST holds one
 * row per queue with its owning server and any requested new owner. Construction registers this
 * server, runs a first assignment, then starts a timer. refreshScheduleServer renews the heartbeat
 * and calls assignQueue2ScheduleServer, which purges stale servers and deals queues round-robin,
 * only marking REQUEST_SERVER on a queue another server owns. reloadScheduleQueue, reached through
 * getCurrentScheduleQueue at most every 30 seconds, completes such handoffs and caches the queues
 * this server owns.
 */
package com.ai.appframe2.queue;

import com.ai.appframe2.bo.SysdateManager;
import com.ai.appframe2.bo.dialect.DialectFactory;
import com.ai.appframe2.common.DataType;
import com.ai.appframe2.common.ServiceManager;
import com.ai.appframe2.common.Util;
import com.ai.appframe2.monitor.trace.ITraceManager;
import com.ai.appframe2.monitor.trace.TraceManagerFactory;
import com.ai.appframe2.multicenter.CenterFactory;
import com.ai.appframe2.multicenter.CenterInfo;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 实现对某种类型任务的队列的调度管理。
 * 可以初始化多个该实例来管理多个不同类型任务。对于同一种类型任务只能初始化一个该实例
 * 逻辑：
 * 	启动一个Timer每隔SERVER_REFRESH_INTERVAL(默认1分钟)刷新一次当前调度服务的心跳表，同时重新进行队列分配。
 *  如果调度表数量大于队列表数量，则会出现调度资源的浪费。
 */
public class QueueManager {

    private static transient Log log = LogFactory.getLog(QueueManager.class);

	//数据库连接
	private String S_TRANSACTION_CONN_NAME="";
	/*
	 * 服务器刷新间隔
	 */
	private static long S_SERVER_REFRESH_INTERVAL = 60000;//一分钟
	/*
	 * 最大死亡间隔
	 */
	private static double S_SERVER_DEAD_INTERVAL = Math.floor(2.0833333333333333E06) / 1E09;
	/*
	 * DB2下的最大的死亡间隔，默认为3分钟
	 */
	private static double S_SERVER_DEAD_INTERVAL_DB2 = 180.0;
	/**
	 * 当前调度服务器Id
	 */
	protected String S_SCHEDULE_SERVER_ID = "";
	/*
	 * 当前调度队列重新加载时间间隔
	 */
	private long S_RELOAD_QUEUE_INTERVAL = 30000;//三十秒
	/**
	 * Zero until the first reload, so the first getCurrentScheduleQueue call always reloads; it is
	 * set after every reload attempt, failed ones included.
	 */
	private  long S_LAST_RELOAD_QUEUE_TIME = 0;//记录上次重新加载时间
	//当前调度任务类型
	protected String taskType;
	//任务服务队列总数
	protected int taskQueueNum = -1;
	//当前服务器用来处理任务的线程数目
	protected int dealThreadNum = -1;
	//当前服务器应该进行处理的队列的ID列表
	private List currentQueue = new ArrayList();
	//当前服务器应该进行处理的队列的ID列表，用逗号分隔
	private String currentQueueNames = "TASKID:";
  //定义Timer
  final Timer m_refresh_server_timer = new java.util.Timer();
  /**
   * Created in the constructor from the server ID; every trace check and trace message goes
   * through it, and stopSchedule removes it from the factory.
   */
  protected ITraceManager traceManager;
  /**
   * Stays null unless a non-blank center ID or a non-empty district ID was given; when set,
   * createScheduleServer pushes it around its database work.
   */
  CenterInfo centerInfo = null;
  /**
   * Set once on registration and reused when refreshScheduleServer reinserts a lost row, so
   * CREATE_DATE, and with it this server's place in the round-robin order, stays the same.
   */
  protected Timestamp m_startTime = null;

	/**
	 * The SQL string fields declared at the end are instance initializers, so they are already set
	 * when this body calls createScheduleServer. Order matters here: the server ID must exist
	 * before the trace manager and the insert use it, and registration plus first assignment
	 * finish before the timer starts.
	 */
	public QueueManager(String aTaskType,String aDataSource,String centerId,String districtId,int aDealThreadNum) throws Exception {
    taskType = aTaskType;
    S_TRANSACTION_CONN_NAME = aDataSource;
    if ((centerId != null && centerId.trim().length() > 0) 
        || (districtId != null && districtId.length() > 0)) {
      centerInfo = new CenterInfo(centerId,districtId);
    }
    dealThreadNum = aDealThreadNum;
    //Scheduling server ID is the task type followed by a random number
    S_SCHEDULE_SERVER_ID = taskType + "-"+Math.abs((new Random(hashCode() ^ System.currentTimeMillis())).nextInt());
    traceManager = TraceManagerFactory.createTraceManager(S_SCHEDULE_SERVER_ID,"QueueSchedule");
    createScheduleServer();
    //启动定时更新服务器Timer
    m_refresh_server_timer.schedule(
          new RefreshQueueManagerServerTimerTask(this),
          new Date(System.currentTimeMillis()),
          S_SERVER_REFRESH_INTERVAL);
	}
  /**
   * 停止调度
   */
	public void stopSchedule(){
    // Cancelling the timer stops further scheduled runs; rows already written to the tables are
    // left as they are.
    m_refresh_server_timer.cancel();
    TraceManagerFactory.removeTraceManager(traceManager);
	}

	/**
	 * Deletes every server row of the given task type and unassigns all its queues in one
	 * transaction; any failure is logged and rolled back, not rethrown.
	 */
	public void clearScheduleInfo(String taskType) throws Exception{
		Connection conn = null;
		ServiceManager.getSession().startTransaction();
	   	try {
			conn = ServiceManager.getSession().getConnection(QueueUtil.getTransActionConnName(S_TRANSACTION_CONN_NAME));
			String sql = "delete QUEUE_SCHEDULE_SERVER WHERE TASK_TYPE = ? ";
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1,taskType);
			stmt.executeUpdate();
			stmt.close();

			sql = "update  QUEUE_SCHEDULE_LIST set \"CURRENT_SERVER\" = NULL,REQUEST_SERVER = NULL WHERE TASK_TYPE = ?";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1,taskType);
			stmt.executeUpdate();
			stmt.close();
			conn.close();
	      ServiceManager.getSession().commitTransaction();
	    } 
	    catch (Throwable e) {
	        log.error(e.getMessage(),e);
	        ServiceManager.getSession().rollbackTransaction();
	    }
	}
	/**
	 * Only reads, so the transaction is always rolled back in finally; assignQueue2ScheduleServer
	 * calls it for trace output before and after dealing.
	 */
	public void printScheduleInfo(String taskType) throws Exception{
		Connection conn = null;
		ServiceManager.getSession().startTransaction();
	   	try {
			conn = ServiceManager.getSession().getConnection(QueueUtil.getTransActionConnName(S_TRANSACTION_CONN_NAME));
			//输出QUEUE_SCHEDULE_SERVER表
			String sql = "select * from QUEUE_SCHEDULE_SERVER WHERE TASK_TYPE = ? ORDER BY CREATE_DATE ";
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1,taskType);
			ResultSet set = stmt.executeQuery();
			while(set.next()){
				printTraceInfo(
					set.getString("SERVER_ID") + "\t" + DataType.transferToString(set.getDate("CREATE_DATE"),"DateTime"));
			}
			set.close();
			stmt.close();
			//输出QUEUE_SCHEDULE_LIST表
			sql = "select * from QUEUE_SCHEDULE_LIST WHERE TASK_TYPE = ? ORDER BY TASK_ID ";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1,taskType);
			set = stmt.executeQuery();
			while(set.next()){
				printTraceInfo(
					set.getString("TASK_ID") + "\t" + set.getString("TASK_TYPE") +"\t"+ set.getString("CURRENT_SERVER") +"\t"+ set.getString("REQUEST_SERVER"));
			}
			set.close();
			stmt.close();
	    } 
	    finally {
			if(conn!= null){
				conn.close();
			}
	    	ServiceManager.getSession().rollbackTransaction();
	    }
	}
  /**
   * Create a record in the dispatch server table.
   */
	public void createScheduleServer() throws Exception{
	  try {
	    // The pushed center info is popped in the outer finally, even when
	    // assignQueue2ScheduleServer throws.
	    if (centerInfo != null) {
	      CenterFactory.pushCenterInfoDirect(centerInfo);
	    }
		  ServiceManager.getSession().startTransaction();
	    try {
	    	m_startTime = new Timestamp(SysdateManager.getCurrentTimeMillis());
	    	Connection conn = ServiceManager.getSession().getConnection(QueueUtil.getTransActionConnName(S_TRANSACTION_CONN_NAME));
	    	///Insert scheduling server record
	    	String sql = SQL_INSERT;
	    	// DB2, compared case-insensitively, gets the statement using CURRENT TIMESTAMP; any
	    	// other type, or a null type, uses the SYSDATE form.
	    	String dbtype = DialectFactory.getDialect().getDatabaseType();
	    	if(dbtype != null && dbtype.equalsIgnoreCase("DB2")){
	    		sql = SQL_INSERT_DB2;
	    	}
	    	PreparedStatement stmt = conn.prepareStatement(sql);
	    	stmt.setString(1,S_SCHEDULE_SERVER_ID);
	    	// Parameter order matches the column list shared by SQL_INSERT and SQL_INSERT_DB2;
	    	// LAST_MODIFY_DATE is filled by the database clock.
	    	stmt.setString(2,Util.getLocalIP());
	    	stmt.setString(3,this.taskType);
	    	stmt.setInt(4,this.dealThreadNum);
	    	stmt.setTimestamp(5,m_startTime);
	    	stmt.executeUpdate();
	    	stmt.close();
	    	conn.close();
	        ServiceManager.getSession().commitTransaction();
	    	log.info(AppframeLocaleFactory.getResource("com.ai.appframe2.queue.QueueManager.schedule_info",new String[]{S_SCHEDULE_SERVER_ID,Util.getLocalIP(),this.taskType}));
	    } 
	    catch (Throwable e) {
	        log.error(e.getMessage(),e);
	        ServiceManager.getSession().rollbackTransaction();
	    }
	    ///Start assigning scheduling queues
	    assignQueue2ScheduleServer();
	  }
	  finally {
	    if (centerInfo != null) {
	      CenterFactory.popCenterInfo();
	    }
	  }
	}

	/**
	 * Works in three separate transactions: purge stale servers, unassign queues whose server is
	 * gone, then deal queues out. Each step logs and rolls back its own failure, so later steps
	 * still run on whatever the earlier ones left.
	 */
	public void assignQueue2ScheduleServer() throws Exception{
  	if(isTrace()){
  		printTraceInfo("Started to re-allocate dispatch queue");
  	}
    ServiceManager.getSession().startTransaction();
    try {
    	Connection conn = ServiceManager.getSession().getConnection(QueueUtil.getTransActionConnName(S_TRANSACTION_CONN_NAME));
    	///Delete the scheduling server for all expired tasks
    	String sql = SQL_DELETE;
    	String dbtype = DialectFactory.getDialect().getDatabaseType();
    	if(dbtype != null && dbtype.equalsIgnoreCase("DB2")){
    		// On DB2 the appended expression gives elapsed seconds, the day difference times 86400
    		// plus the midnight-seconds difference, compared with 180.0; SERVER_ID <> ? keeps this
    		// server's own row.
    		sql = SQL_DELETE_DB2 + S_SERVER_DEAD_INTERVAL_DB2;
    	}
    	else{
    		// The dead interval is appended as text to the SQL, so its unit is whatever SYSDATE
    		// minus LAST_MODIFY_DATE yields in the database.
    		sql = SQL_DELETE + S_SERVER_DEAD_INTERVAL;
    	}
    	PreparedStatement stmt = conn.prepareStatement(sql);
    	stmt.setString(1,this.taskType);
    	stmt.setString(2,S_SCHEDULE_SERVER_ID);
      stmt.executeUpdate();
      stmt.close();
    	conn.close();
      ServiceManager.getSession().commitTransaction();
    } 
    catch (Throwable e) {
        log.error(e.getMessage(),e);
        ServiceManager.getSession().rollbackTransaction();
    }
    if(isTrace()){
    	printTraceInfo("The redistribution of the situation prior to:");
    	printScheduleInfo(this.taskType);
    }
  	//将不存在的调度服务器排除
  	List listServer = new ArrayList();
    ServiceManager.getSession().startTransaction();
    try {
    	Connection conn = ServiceManager.getSession().getConnection(QueueUtil.getTransActionConnName(S_TRANSACTION_CONN_NAME));
    	// Only rows left after the purge count as live servers, this server's own row included.
    	String sql = "SELECT SERVER_ID FROM  QUEUE_SCHEDULE_SERVER WHERE TASK_TYPE = ? ORDER BY CREATE_DATE";
    	PreparedStatement stmt = conn.prepareStatement(sql);
    	stmt.setString(1,this.taskType);
    	ResultSet set = stmt.executeQuery();
    	// Builds one placeholder per live server, e.g. three servers give ?,?,? for the NOT IN
    	// list; listServer keeps them in CREATE_DATE order, the order used for dealing.
    	boolean isFirst = true;
    	String inWhere = "";
    	while(set.next()){
    		if(!isFirst){
    			inWhere = inWhere + ",";
    		}
    		else{
    			isFirst = false;
    		}
    		inWhere = inWhere + "?";
    		listServer.add(set.getString("SERVER_ID"));
    	}
    	set.close();
    	stmt.close();
    	// This exception is caught by the Throwable handler below and rolled back; the empty
    	// listServer then makes the method return before dealing.
    	if(inWhere.equals("")){
    		throw new Exception("No scheduling queue, task_type:" + this.taskType);
    	}
    	// Rows whose CURRENT_SERVER is already NULL are not matched, since NULL NOT IN yields
    	// unknown in SQL, but they need no change.
    	sql = " UPDATE QUEUE_SCHEDULE_LIST SET \"CURRENT_SERVER\" = null, REQUEST_SERVER = NULL " +
    			" WHERE TASK_TYPE = ? AND \"CURRENT_SERVER\" not in ("+inWhere+")";
    	stmt = conn.prepareStatement(sql);
    	stmt.setString(1,this.taskType);
    	for(int i=0;i<listServer.size();i++){
    		// Parameter 1 is the task type, so server IDs start at index 2.
    		stmt.setString(i+2,(String)listServer.get(i));
    	}
    	stmt.executeUpdate();
    	stmt.close();
    	conn.close();
      ServiceManager.getSession().commitTransaction();
    } 
    catch (Throwable e) {
        log.error(e.getMessage(),e);
        ServiceManager.getSession().rollbackTransaction();
    }
    if(listServer.size() == 0){
    	log.info(AppframeLocaleFactory.getResource("com.ai.appframe2.queue.QueueManager.no_schedule"));
    	if(isTrace()){
    		printTraceInfo(AppframeLocaleFactory.getResource("com.ai.appframe2.queue.QueueManager.no_schedule"));
    	}
    	return;
    }
    ServiceManager.getSession().startTransaction();
    try {
    	Connection conn = ServiceManager.getSession().getConnection(QueueUtil.getTransActionConnName(S_TRANSACTION_CONN_NAME));
    	// FOR UPDATE locks the queue rows for the rest of this transaction while they are
    	// rewritten.
    	String sqlQueue = " SELECT TASK_ID,\"CURRENT_SERVER\",REQUEST_SERVER FROM QUEUE_SCHEDULE_LIST " +
    			" WHERE TASK_TYPE = ? ORDER BY TASK_ID FOR UPDATE";
    	PreparedStatement stmtQueue = conn.prepareStatement(sqlQueue);
    	stmtQueue.setString(1,this.taskType);
    	ResultSet setQueue = stmtQueue.executeQuery();
    	int point = 0;//Currently assigned server ID mark
    	int taskCount = 0;//The total number of tasks assigned
    	// Round-robin: queue rows in TASK_ID order go to servers in CREATE_DATE order, wrapping to
    	// the first. With servers A, B, C and five queues the targets are A, B, C, A, B.
    	while(setQueue.next()){
    		PreparedStatement stmtUpdateQueue = null;
    		String sqlModifyQueue = "";
    		//If the queue hasn't been assigned to the scheduling server, the assignment needs to be re-assigned.
    		if(setQueue.getString("CURRENT_SERVER") == null){
    			sqlModifyQueue = " UPDATE QUEUE_SCHEDULE_LIST SET \"CURRENT_SERVER\" = ? " +
    					" WHERE TASK_ID = ?  and TASK_TYPE = ?";
    			stmtUpdateQueue = conn.prepareStatement(sqlModifyQueue);
    			stmtUpdateQueue.setString(1,(String)listServer.get(point));
    			stmtUpdateQueue.setString(2,setQueue.getString("TASK_ID"));
    	    	stmtUpdateQueue.setString(3,this.taskType);
    	    	stmtUpdateQueue.executeUpdate();
    			stmtUpdateQueue.close();
			}
    		//If the scheduling server has changed, set the requesting scheduler.
    		else if(!((String)listServer.get(point)).equals(setQueue.getString("CURRENT_SERVER"))){
    			sqlModifyQueue = " UPDATE QUEUE_SCHEDULE_LIST SET REQUEST_SERVER = ? " +
    					" WHERE TASK_ID = ? AND TASK_TYPE = ? ";
    			stmtUpdateQueue = conn.prepareStatement(sqlModifyQueue);
    			stmtUpdateQueue.setString(1,(String)listServer.get(point));
    			stmtUpdateQueue.setString(2,setQueue.getString("TASK_ID"));
    	    	stmtUpdateQueue.setString(3,this.taskType);
    	    	stmtUpdateQueue.executeUpdate();
    			stmtUpdateQueue.close();
    		}
    		taskCount++;
    		if(point < (listServer.size() -1 )){//If not the last server, continue to the next server
    			point++;
    		}
    		else{
    			point = 0;
    		}
    	}
    	setQueue.close();
    	stmtQueue.close();
    	conn.close();
    	
		// Both checks only log: no queue rows at all, or fewer queues than live servers, which
		// leaves some servers with nothing to process.
		if(taskCount == 0){
			log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.queue.QueueManager.queue_config_error",new String[]{this.taskType}));
		}
		if(taskCount < listServer.size()){
			log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.queue.QueueManager.schedule_num_bigger_than_tasklist",new String[]{this.taskType}));
		}
      ServiceManager.getSession().commitTransaction();
    } 
    catch (Throwable e) {
        log.error(e.getMessage(),e);
        ServiceManager.getSession().rollbackTransaction();
    }
    if(isTrace()){
    	printTraceInfo("After the distribution: ");
    	printScheduleInfo(this.taskType);
    	printTraceInfo("End of the distribution of scheduling queue.");
    }
	}
	
	/**
   * Refresh dispatch server information
   */
	public void refreshScheduleServer() throws Exception{
		// Heartbeat first, then a full reassignment, so every refresh also redistributes queues.
		if(isTrace()){
			printTraceInfo("Start Refresh queue scheduling server information.");
		}
	  ServiceManager.getSession().startTransaction();
	  try {
	  	Connection conn = ServiceManager.getSession().getConnection(QueueUtil.getTransActionConnName(S_TRANSACTION_CONN_NAME));
	  	///Update the last renewal time of this scheduled server
	  	String sql = SQL_UPDATE;
	  	String dbtype = DialectFactory.getDialect().getDatabaseType();
	  	if(dbtype != null && dbtype.equalsIgnoreCase("DB2")){
	  		sql = SQL_UPDATE_DB2;
	  	}
	  	PreparedStatement stmt = conn.prepareStatement(sql);
	  	stmt.setString(1,S_SCHEDULE_SERVER_ID);
	  	int count = stmt.executeUpdate();
	  	stmt.close();
	  	// No row updated means this server's row is gone, for instance purged as stale by another
	  	// server; it is reinserted with the original m_startTime.
	  	if(count == 0){//The scheduling server does not exist
	    	///Insert scheduling server records
	    	sql = SQL_INSERT;
	    	if(dbtype != null && dbtype.equalsIgnoreCase("DB2")){
	    		sql = SQL_INSERT_DB2;
	    	}
	    	stmt = conn.prepareStatement(sql);
	    	stmt.setString(1,S_SCHEDULE_SERVER_ID);
	    	stmt.setString(2,Util.getLocalIP());
	    	stmt.setString(3,this.taskType);
	    	stmt.setInt(4,this.dealThreadNum);
	    	stmt.setTimestamp(5,m_startTime);
	    	stmt.executeUpdate();
	    	stmt.close();
	    	log.info(AppframeLocaleFactory.getResource("com.ai.appframe2.queue.QueueManager.schedule_server_info_error",new String[]{S_SCHEDULE_SERVER_ID,Util.getLocalIP(),this.taskType}));
	  	}
	  	else {
	  		log.info(AppframeLocaleFactory.getResource("com.ai.appframe2.queue.QueueManager.refresh_schedule",new String[]{S_SCHEDULE_SERVER_ID}));
	  	}
      conn.close();
      ServiceManager.getSession().commitTransaction();
	  } 
	  catch (Throwable e) {
	    log.error(e.getMessage(),e);
	    ServiceManager.getSession().rollbackTransaction();
	  }
	  if(isTrace()){
	  	printTraceInfo("End of the refresh queue scheduling server information.");
	  }
	  assignQueue2ScheduleServer();
	}

	/**
	 * It first gives up each queue of this server that another server has requested, then counts
	 * the task type's queues and loads the ones this server still owns.
	 */
	public void reloadScheduleQueue() throws Exception{
		if(isTrace()){
			printTraceInfo("To re-load the current queue server management");
		}
    ServiceManager.getSession().startTransaction();
    try {
    	Connection conn = ServiceManager.getSession().getConnection(QueueUtil.getTransActionConnName(S_TRANSACTION_CONN_NAME));
    	///If the scheduling server requests to modify the scheduling queue information, the scheduling server is modified with the REQUEST
    	String sql = "";
    	PreparedStatement stmt = null;
    	// Completes the handoff marked by assignQueue2ScheduleServer: the requester becomes
    	// CURRENT_SERVER and the request is cleared.
    	sql = " UPDATE QUEUE_SCHEDULE_LIST  SET \"CURRENT_SERVER\" = REQUEST_SERVER, REQUEST_SERVER = NULL " +
    			" WHERE \"CURRENT_SERVER\" = ?  AND TASK_TYPE =  ? AND REQUEST_SERVER IS NOT NULL ";
    	stmt = conn.prepareStatement(sql);
    	stmt.setString(1,S_SCHEDULE_SERVER_ID);
    	stmt.setString(2,this.taskType);
    	stmt.executeUpdate();
    	stmt.close();
    	///Get the number of tasks in the current task queue.
    	sql = "select count(*) as num from QUEUE_SCHEDULE_LIST WHERE TASK_TYPE = ? ";
    	stmt = conn.prepareStatement(sql);
    	stmt.setString(1,this.taskType);
    	ResultSet set = stmt.executeQuery();
    	set.next();
    	taskQueueNum = set.getInt("num");
    	set.close();
    	stmt.close();
    	///If there is no task queue, the dispatcher will not load the task queue.
    	if(taskQueueNum <= 0 ){
    		conn.close();
    		throw new Exception("There is no tasklist for task type:"+this.taskType+",Please check data in table QUEUE_SCHEDULE_LIST");
    	}
    	///Take out the current scheduling server's queue
    	sql = " SELECT TASK_ID FROM QUEUE_SCHEDULE_LIST  WHERE \"CURRENT_SERVER\" = ?  AND TASK_TYPE = ? ORDER BY TASK_ID ";
    	stmt = conn.prepareStatement(sql);
    	stmt.setString(1,S_SCHEDULE_SERVER_ID);
    	stmt.setString(2,this.taskType);
    	set = stmt.executeQuery();
    	this.currentQueue.clear();
    	while(set.next()){
    		this.currentQueue.add(set.getString("TASK_ID"));
    	}
    	set.close();
    	stmt.close();
    	conn.close();
      ServiceManager.getSession().commitTransaction();
    } 
    catch (Throwable e) {
        log.error(e.getMessage(),e);
        ServiceManager.getSession().rollbackTransaction();
    }
    // Stamped even after a failure, so a failing reload is retried only after another
    // S_RELOAD_QUEUE_INTERVAL.
    S_LAST_RELOAD_QUEUE_TIME = System.currentTimeMillis();
    currentQueueNames = "";
    // Joins IDs with commas, e.g. queues 3 and 7 give 3,7; an empty list gives an empty string,
    // replacing the initial TASKID: value.
    for(int i=0;i<currentQueue.size();i++){
    	if(i>0){
    		currentQueueNames = currentQueueNames + ",";
    	}
    	currentQueueNames = currentQueueNames + currentQueue.get(i) ;
    }
    if(isTrace()){
    	String s = "Latest queue number:" + currentQueueNames;
    	printTraceInfo(s);
    	printTraceInfo("End of the load current server queue management");
    }
	}
	/**
	 * Stays -1 until a reload reaches the count query.
	 */
	public int getTaskQueueNum() {
		return taskQueueNum;
	}

	public List getCurrentScheduleQueue()throws Exception {
		///If the time of loading data exceeds a certain time, the reload server data is forced.
		if((System.currentTimeMillis() - this.S_LAST_RELOAD_QUEUE_TIME) > this.S_RELOAD_QUEUE_INTERVAL){
			reloadScheduleQueue();
		}
		// Returns the same list object each time; a later reload clears and refills it in place.
		return currentQueue;
	}

	public String getCurrentScheduleQueueNames() {
		return currentQueueNames;
	}

	public String getScheduleServerId() {
		return S_SCHEDULE_SERVER_ID;
	}

  private boolean isTrace(){
    return traceManager.isTrace();
  }
  private void printTraceInfo(String s){
    traceManager.printTraceInfo(s);
  }

  /**
   * Add a record to the dispatch server table
   */
  private String SQL_INSERT = "insert into QUEUE_SCHEDULE_SERVER" +
  "(SERVER_ID,SERVER_IP,TASK_TYPE,THREAD_NUM,CREATE_DATE,LAST_MODIFY_DATE)" +
  "VALUES(?,?,?,?,?,SYSDATE)";
  /**
   * Delete no longer active dispatch server
   */
  private String SQL_DELETE = "  DELETE FROM QUEUE_SCHEDULE_SERVER " +
  														"  WHERE TASK_TYPE = ? AND SERVER_ID <> ? " +
                              "   AND (SYSDATE - LAST_MODIFY_DATE) >  ";
  /**
   * Update scheduling server srvice time
   */
  private String SQL_UPDATE = " UPDATE QUEUE_SCHEDULE_SERVER SET" +
  												" LAST_MODIFY_DATE =  SYSDATE WHERE SERVER_ID = ? ";

  /**
   * Add a record to the dispatch server table
   */
  private String SQL_INSERT_DB2 = "insert into QUEUE_SCHEDULE_SERVER" +
  "(SERVER_ID,SERVER_IP,TASK_TYPE,THREAD_NUM,CREATE_DATE,LAST_MODIFY_DATE)" +
  "VALUES(?,?,?,?,?,CURRENT TIMESTAMP)";
  /**
   * Delete obsolete dispatch server
   */
  private String SQL_DELETE_DB2 = "  DELETE FROM QUEUE_SCHEDULE_SERVER " +
  														"  WHERE TASK_TYPE = ? AND SERVER_ID <> ? " +
                              "   AND ((DAYS(CURRENT TIMESTAMP) - DAYS(LAST_MODIFY_DATE)) * 86400 + MIDNIGHT_SECONDS(CURRENT TIMESTAMP) - MIDNIGHT_SECONDS(LAST_MODIFY_DATE)) > "; //默认为3分钟
  /**
   * Update scheduling server the latest renewal time
   */
  private String SQL_UPDATE_DB2 = " UPDATE QUEUE_SCHEDULE_SERVER SET" +
  												" LAST_MODIFY_DATE = CURRENT TIMESTAMP WHERE SERVER_ID = ? ";
}
