/*
 * Base for monitor rules that are also dynamic MBeans: it holds a rule name, a rule-set name and
 * four lists of attribute, constructor, operation and notification descriptors that subclasses
 * fill through the add methods. init records the configured name, adds the read-only name
 * attribute and registers the object with MBeanManager under a name built from both names, so
 * setRulesetname must be called before init. buildDynamicMBeanInfo turns the four lists into the
 * MBeanInfo stored in the inherited dMBeanInfo field.
 */
package com.ai.appframe2.monitor.poster.rule;

import com.ai.appframe2.jmx.AIMBeanBase;
import com.ai.appframe2.jmx.MBeanManager;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;

/** 监控规则
 * 
 */
public abstract class BaseMonitorRule extends AIMBeanBase implements IMonitorRule{
	private String name="";
	private String rulesetname="";
	private List attributes = new ArrayList();

	private List constructors = new ArrayList();

	private List operations = new ArrayList();

	private List notifications = new ArrayList();
	
	public final static String MBEAN_NAME_PRE="AppframeMonitorRule:name=";
	
    /**
     * The registered object name is fixed here: rulesetname "web" and name "ip" give
     * "AppframeMonitorRule:name=web-ip", and later calls to setName or setRulesetname do not
     * register the object again.
     */
    public void init(RuleConfig ruleconfig){
		this.name = ruleconfig.getName();
		this.addMBeanAttributeInfo(this.getNameAttributeInfo());
    	this.registerMBean(MBEAN_NAME_PRE+rulesetname+"-"+name,this);
    }
    
    public void destory(){
    	
    }
	/**
	 * @return 返回 name。
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name 要设置的 name。
	 */
	protected void setName(String name) {
		this.name = name;
	}
	/**
	 * @return 返回 rulesetname。
	 */
	public String getRulesetname() {
		return rulesetname;
	}
	/**
	 * @param rulesetname 要设置的 rulesetname。
	 */
	public void setRulesetname(String rulesetname) {
		this.rulesetname = rulesetname;
	}
	
	/**
	 * 创建动态MBean
	 * 
	 */

	protected void buildDynamicMBeanInfo() {
		// Each list is copied into a typed array because the MBeanInfo constructor takes arrays,
		// and the rule name is used as the MBean description.
		MBeanAttributeInfo[] dAttributes = (MBeanAttributeInfo[]) attributes
				.toArray(new MBeanAttributeInfo[attributes.size()]);

		MBeanConstructorInfo[] dConstructors = (MBeanConstructorInfo[]) constructors
				.toArray(new MBeanConstructorInfo[constructors.size()]);

		MBeanOperationInfo[] dOperations = (MBeanOperationInfo[]) operations
				.toArray(new MBeanOperationInfo[operations.size()]);
		MBeanNotificationInfo[] dNotifications = (MBeanNotificationInfo[]) notifications
				.toArray(new MBeanNotificationInfo[notifications.size()]);
		dMBeanInfo = new MBeanInfo(getClass().getName(), name, dAttributes, dConstructors, dOperations, dNotifications);
	}
	
	protected MBeanAttributeInfo getNameAttributeInfo(){
		String ruleName=AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.poster.rule.rule_name");
		// The attribute is readable, not writable and not an is-getter, and its description text
		// comes from the localized resource bundle.
		return new MBeanAttributeInfo("name", "java.lang.String",ruleName, true, false, false);
	}
	
	protected void addMBeanAttributeInfo(MBeanAttributeInfo attribute){
		this.attributes.add(attribute);
	}
	
	protected void addMBeanConstructorInfo(MBeanConstructorInfo constructor){
		this.constructors.add(constructor);
	}
	
	protected void addMBeanOperationInfo(MBeanOperationInfo operation){
		this.operations.add(operation);
	}
	
	protected void addMBeanNotificationInfo(MBeanNotificationInfo notification){
		this.notifications.add(notification);
	}
	protected void registerMBean(String name,Object mbean){
		MBeanManager.registerMBean(name, mbean);
    }
}
