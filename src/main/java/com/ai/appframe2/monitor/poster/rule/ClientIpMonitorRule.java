/*
 * Matches monitoring data whose client IP is in a set of addresses, and exposes that set as a
 * readable and writable JMX attribute plus add and remove operations. The set is the key set of
 * monitorIpMap, and the value "1" only marks that a key is present. Config params supply the first
 * addresses: each param's value is used and its name is ignored.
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

public class ClientIpMonitorRule extends BaseMonitorRule{
	private HashMap monitorIpMap=new HashMap();
	private String ipsattrname="monitoredIPs";

	/**
	 * The descriptors go into the lists before super.init registers the MBean, so they are
	 * included in it.
	 */
	public void init(RuleConfig ruleconfig) {
		String monitorIp= AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.poster.rule.monitor",new String[]{" IP"});
		this.addMBeanAttributeInfo(new MBeanAttributeInfo(ipsattrname, "String[]",monitorIp, true, true, false));
		this.addMBeanOperationInfo(getAddIpOperation());
		this.addMBeanOperationInfo(getRemoveIpOperation());
		super.init(ruleconfig);
        RuleParam[] monitorips=ruleconfig.getParams();
        for(int i=0;i<monitorips.length;i++){
        	monitorIpMap.put(monitorips[i].getValue(),"1");
        }
	}

	/**
	 * Adding an address that is already present only overwrites its marker, so the set stays free
	 * of duplicates.
	 */
	public void addMonitorIP(String newip){
		monitorIpMap.put(newip,"1");
	}
	
	public void removeMonitorIP(String removeip){
		monitorIpMap.remove(removeip);
	}

	public boolean match(MonitorDataRawStruct data) {
		if(data.getClientInfo()==null) return false;
		String ip=data.getClientInfo().getClientIP();
		if(monitorIpMap.get(ip)!=null)
			return true;
		return false;
	}

	public Object getAttribute(String attrName) throws AttributeNotFoundException, MBeanException, ReflectionException {
		if(ipsattrname.equals(attrName)){
			// The addresses come back in HashMap order, not in config order.
			return (String[])monitorIpMap.keySet().toArray(new String[monitorIpMap.size()]);
		}
		return super.getAttribute(attrName);
	}

	public void setAttribute(Attribute attr) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
		// Setting the attribute replaces the whole set with the given addresses; other attribute
		// names are ignored here.
		if(ipsattrname.equals(attr.getName())){
			String[] monitorips=(String[])attr.getValue();
			monitorIpMap.clear();
			for(int i=0;i<monitorips.length;i++){
				monitorIpMap.put(monitorips[i],"1");
			}
		}
	}
	
	private MBeanOperationInfo getAddIpOperation(){
		String addMonitor=AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.poster.rule.add_monitor",new String[]{" IP"});
		MBeanParameterInfo newIP=new MBeanParameterInfo("newip","String",addMonitor);
		 // The operation name matches the public method addMonitorIP, with one String argument and
		 // ACTION impact.
		 MBeanOperationInfo addipoper=new MBeanOperationInfo("addMonitorIP",addMonitor,new MBeanParameterInfo[]{newIP},"void",MBeanOperationInfo.ACTION);
		return addipoper;
	}
	
	private MBeanOperationInfo getRemoveIpOperation(){
		String delMonitor=AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.poster.rule.del_monitor",new String[]{" IP"});
		MBeanParameterInfo removeIP=new MBeanParameterInfo("removeip","String",delMonitor);
		// The operation name matches the public method removeMonitorIP; removing an address that
		// is not in the set changes nothing.
		MBeanOperationInfo removeipoper=new MBeanOperationInfo("removeMonitorIP",delMonitor,new MBeanParameterInfo[]{removeIP},"void",MBeanOperationInfo.ACTION);
		return removeipoper;
	}
}
