/*
 * Matches monitored data by the uiid in its client info, checking it against a set loaded from the
 * rule config params in init. Unlike rules that read call info, this one tests client info. The
 * set is exposed as a readable and writable String[] attribute and can be edited through add and
 * remove operations. Map values are the marker "1", so only key membership is consulted.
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

public class UIIDMonitorRule extends BaseMonitorRule {
   /**
    * Presence map keyed by uiid. A repeated uiid occupies one key.
    */
   private HashMap monitorUiidMap = new HashMap();
   /**
    * The uiid set is published under the attribute name "monitoredStatements". init, getAttribute
    * and setAttribute all use this field, so they stay in step.
    */
   private String statementsattrname = "monitoredStatements";
    
   public void init(RuleConfig ruleconfig) {
	   String uiidMonitor = AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.poster.rule.monitor", new String[]{" Uiid"});
      this.addMBeanAttributeInfo(new MBeanAttributeInfo(this.statementsattrname, "String[]", uiidMonitor, true, true, false));
      this.addMBeanOperationInfo(this.getAddUiidOperation());
      this.addMBeanOperationInfo(this.getRemoveUiidOperation());
      super.init(ruleconfig);
      RuleParam[] uiids = ruleconfig.getParams();

      for(int i = 0; i < uiids.length; ++i) {
         // Each param's value becomes one monitored uiid.
         this.monitorUiidMap.put(uiids[i].getValue(), "1");
      }

   }

   public boolean match(MonitorDataRawStruct data) {
      // Without client info there is no uiid to test, so the result is false.
      if(data.getClientInfo() == null) {
         return false;
      } else {
         String uiid = data.getClientInfo().getUiid();
         // The test is exact String equality against the held keys.
         return this.monitorUiidMap.get(uiid) != null;
      }
   }

   public void addMonitorUiid(String uiid) {
      this.monitorUiidMap.put(uiid, "1");
   }

   public void removeMonitorUiid(String uiid) {
      this.monitorUiidMap.remove(uiid);
   }

   public Object getAttribute(String attrName) throws AttributeNotFoundException, MBeanException, ReflectionException {
      if(this.statementsattrname.equals(attrName)) {
         // Returns a new array of the held uiids in HashMap order.
         return (String[])this.monitorUiidMap.keySet().toArray(new String[this.monitorUiidMap.size()]);
      } else {
         return super.getAttribute(attrName);
      }
   }

   public void setAttribute(Attribute attr) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
      if(this.statementsattrname.equals(attr.getName())) {
         String[] ids = (String[])attr.getValue();
         // Clearing first means the written array replaces the set: {"u1","u2"} set to {"u3"}
         // leaves only "u3", and an empty array monitors nothing.
         this.monitorUiidMap.clear();

         for(int i = 0; i < ids.length; ++i) {
            this.monitorUiidMap.put(ids[i], "1");
         }
      }

   }

   private MBeanOperationInfo getAddUiidOperation() {
	  String uiidMonitor = AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.poster.rule.add_monitor", new String[]{" Uiid"});
      MBeanParameterInfo newUiid = new MBeanParameterInfo("newuiid", "String", uiidMonitor);
      // The operation name and its single String parameter correspond to addMonitorUiid. The
      // localized text serves as both descriptions.
      MBeanOperationInfo addoper = new MBeanOperationInfo("addMonitorUiid", uiidMonitor, new MBeanParameterInfo[]{newUiid}, "void", MBeanOperationInfo.ACTION);
      return addoper;
   }

   private MBeanOperationInfo getRemoveUiidOperation() {
	  String uiidMonitor = AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.poster.rule.del_monitor", new String[]{" Uiid"});
      MBeanParameterInfo removeUiid = new MBeanParameterInfo("removeuiid", "String", uiidMonitor);
      // Corresponds to removeMonitorUiid. Removing a uiid that is not held has no effect.
      MBeanOperationInfo removeoper = new MBeanOperationInfo("removeMonitorUiid", uiidMonitor, new MBeanParameterInfo[]{removeUiid}, "void", MBeanOperationInfo.ACTION);
      return removeoper;
   }
}
