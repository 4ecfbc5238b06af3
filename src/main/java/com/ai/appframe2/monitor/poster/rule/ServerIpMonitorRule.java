/*
 * Holds a set of server IPs and matches monitored data whose call info reports one of them as its
 * server IP. init registers a monitoredIPs attribute and add and remove operations, then seeds the
 * set from the rule config params. From then on the set can be read, wholly replaced through the
 * attribute, or edited one address at a time. Map values are only the marker "1", so membership
 * alone decides a match.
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

public class ServerIpMonitorRule extends BaseMonitorRule {
   /**
    * Presence map keyed by IP string. A repeated address collapses into one key.
    */
   private HashMap monitorIpMap = new HashMap();
   /**
    * The same field supplies the name declared in init and the name checked in getAttribute and
    * setAttribute.
    */
   private String ipsattrname = "monitoredIPs";

   public void init(RuleConfig ruleconfig) {
	   String monitorIp = AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.poster.rule.monitor", new String[]{" IP"});
      this.addMBeanAttributeInfo(new MBeanAttributeInfo(this.ipsattrname, "String[]", monitorIp, true, true, false));
      this.addMBeanOperationInfo(this.getAddIpOperation());
      this.addMBeanOperationInfo(this.getRemoveIpOperation());
      super.init(ruleconfig);
      RuleParam[] monitorips = ruleconfig.getParams();

      for(int i = 0; i < monitorips.length; ++i) {
         // Each param's value is taken as one address to monitor.
         this.monitorIpMap.put(monitorips[i].getValue(), "1");
      }

   }

   public void addMonitorIP(String newip) {
      this.monitorIpMap.put(newip, "1");
   }

   public void removeMonitorIP(String removeip) {
      this.monitorIpMap.remove(removeip);
   }

   public boolean match(MonitorDataRawStruct data) {
      // Without call info there is no server IP to test, so the data is rejected.
      if(data.getCallInfo() == null) {
         return false;
      } else {
         String ip = data.getCallInfo().getServerIP();
         return this.monitorIpMap.get(ip) != null;
      }
   }

   public Object getAttribute(String attrName) throws AttributeNotFoundException, MBeanException, ReflectionException {
      if(this.ipsattrname.equals(attrName)) {
         // Builds a fresh array of the held addresses, in no particular order.
         return (String[])this.monitorIpMap.keySet().toArray(new String[this.monitorIpMap.size()]);
      } else {
         return super.getAttribute(attrName);
      }
   }

   public void setAttribute(Attribute attr) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
      if(this.ipsattrname.equals(attr.getName())) {
         String[] monitorips = (String[])attr.getValue();
         this.monitorIpMap.clear();

         for(int i = 0; i < monitorips.length; ++i) {
            this.monitorIpMap.put(monitorips[i], "1");
         }
      }

   }

   private MBeanOperationInfo getAddIpOperation() {
	  String addMonitor = AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.poster.rule.add_monitor", new String[]{" IP"});
      MBeanParameterInfo newIP = new MBeanParameterInfo("newip", "String", addMonitor);
      // The name and single String parameter mirror addMonitorIP. The localized text doubles as
      // the operation and parameter description.
      MBeanOperationInfo addipoper = new MBeanOperationInfo("addMonitorIP", addMonitor, new MBeanParameterInfo[]{newIP}, "void", MBeanOperationInfo.ACTION);
      return addipoper;
   }

   private MBeanOperationInfo getRemoveIpOperation() {
	  String delMonitor = AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.poster.rule.del_monitor", new String[]{" IP"});
      MBeanParameterInfo removeIP = new MBeanParameterInfo("removeip", "String", delMonitor);
      // Likewise mirrors removeMonitorIP. Removing an address that is not held changes nothing.
      MBeanOperationInfo removeipoper = new MBeanOperationInfo("removeMonitorIP", delMonitor, new MBeanParameterInfo[]{removeIP}, "void", MBeanOperationInfo.ACTION);
      return removeipoper;
   }
}
