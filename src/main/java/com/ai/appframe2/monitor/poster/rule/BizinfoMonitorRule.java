/*
 * Matches monitoring data when the client's attribute map holds any configured name/value pair,
 * and lets those pairs be read, replaced, added and removed over JMX. The pairs are stored twice:
 * as rows in the bizinfos array that match scans, and as "name=value" keys in infomap, which serve
 * duplicate checks and the attribute value. Add and remove build a new array and swap the
 * reference instead of editing rows in place, so match always scans a complete array.
 */
package com.ai.appframe2.monitor.poster.rule;

import com.ai.appframe2.monitor.ClientInfo;
import com.ai.appframe2.monitor.poster.MonitorDataRawStruct;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.util.HashMap;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.ReflectionException;

public class BizinfoMonitorRule extends BaseMonitorRule{
	/**
	 * Each row is {attribute name, expected value} and has a matching "name=value" key in infomap.
	 */
	private String[][] bizinfos=null;
	private HashMap infomap=new HashMap();
	private String bizinfosattrname="monitoredBizinfos";

    /**
     * The descriptors are added before super.init so they are already in the lists when the MBean
     * is registered; each config param becomes one row, so name region with value north gives row
     * {region, north} and key "region=north".
     */
    public void init(RuleConfig ruleconfig){
		String busiMonitor=AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.poster.rule.busi_monitor");
		this.addMBeanAttributeInfo(new MBeanAttributeInfo(bizinfosattrname, "String[]",busiMonitor, true, true, false));
		this.addMBeanOperationInfo(getAddBizinfoOperation());
		this.addMBeanOperationInfo(getRemoveBizinfoOperation());
		super.init(ruleconfig);
        RuleParam[] bizrules=ruleconfig.getParams();
        bizinfos=new String[bizrules.length][2];
        for(int i=0;i<bizrules.length;i++){
        	bizinfos[i][0]=bizrules[i].getName();
        	bizinfos[i][1]=bizrules[i].getValue();
        	infomap.put(bizinfos[i][0]+"="+bizinfos[i][1],"1");
        }
    }

	public boolean match(MonitorDataRawStruct data) {
		ClientInfo clientInfo=data.getClientInfo();
		if(clientInfo==null) return false;
		Map map=clientInfo.getAttrList();
		// Taking a local copy of the reference keeps the loop on one array even if add or remove
		// swaps in a new one meanwhile.
		String[][] infos=bizinfos;
		for(int i=0;i<infos.length;i++){
			if(infos[i][1].equals(map.get(infos[i][0]))) return true;
		}
		return false;
	}
	
	/**
	 * Expects "name=value": a string without '=' makes info[1] throw
	 * ArrayIndexOutOfBoundsException, and with more '=' parts only the first two pieces are stored
	 * while the whole string becomes the key.
	 */
	public void addMonitorBizinfo(String bizinfo){
		if(infomap.get(bizinfo)!=null) return;
		String[] info=bizinfo.split("=");
		synchronized(infomap){
			String[][] newinfos=new String[bizinfos.length+1][2];
			System.arraycopy(bizinfos,0,newinfos,0,bizinfos.length);
			newinfos[newinfos.length-1][0]=info[0];
			newinfos[newinfos.length-1][1]=info[1];
			bizinfos=newinfos;
			infomap.put(bizinfo,"1");
		}		
	}
	
	public void removeMonitorBizinfo(String bizinfo){
		if(infomap.get(bizinfo)==null) return;
		String[] info=bizinfo.split("=");
		synchronized(infomap){
			// The new array is one row shorter, so one row is expected to match both parts: rows
			// {a,1},{b,2} with "a=1" leave {b,2}.
			String[][] newinfos=new String[bizinfos.length-1][2];
			for(int i=0,j=0;i<bizinfos.length;i++){
				if(bizinfos[i][0].equals(info[0])&&bizinfos[i][1].equals(info[1])){
					continue;
				}				
				newinfos[j][0]=bizinfos[i][0];
				newinfos[j][1]=bizinfos[i][1];
				j++;
			}
			bizinfos=newinfos;
			infomap.remove(bizinfo);
		}	
	}
	
	public Object getAttribute(String attrName) throws AttributeNotFoundException, MBeanException, ReflectionException {
		if(bizinfosattrname.equals(attrName)){
			// The keys come back in HashMap order, not in config order.
			return (String[])infomap.keySet().toArray(new String[infomap.size()]);
		}		
		return super.getAttribute(attrName);
	}

	public void setAttribute(Attribute attr) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
		if(bizinfosattrname.equals(attr.getName())){
			String[] monitorbizinfos=(String[])attr.getValue();
			// Replaces the whole set: both stores are emptied, then each entry goes through
			// addMonitorBizinfo, which drops duplicates; other attribute names are ignored here.
			infomap.clear();
			bizinfos=new String[0][2];
			for(int i=0;i<monitorbizinfos.length;i++){
				addMonitorBizinfo(monitorbizinfos[i]);
			}
		}
	}
	
	private MBeanOperationInfo getAddBizinfoOperation(){
		String addBusiMonitor=AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.poster.rule.add_busi_monitor");
		MBeanParameterInfo newBizinfo=new MBeanParameterInfo("AddBizinfo","String",addBusiMonitor);
		// The operation name matches the public method addMonitorBizinfo, with one String argument
		// and ACTION impact.
		MBeanOperationInfo addoper=new MBeanOperationInfo("addMonitorBizinfo",addBusiMonitor,new MBeanParameterInfo[]{newBizinfo},"void",MBeanOperationInfo.ACTION);
		return addoper;
	}
	
	private MBeanOperationInfo getRemoveBizinfoOperation(){
		String delBusiMonitor=AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.poster.rule.del_busi_monitor");
		MBeanParameterInfo removeBizinfo=new MBeanParameterInfo("RemoveBizinfo","String",delBusiMonitor);
		MBeanOperationInfo removeoper=new MBeanOperationInfo("removeMonitorBizinfo",delBusiMonitor,new MBeanParameterInfo[]{removeBizinfo},"void",MBeanOperationInfo.ACTION);
		return removeoper;
	}
}
