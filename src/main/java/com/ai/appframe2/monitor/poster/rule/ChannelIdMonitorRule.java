/*
 * Matches monitoring data whose client channel id is in a set of ids, and exposes that set as a
 * readable and writable JMX attribute plus add and remove operations. The set is the key set of
 * channelIdMap, and the stored value "1" only marks that a key is present. Config params supply
 * the first ids: each param's value is used and its name is ignored.
 */
package com.ai.appframe2.monitor.poster.rule;

import com.ai.appframe2.monitor.poster.MonitorDataRawStruct;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.util.HashMap;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.ReflectionException;

public class ChannelIdMonitorRule extends BaseMonitorRule{
	private HashMap channelIdMap=new HashMap();
	private String idsattrname="monitoredChannelIds";

	/**
	 * The descriptors go into the lists before super.init registers the MBean, so they are
	 * included in it.
	 */
	public void init(RuleConfig ruleconfig) {
		String msg=AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.poster.rule.monitor",new String[]{" ChannelId"});
		this.addMBeanAttributeInfo(new MBeanAttributeInfo(idsattrname, "String[]",msg, true, true, false));
		this.addMBeanOperationInfo(getAddIdOperation());
		this.addMBeanOperationInfo(getRemoveIdOperation());
		super.init(ruleconfig);
        RuleParam[] channelIds=ruleconfig.getParams();
        for(int i=0;i<channelIds.length;i++){
        	channelIdMap.put(channelIds[i].getValue(),"1");
        }
	}

	/**
	 * Adding an id that is already present only overwrites its marker, so the set never holds
	 * duplicates.
	 */
	public void addMonitorChannelId(String newid){
		channelIdMap.put(newid,"1");
	}
	
	public void removeMonitorChannelId(String removeid){
		channelIdMap.remove(removeid);
	}

	public boolean match(MonitorDataRawStruct data) {
		// Data without client info never matches; otherwise the match is one map lookup on the
		// channel id.
		if(data.getClientInfo()==null) return false;
		String id=data.getClientInfo().getChannelId();
		if(channelIdMap.get(id)!=null)
			return true;
		return false;
	}

	public Object getAttribute(String attrName) throws AttributeNotFoundException, MBeanException, ReflectionException {
		if(idsattrname.equals(attrName)){
			// The ids come back in HashMap order, not in config order.
			return (String[])channelIdMap.keySet().toArray(new String[channelIdMap.size()]);
		}
		return super.getAttribute(attrName);
	}

	public void setAttribute(Attribute attr) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
		// Setting the attribute replaces the whole set with the given ids; other attribute names
		// are ignored here.
		if(idsattrname.equals(attr.getName())){
			String[] channelIds=(String[])attr.getValue();
			channelIdMap.clear();
			for(int i=0;i<channelIds.length;i++){
				channelIdMap.put(channelIds[i],"1");
			}
		}
	}
	
	private MBeanOperationInfo getAddIdOperation(){
		String addMonitor=AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.poster.rule.add_monitor",new String[]{" ChannelId"});
		MBeanParameterInfo newChannelId=new MBeanParameterInfo("newid","String",addMonitor);
		 // The operation name matches the public method addMonitorChannelId, with one String
		 // argument and ACTION impact.
		 MBeanOperationInfo addidoper=new MBeanOperationInfo("addMonitorChannelId",addMonitor,new MBeanParameterInfo[]{newChannelId},"void",MBeanOperationInfo.ACTION);
		return addidoper;
	}
	
	private MBeanOperationInfo getRemoveIdOperation(){
		String delMonitor=AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.poster.rule.del_monitor",new String[]{" ChannelId"});
		MBeanParameterInfo removeChannelId=new MBeanParameterInfo("removeid","String",delMonitor);
		// The operation name matches the public method removeMonitorChannelId; removing an id that
		// is not in the set changes nothing.
		MBeanOperationInfo removeidoper=new MBeanOperationInfo("removeMonitorChannelId",delMonitor,new MBeanParameterInfo[]{removeChannelId},"void",MBeanOperationInfo.ACTION);
		return removeidoper;
	}
}
