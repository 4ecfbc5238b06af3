/*
 * Matches monitored data whose call info carries a statement that appears in a configured set of
 * statement texts. init declares a monitoredStatements attribute and add and remove operations,
 * then loads the initial statements from the rule config params. The attribute returns or replaces
 * the whole set, while the operations add or drop single entries. Each statement is stored as a
 * map key with the marker value "1", so only key presence matters.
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

public class StatementMonitorRule extends BaseMonitorRule {
   /**
    * Keys are full statement texts. Adding the same text again keeps a single entry.
    */
   private HashMap monitorStatementMap = new HashMap();
    /**
     * getAttribute and setAttribute compare against this name, and it is also the name declared to
     * JMX in init.
     */
    private String statementsattrname = "monitoredStatements";

   public void init(RuleConfig ruleconfig) {
	  String statement = AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.poster.rule.monitor", new String[]{" Statement"});
      this.addMBeanAttributeInfo(new MBeanAttributeInfo(this.statementsattrname, "String[]", statement, true, true, false));
      this.addMBeanOperationInfo(this.getAddStatementOperation());
      this.addMBeanOperationInfo(this.getRemoveStatementOperation());
      super.init(ruleconfig);
      RuleParam[] monitorstatements = ruleconfig.getParams();

      for(int i = 0; i < monitorstatements.length; ++i) {
         // Each param value is one statement text to watch.
         this.monitorStatementMap.put(monitorstatements[i].getValue(), "1");
      }

   }

   public boolean match(MonitorDataRawStruct data) {
      // Data lacking call info has no statement and never matches.
      if(data.getCallInfo() == null) {
         return false;
      } else {
         String statement = data.getCallInfo().getStatement();
         // Whole-text String equality is used, so a statement differing only in spacing or letter
         // case will not match.
         return this.monitorStatementMap.get(statement) != null;
      }
   }

   public void addMonitorStatement(String statement) {
      // Reached directly or through the registered addMonitorStatement operation.
      this.monitorStatementMap.put(statement, "1");
   }

   public void removeMonitorStatement(String statement) {
      this.monitorStatementMap.remove(statement);
   }

   public Object getAttribute(String attrName) throws AttributeNotFoundException, MBeanException, ReflectionException {
      if(this.statementsattrname.equals(attrName)) {
         // Copies the keys into a new String array of exactly the map's size, in HashMap order.
         return (String[])this.monitorStatementMap.keySet().toArray(new String[this.monitorStatementMap.size()]);
      } else {
         return super.getAttribute(attrName);
      }
   }

   public void setAttribute(Attribute attr) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
      if(this.statementsattrname.equals(attr.getName())) {
         String[] statements = (String[])attr.getValue();
         // Clearing makes the write a full replacement. For example, {"s1","s2"} set to {"s3"}
         // holds only "s3", and an empty array disables all matches.
         this.monitorStatementMap.clear();

         for(int i = 0; i < statements.length; ++i) {
            this.monitorStatementMap.put(statements[i], "1");
         }
      }

   }

   private MBeanOperationInfo getAddStatementOperation() {
	  String statement = AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.poster.rule.add_monitor", new String[]{" Statement"});
      MBeanParameterInfo newStatement = new MBeanParameterInfo("newstatement", "String", statement);
      // The operation name and its one String parameter line up with addMonitorStatement. The
      // localized text is reused for both descriptions.
      MBeanOperationInfo addoper = new MBeanOperationInfo("addMonitorStatement", statement, new MBeanParameterInfo[]{newStatement}, "void", MBeanOperationInfo.ACTION);
      return addoper;
   }

   private MBeanOperationInfo getRemoveStatementOperation() {
      String statement = AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.poster.rule.del_monitor", new String[]{" Statement"});
      MBeanParameterInfo removeStatement = new MBeanParameterInfo("removestatement", "String", statement);
      // Lines up with removeMonitorStatement in the same way. Removing an absent statement leaves
      // the map as it was.
      MBeanOperationInfo removeoper = new MBeanOperationInfo("removeMonitorStatement", statement, new MBeanParameterInfo[]{removeStatement}, "void", MBeanOperationInfo.ACTION);
      return removeoper;
   }
}
