/*
 * Lazily builds one shared holder that reads the CUSTOM_SQL_MONITOR config item, loads the named
 * class by reflection and, if it implements ICustomSQLMonitor, instantiates it. Callers forward
 * SQL timings through cost, which does nothing while no monitor exists. Any config, loading,
 * type-check or instantiation failure is logged and leaves monitoring off without throwing.
 */
package com.ai.appframe2.complex.mbean.standard.sql;

import com.ai.appframe2.common.AIConfigManager;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 自定义JDBC SQL监控处理器持有类
 */
public class CustomSQLMonitorHolder {

	private static final transient Log LOGGER = LogFactory.getLog(CustomSQLMonitorHolder.class);

	/**
	 * Volatile so double-checked locking publishes a fully built holder.
	 */
	private static volatile CustomSQLMonitorHolder INSTANCE = null;
	
	private static final Object LOCKER = new Object();
	
	/**
	 * Stays null unless init succeeds; cost and isCustomEnable both depend on it.
	 */
	private ICustomSQLMonitor customMonitor = null;
	
	private CustomSQLMonitorHolder(){
		
	}
	
	public static CustomSQLMonitorHolder getInstance(){
		if(INSTANCE == null){
			synchronized(LOCKER){
				if(INSTANCE == null){
					// Init runs on a local before assignment so no thread sees a holder whose
					// monitor is not yet set.
					CustomSQLMonitorHolder t = new CustomSQLMonitorHolder();
					t.init();
					INSTANCE = t;
				}
			}
		}
		return INSTANCE;
	}
	
	public void cost(String sql, int type, long useTime, String ds){
		if(customMonitor != null){
			customMonitor.cost(sql, type, useTime, ds);
		}
	}
	
	public boolean isCustomEnable(){
		if(customMonitor != null){
			return true;
		}
		return false;
	}
	
	@SuppressWarnings({ "rawtypes", "deprecation" })
	private void init(){
		String customSqlMonitor = "";
		try{
			customSqlMonitor = AIConfigManager.getConfigItem("CUSTOM_SQL_MONITOR");
		}catch(Exception e1){
			LOGGER.debug("加载配置项CUSTOM_SQL_MONITOR失败");
			return;
		}
		
		if(StringUtils.isBlank(customSqlMonitor)){
			LOGGER.debug("没有CUSTOM_SQL_MONITOR配置自定义sql监控");
			return;
		}
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug(new StringBuilder("CUSTOM_SQL_MONITOR自定义sql监控配置为:")
				.append(customSqlMonitor).toString());
		}
		
		Class customSqlMonitorClass = null;
		
		try{
			customSqlMonitorClass = Class.forName(customSqlMonitor);
		}catch(ClassNotFoundException e){
			LOGGER.error(new StringBuilder("加载类").append(customSqlMonitor).append("失败").toString());
			return;
		}
		
		// Guards the cast below against a ClassCastException.
		if(!ICustomSQLMonitor.class.isAssignableFrom(customSqlMonitorClass)){
			LOGGER.error(new StringBuilder("类").append(customSqlMonitor).append("没有实现接口ICustomSQLMonitor").toString());
			return;
		}
		
		try{
			// Needs an accessible no-argument constructor; otherwise the monitor stays null.
			customMonitor = (ICustomSQLMonitor)customSqlMonitorClass.newInstance();
		}catch(Exception e){
			LOGGER.error(new StringBuilder("类").append(customSqlMonitor).append("实例化失败").toString());
		}
		
		
	}
}
