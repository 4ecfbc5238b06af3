/*
 * Collects fetch, success and fail counts for one named, typed statistic point into a current
 * StatItem. On each call to statRun it closes that item into a bounded history list and adds the
 * item's totals to a running total. The constructor, start and setPeriod each hand a new
 * StatTimerTask to the factory with statPeriod, cancelling the previous task first where there is
 * one. The counter methods and statRun share the current item under the lock on this object. A
 * manager built with the stop permission flag removes itself from the factory once no data has
 * arrived for longer than the factory's removal period.
 */
package com.ai.appframe2.monitor.stat;

import com.ai.appframe2.bo.SysdateManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/*****************************************************************************************
 * 状态信息管理类
 ****************************************************************************************/
public class StatManagerImpl implements IStatManager {
    private static transient Log log = LogFactory.getLog(StatManagerImpl.class);

    /**
     * History is trimmed only after it grows past twice this value, and is then cut back to the
     * newest S_LIST_CAPACITY items.
     */
    protected int S_LIST_CAPACITY = 200;
    protected long statPeriod;
    protected long normalSpendTime = 3;
    
    protected String m_name = null;
    protected String m_type = null;

    // 针对相邻两次统计的统计信息列表
    protected List m_statList = null;

    protected StatItem m_currentItem = null;
    // 结算合计
    protected StatItem m_totalNum = null;
    protected StatTimerTask m_timerTask;
    /**
     * When false, the add methods and statRun return at once; stop clears it and start sets it
     * again.
     */
    boolean isRunning=true;
    
    /**
     * 如果统计started后,一直没有数据,就关闭统计
     */
    boolean isPermissionStop=false;	 
    
	/**
	 * 记录最后一次有统计数据的时间
	 */
    long lastHasStatDataTime=-1;
    
    /**
     * 是否可以停止
     */
	public   boolean canStop(){
		// Without the permission flag the manager never asks to be removed.
		if  (isPermissionStop){
			// True only when the time since the last period that held data exceeds the factory's
			// removal period; lastHasStatDataTime is -1 until start or a period with data sets it.
			if (SysdateManager.getCurrentTimeMillisNotInitial()-lastHasStatDataTime>StatManagerFactory.getInstance().getRemoveStatManagerPeriod())
				return true;
			else
				return false;		
		}else{
			return false;
		}			
		
	} 	

