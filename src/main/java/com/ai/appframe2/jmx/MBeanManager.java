package com.ai.appframe2.jmx;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

/**
 * 单例, 持有实际的MBeanServer并负责MBean的注册与注销.
 */
public class MBeanManager extends AIMBeanBase {
	
	/**
	 * volatile is required for the double-checked locking in getInstance. Without it, another
	 * thread could see a partly constructed manager.
	 */
	private static volatile MBeanManager s_instance = null;
	
	/**
	 * 实际的MBean Server
	 */
	private MBeanServer server = null;
	
	private MBeanManager(){
		// This is the only place a server is created, so all registrations made through this class
		// share one MBeanServer.
		server = MBeanServerFactory.createMBeanServer();
	}
	
	/**
	 * @return MBeanManager
	 */
	public static MBeanManager getInstance(){
		// The unsynchronized first check keeps later calls lock-free. The second check stops two
		// threads that both saw null from each building a server.
		if(s_instance == null){
			synchronized(MBeanManager.class){
				if(s_instance == null){
					s_instance = new MBeanManager();
				}
			}
		}
		return s_instance;
	}
	
	public void initial(){
	}
	
	/**
	 * @return MBeanServer
	 */
	public static MBeanServer getMBeanServer(){
        MBeanManager managar = getInstance();
        MBeanServer server = managar.server;
        return server;
	}
	
	public static boolean isExist(String aMBeanName){
		try{
			MBeanManager managar = getInstance();
	        MBeanServer server = managar.server;
			// getObjectInstance throws when the name is not registered, so false usually comes
			// from the catch. A malformed name also gives false.
			Object obj = server.getObjectInstance(new ObjectName(aMBeanName));
			if(obj != null){
				return true;
			}
			return false;
		}catch(Exception ex){
			return false;
		}
	}
	
	/**
	 * 注册MBean, 失败时抛出RuntimeException.
	 * @param aMBeanName
	 * @param aMBean
	 */
	public static void registerMBean(String aMBeanName,Object aMBean){
		try{
			MBeanManager managar = getInstance();
	        MBeanServer server = managar.server;
			// A malformed name, an already registered name or a non-compliant MBean all become
			// RuntimeException. Callers can check isExist first to avoid the duplicate case.
			server.registerMBean(aMBean, new ObjectName(aMBeanName));
		}catch(Exception ex){
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * 注销MBean, 失败时抛出RuntimeException.
	 * @param aMBeanName
	 */
	public static void unRegisterMBean(String aMBeanName){
		try{
			MBeanManager managar = getInstance();
	        MBeanServer server = managar.server;
			// Unregistering a name that is not registered also throws.
			server.unregisterMBean(new ObjectName(aMBeanName));
		}catch(Exception ex){
			throw new RuntimeException(ex);
		}
	}
	
	  /**
     * This operation builds the dynamic MBeanInfo exposed by this dynamic
     * MBean from a fixed list of attributes and operations.
     */
    protected void buildDynamicMBeanInfo() {

       // Build dynamic attributes list associated with the dynamic MBean
       MBeanAttributeInfo[] dAttributes = new 
          MBeanAttributeInfo[] { 
          	new MBeanAttributeInfo("jmxHttpUrl", "java.lang.String", "jmx http URL", true, false, false),
          	new MBeanAttributeInfo("jmxRmiUrl", "java.lang.String", "jmx rmi", true, false, false), 
      };

      // Build dynamic operation list associated with the dynamic MBean
      MBeanOperationInfo[] dOperations = new MBeanOperationInfo[] { 
         		new MBeanOperationInfo("checkStatus", "Server running Check", null, "boolean", MBeanOperationInfo.ACTION),
      };

      // Construct the actual MBean info for the dynamic MBean
      dMBeanInfo = new MBeanInfo(this.getClass().getName(), 
                                 "Server running Configer", 
                                 dAttributes, 
                                 null, 
                                 dOperations,
                                 null
                                 );
    }
}
