/*
 * Keeps a registry of trace managers keyed by id in a cache-manager map held in a static field,
 * and exposes that registry over JMX. createTraceManager builds a manager and registers it. The
 * add and remove methods look a manager up by id, attach or detach Log4j or socket listeners, and
 * return localized status messages instead of throwing. buildDynamicMBeanInfo publishes a
 * read-only traceNames attribute and the getTraceIds, addLog4jTrace and addSocketTrace operations.
 */
package com.ai.appframe2.monitor.trace;

import com.ai.appframe2.common.ServiceManager;
import com.ai.appframe2.jmx.AIMBeanBase;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.util.Map;
import java.util.TreeMap;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;

public class TraceManagerFactory extends AIMBeanBase {
	public static String S_BeanName="Appframe:name=TraceManager";
	private static Map m_TraceList;
	static {
		// The map is fetched from the service cache manager under the class name plus
		// ".TraceList", so all static methods share this one registry.
		m_TraceList=ServiceManager.getCacheManager().getMap(TraceManagerFactory.class.getName()+".TraceList");
	}

	public static ITraceManager createTraceManager(String name, String type) {
        // The id is the type, a colon and the name; creating a second manager with the same type
        // and name replaces the earlier entry in the map.
        ITraceManager result=new TraceManagerImpl(name, type);
		m_TraceList.put(result.getId(), result);
		return result;

	}

    public static ITraceManager getTraceManager(String id) {
		return (ITraceManager)m_TraceList.get(id);
	}
	public static void removeTraceManager(ITraceManager traceManager) {
		m_TraceList.remove(traceManager.getId());
	}

	/**
	 * 启动特定的Log4j跟踪
	 */
	public static String addLog4jTrace(String traceId) {
            // An unknown id yields the no_trace_object message instead of an error.
            ITraceManager mger=getTraceManager(traceId);
            if (mger==null){
                String msg=AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.trace.no_trace_object",new String[]{traceId});
				return msg;
            }else{
                // A false result means an existing listener reported the new one as a repeat
                // through isRepeat, and the manager's listener list is left unchanged.
                if (mger.addTraceListener(new TraceListenerLog4j(traceId))){
                    String msg=AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.trace.start_trace",new String[]{"Log4j",traceId});
                    return msg;
                }else{
                	return AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.trace.start_trace_error",new String[]{"Log4j",traceId});
                }
            }

	}
	/**
	 * 移除特定的socketTracker
	 * @param traceId
	 * @param clientAddr
	 * @param clientPort
	 */
	public static String removeSocketTrace(String traceId,String clientAddr,int clientPort) {
            ITraceManager mger=getTraceManager(traceId);
            if (mger==null){
                String msg=AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.trace.no_trace_object",new String[]{traceId});
				return msg;
            }else{
               // The result of removeSocketListener is not checked, so the stop message, with the
               // address and port appended, is returned even when no listener matched.
               mger.removeSocketListener(clientAddr,clientPort);
               String msg=AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.trace.stop_trace",new String[]{traceId});
               return msg+":ip="+clientAddr+" port="+clientPort;
            }

	}
	/**
	 * 制作特定的socketTracker
	 * @param traceId
	 * @param clientAddr
	 * @param clientPort
	 */
	public static String addSocketTrace(String traceId,String clientAddr,int clientPort) {
            ITraceManager mger=getTraceManager(traceId);
            if (mger==null){
				String msg=AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.trace.no_trace_object",new String[]{traceId});
				return msg;
            }else{
                // The duplicate check runs before the listener is built because the
                // TraceSocketListener constructor opens the socket connection at once.
                if (mger.haveSocketListener(clientAddr,clientPort)){
                	return AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.trace.repeat_trace",new String[]{traceId});
                }
                // addTraceListener repeats the check through isRepeat, which compares the host
                // ignoring case and the port.
                if (mger.addTraceListener(new TraceSocketListener(traceId,clientAddr,clientPort))){
                	return AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.trace.begin_trace",new String[]{traceId});
                }else{
                	return AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.trace.trace_error",new String[]{traceId});
                }
            }

	}
	
	public static String[] getTraceIds() {
		// The keys are copied into a TreeMap so the ids come back in natural string order; for
		// example, "b:x" and "a:y" are returned as "a:y", "b:x".
		String[] ids=(String[])m_TraceList.keySet().toArray(new String[0]);
		TreeMap map=new TreeMap();
		for (int i=0;i<ids.length;i++){
			map.put(ids[i],ids[i]);
		}
		return (String[])map.keySet().toArray(new String[0]);
	}

	/**
	 * Backs the traceNames attribute: the sorted ids joined by newlines with no trailing newline,
	 * or an empty string when there are none.
	 */
	public String getTraceNames() {
		String[] list=getTraceIds();
		StringBuilder buffer=new StringBuilder();
		for(int i=0;i<list.length;i++){
               if ( i>0) buffer.append("\n");
               buffer.append(list[i]);
		}
		return buffer.toString();

	}
	protected void buildDynamicMBeanInfo() {
		String tracelist=AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.trace.trace_menu");
		String showAllTrace=AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.trace.show_all_traces",new String[]{"TraceIds"});
		String startLog4jTrace=AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.trace.start_special_tracker",new String[]{"Log4j"});
		String startSocketTrace=AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.trace.start_special_tracker",new String[]{"Socket"});
		String traceName=AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.trace.trace_name");
		String clientAddr=AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.trace.client_addr");
		String clientPort=AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.trace.client_port");
		// The single attribute is readable, not writable and not an is-style getter.
		MBeanAttributeInfo[] dAttributes =new MBeanAttributeInfo[] {
			new MBeanAttributeInfo("traceNames", "java.lang.String",tracelist, true, false, false),
        };

        // Only these three operations are described; removeSocketTrace is not among them, and each
        // parameter list matches the signature of the static method of the same name.
        MBeanOperationInfo[] dOperations =
            new MBeanOperationInfo[] {

                new MBeanOperationInfo("getTraceIds", showAllTrace,
                                       null,
                                       "String[]", MBeanOperationInfo.ACTION),

                new MBeanOperationInfo("addLog4jTrace", startLog4jTrace,
                            new MBeanParameterInfo[] {
				    new MBeanParameterInfo("traceId",
		    			    "java.lang.String",
					    traceName) },
                            "String", MBeanOperationInfo.ACTION),
	            new MBeanOperationInfo("addSocketTrace", startSocketTrace,
	                            new MBeanParameterInfo[] {
					    new MBeanParameterInfo("traceId",
			    			    "java.lang.String",
						    traceName),
					    new MBeanParameterInfo("clientAddr",
				    			    "java.lang.String",
							    clientAddr),
					    new MBeanParameterInfo("clientPort",
				    			    "int",
					    clientPort) },
        	                    "String", MBeanOperationInfo.ACTION)
            };
		// No constructor or notification descriptors are given; both are passed as null.
		dMBeanInfo = new MBeanInfo(getClass().getName(), tracelist, dAttributes, null, dOperations, null);

	}

}