    /**
     * 只能由接口产生
     * @param name
     * @param type
     */
    protected StatManagerImpl(String name, String type, long aStatPeriod,long  aNormalSpendTime,boolean  aIsPermissionStop) {
                // Any failure while building the items or registering the timer task is rethrown
                // unchecked, so the constructor never returns a half-built manager.
                try {
			m_name = name;
			m_type = type;
			statPeriod=aStatPeriod;
			normalSpendTime=aNormalSpendTime;
			isPermissionStop=aIsPermissionStop;
			m_statList = Collections.synchronizedList(new ArrayList());
			m_currentItem = new StatItem(m_name, m_type,SysdateManager.getCurrentTimeMillisNotInitial());
                        m_totalNum = new StatItem(m_name, m_type,SysdateManager.getCurrentTimeMillisNotInitial());
                        m_timerTask = new StatTimerTask(this);
                        
                        // The task is handed to the factory together with statPeriod, and the task
                        // holds a reference to this manager.
                        StatManagerFactory.getInstance().addTimerTask(m_timerTask, statPeriod);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
    }

    public String getName() {
        return m_name;
    }

    public String getType() {
        return m_type;
    }

    public void start() {
        try {

			//清空结果
			m_statList.clear();
			// Resetting the last-data time makes the removal period count from this restart rather
			// than from older data.
			lastHasStatDataTime=SysdateManager.getCurrentTimeMillisNotInitial();
			//初始化currentItem
			m_currentItem = new StatItem(m_name, m_type,SysdateManager.getCurrentTimeMillisNotInitial());
			m_totalNum = new StatItem(m_name, m_type,SysdateManager.getCurrentTimeMillisNotInitial());
			//重新设置TimerTask

			m_timerTask.cancel();
			// The old task is cancelled before a new one is registered, so no earlier task of this
			// manager stays scheduled.
			m_timerTask = new StatTimerTask(this);
			StatManagerFactory.getInstance().addTimerTask(m_timerTask, statPeriod);
                        isRunning=true;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
    }

    /**
     * Cancels the timer and turns the add methods into no-ops; the history and totals collected so
     * far stay readable.
     */
    public void stop() {		
                m_timerTask.cancel();
                isRunning=false;
    }

    public void setCapacity(int aCapacity) {
        S_LIST_CAPACITY = aCapacity;
    }

    public void setPeriod(long aPeriod) {
        statPeriod = aPeriod;
        // When stopped, only the field changes, and the new period is used by the next start.
        if (isRunning){
            m_timerTask.cancel();
            m_timerTask = new StatTimerTask(this);
            StatManagerFactory.getInstance().addTimerTask(m_timerTask, statPeriod);
        }
    }
    
    public void addFetchNum(long num, String parent) {
        // The flag is checked before taking the lock, so calls on a stopped manager return without
        // waiting for it.
        if (!isRunning)
            return;
        synchronized (this) {
            m_currentItem.addFetchNum(num, parent);
        }
    }

    public void addSuccessNum(long num, long spendTime, String parent) {
        if (!isRunning)
            return;
        synchronized (this) {
            m_currentItem.addSuccessNum(num, spendTime, parent);
        }
    }

    public void addFailNum(long num, long spendTime, String parent) {
        if (!isRunning)
            return;
        synchronized (this) {
            m_currentItem.addFailNum(num, spendTime, parent);
        }
    }

    /**
     * Returns the result of cloneMe() on the running total that statRun accumulates.
     */
    public StatItem getTotalStatItem() {
        return m_totalNum.cloneMe();
    }

    public StatItem[] getStatItems() {
            return (StatItem[]) m_statList.toArray(new StatItem[0]);
    }
    public StatItem[] getLastStatItems(int num) {
        if (m_statList.size()<=0)
            return new StatItem[0];
        // Takes the newest num items; for example, with 3 items and num 5, startIndex is -2, is
        // clamped to 0, and all 3 are returned.
        int startIndex=m_statList.size()-num;
        if (startIndex<0) startIndex=0;
        return (StatItem[]) m_statList.subList(startIndex, m_statList.size()).toArray(new StatItem[0]);
    }    
    public void statRun() {
        if (!isRunning)
            return;
        StatItem persistent=null;
        synchronized (this) {
            try {

                    long tmpTime=SysdateManager.getCurrentTimeMillisNotInitial();
                    // A period counts as having data when its fetch, success and fail totals sum
                    // to more than zero.
                    if (m_currentItem.getTotal().fetNum+m_currentItem.getTotal().sucessNum+m_currentItem.getTotal().failNum>0) {
                        //记录时间
                        lastHasStatDataTime=tmpTime;
                        //设置结束时间。 
              			m_currentItem.setEndTime(tmpTime);
                        // 加入到一些列表中
              			persistent=m_currentItem;
                              m_statList.add(m_currentItem);
                              m_totalNum.addTotalData(m_currentItem.getTotal().getFetNum(), m_currentItem.getTotal().getSucessNum(), m_currentItem.getTotal().getFailNum(), m_currentItem.getTotal().getSpendTime());
                        // 初始化一个新的itemcurrent
                              m_currentItem = new StatItem(m_name, m_type,tmpTime);
                        // With capacity 200, trimming happens when the 401st item is added,
                        // keeping items 202 to 401, the newest 200.
                        if (m_statList.size() > S_LIST_CAPACITY*2) {
                            List tmpList = new ArrayList();
                            // The tail is copied out before clear because a subList view would be
                            // invalid once its backing list is cleared.
                            tmpList.addAll(m_statList.subList(m_statList.size()-S_LIST_CAPACITY, m_statList.size()));
                            m_statList.clear();
                            m_statList.addAll(tmpList);
                            
                        }                        
                    } else if (canStop()){
                        // Idle past the removal period with the permission flag set, the manager
                        // removes itself from the factory.
                        StatManagerFactory.getInstance().removeStatManager(this);
                    }else{
                        // Otherwise the empty item's start moves to now, so the next item with
                        // data only spans the time since the last run.
                        m_currentItem.setStartTime(tmpTime);
                    }

            } catch (Exception ex) {
              log.error(ex.getMessage(),ex);
            }

        }
        // Persisting happens after the lock is released, so counter calls are not blocked while
        // the closed item is handed to the factory.
        if (persistent!=null)
                StatManagerFactory.getInstance().persistent(persistent);
        

    }
}
