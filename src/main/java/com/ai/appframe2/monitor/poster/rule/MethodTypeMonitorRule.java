/*
 * Matches monitoring data by the monitor data type of its call info, using a set of types kept as
 * the keys of monitorMethodTypes, where the value "1" only marks that a key is present. The set is
 * filled from the config param values at init, and can then be read or replaced as a JMX attribute
 * or changed one entry at a time through the add and remove operations. Unlike the client-based
 * rules, it looks at call info rather than client info.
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

public class MethodTypeMonitorRule extends BaseMonitorRule{
	private HashMap monitorMethodTypes=new HashMap();
	private String methodsattrname="monitoredMethods";

	/**
	 * The descriptors go into the lists before super.init registers the MBean, so they are
	 * included in it.
	 */
	public void init(RuleConfig ruleconfig) {
		String msg=AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.poster.rule.monitor",new String[]{"MethodType"});
		this.addMBeanAttributeInfo(new MBeanAttributeInfo(methodsattrname, "String[]",msg, true, true, false));
		this.addMBeanOperationInfo(getAddMethodOperation());
		this.addMBeanOperationInfo(getRemoveMethodOperation());
		super.init(ruleconfig);
        RuleParam[] paras=ruleconfig.getParams();
        for(int i=0;i<paras.length;i++){
        	monitorMethodTypes.put(paras[i].getValue(),"1");
        }
	}

	public boolean match(MonitorDataRawStruct data) {
		// Data without call info never matches; otherwise the match is one exact lookup of the
		// monitor data type string.
		if(data.getCallInfo()==null) return false;
		String methodtype=data.getCallInfo().getMonitorDataType();
		if(monitorMethodTypes.get(methodtype)!=null) return true;
		return false;
	}
	
	/**
	 * Adding a type that is already present only overwrites its marker, so the set stays free of
	 * duplicates.
	 */
	public void addMonitorMethodType(String methodType){
		monitorMethodTypes.put(methodType,"1");
	}
	
	/**
	 * Removing a type that is not in the set changes nothing.
	 */
	public void removeMonitorMethodType(String methodType){
		monitorMethodTypes.remove(methodType);
	}

	public Object getAttribute(String attrName) throws AttributeNotFoundException, MBeanException, ReflectionException {
		if(methodsattrname.equals(attrName)){
			// The types come back in HashMap order, not in config order.
			return (String[])monitorMethodTypes.keySet().toArray(new String[monitorMethodTypes.size()]);
		}
		return super.getAttribute(attrName);
	}

	public void setAttribute(Attribute attr) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
		// Setting the attribute replaces the whole set with the given types; other attribute names
		// are ignored here.
		if(methodsattrname.equals(attr.getName())){
			String[] monitormethods=(String[])attr.getValue();
			monitorMethodTypes.clear();
			for(int i=0;i<monitormethods.length;i++){
				monitorMethodTypes.put(monitormethods[i],"1");
			}
		}
	}
	
	private MBeanOperationInfo getAddMethodOperation(){
		String msg=AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.poster.rule.add_monitor",new String[]{"MethodType"});
		MBeanParameterInfo newMethod=new MBeanParameterInfo("NewMethodType","String",msg);
		 // The operation name matches the public method addMonitorMethodType, with one String
		 // argument and ACTION impact.
		 MBeanOperationInfo addoper=new MBeanOperationInfo("addMonitorMethodType",msg,new MBeanParameterInfo[]{newMethod},"void",MBeanOperationInfo.ACTION);
		return addoper;
	}
	
	private MBeanOperationInfo getRemoveMethodOperation(){
		String msg=AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.poster.rule.del_monitor",new String[]{"MethodType"});
		MBeanParameterInfo removeMethod=new MBeanParameterInfo("RemoveMethodType","String",msg);
		// The operation name matches the public method removeMonitorMethodType, with one String
		// argument and ACTION impact.
		MBeanOperationInfo removeoper=new MBeanOperationInfo("removeMonitorMethodType",msg,new MBeanParameterInfo[]{removeMethod},"void",MBeanOperationInfo.ACTION);
		return removeoper;
	}
}
