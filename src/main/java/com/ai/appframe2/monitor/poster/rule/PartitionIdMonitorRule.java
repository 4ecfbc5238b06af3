/*
 * Keeps a set of partition ids and reports monitored data as matching when its call info carries
 * one of them. init registers the JMX metadata, then seeds the set from the rule config params.
 * Afterwards the set can be read or wholly replaced through the monitoredPartitionIds attribute,
 * or changed one id at a time through the add and remove operations. The map is used only as a
 * set: each key maps to the marker "1", and match, getAttribute and setAttribute look only at
 * keys.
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

public class PartitionIdMonitorRule extends BaseMonitorRule {
   /**
    * Presence map keyed by partition id. Adding an id twice overwrites the same key, so each id is
    * held once.
    */
   private HashMap monitorPartitionIdMap = new HashMap();
   /**
    * The attribute name is declared to JMX in init and compared in getAttribute and setAttribute,
    * so all three uses read from this one field.
    */
   private String idsattrname = "monitoredPartitionIds";

   public void init(RuleConfig ruleconfig) {
      String partitionId = AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.poster.rule.monitor", new String[]{" PartitionId"});
	  // The attribute is readable and writable and is not an is-getter. Its String[] type matches
	  // what getAttribute returns and what setAttribute casts to.
	  this.addMBeanAttributeInfo(new MBeanAttributeInfo(this.idsattrname, "String[]", partitionId, true, true, false));
      this.addMBeanOperationInfo(this.getAddPartitionIdOperation());
      this.addMBeanOperationInfo(this.getRemovePartitionIdOperation());
      super.init(ruleconfig);
      // Only getValue of each param is used, and each value becomes a monitored id.
      RuleParam[] partitionIds = ruleconfig.getParams();

      for(int i = 0; i < partitionIds.length; ++i) {
         this.monitorPartitionIdMap.put(partitionIds[i].getValue(), "1");
      }

   }

   public void addMonitorPartitionId(String newid) {
      this.monitorPartitionIdMap.put(newid, "1");
   }

   public void removeMonitorPartitionId(String removeid) {
      this.monitorPartitionIdMap.remove(removeid);
   }

   public boolean match(MonitorDataRawStruct data) {
      // Data without call info never matches, instead of failing on the lookup below.
      if(data.getCallInfo() == null) {
         return false;
      } else {
         String id = data.getCallInfo().getPartitionId();
         return this.monitorPartitionIdMap.get(id) != null;
      }
   }

   public Object getAttribute(String attrName) throws AttributeNotFoundException, MBeanException, ReflectionException {
      if(this.idsattrname.equals(attrName)) {
         // Returns a snapshot array of the current keys in HashMap iteration order, so callers get
         // no fixed ordering.
         return (String[])this.monitorPartitionIdMap.keySet().toArray(new String[this.monitorPartitionIdMap.size()]);
      } else {
         return super.getAttribute(attrName);
      }
   }

   public void setAttribute(Attribute attr) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
      if(this.idsattrname.equals(attr.getName())) {
         String[] partitionIds = (String[])attr.getValue();
         // Clearing first makes this a full replacement: with ids {"a","b"} held, setting {"c"}
         // leaves only "c", and an empty array leaves no id monitored.
         this.monitorPartitionIdMap.clear();

         for(int i = 0; i < partitionIds.length; ++i) {
            this.monitorPartitionIdMap.put(partitionIds[i], "1");
         }
      }

   }

   private MBeanOperationInfo getAddPartitionIdOperation() {
      String partitionId = AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.poster.rule.add_monitor", new String[]{" PartitionId"});
	  MBeanParameterInfo newPartitionId = new MBeanParameterInfo("newpartitionid", "String", partitionId);
      // The operation name and its single String parameter mirror addMonitorPartitionId. One
      // localized text serves as both the operation and the parameter description.
      MBeanOperationInfo addidoper = new MBeanOperationInfo("addMonitorPartitionId", partitionId, new MBeanParameterInfo[]{newPartitionId}, "void", MBeanOperationInfo.ACTION);
      return addidoper;
   }

   private MBeanOperationInfo getRemovePartitionIdOperation() {
      String partitionId = AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.poster.rule.del_monitor", new String[]{" PartitionId"});
	  MBeanParameterInfo removePartitionId = new MBeanParameterInfo("removepartitionid", "String", partitionId);
      // Mirrors removeMonitorPartitionId in the same way. Removing an id that is not held leaves
      // the map unchanged.
      MBeanOperationInfo removeidoper = new MBeanOperationInfo("removeMonitorPartitionId", partitionId, new MBeanParameterInfo[]{removePartitionId}, "void", MBeanOperationInfo.ACTION);
      return removeidoper;
   }
}
