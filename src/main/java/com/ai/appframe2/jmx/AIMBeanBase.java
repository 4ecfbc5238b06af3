/*
 * Gives subclasses a DynamicMBean by forwarding every attribute and operation call, with this
 * instance as the target, to MBeanHelper, so the subclass only has to supply the metadata.
 */
package com.ai.appframe2.jmx;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.ReflectionException;

/**
 * DynamicMBean 基类: 属性与操作通过 MBeanHelper 反射到子类的 get/set 方法与方法上,
 * 子类在 buildDynamicMBeanInfo 中给出 dMBeanInfo.
 */
public abstract class AIMBeanBase implements DynamicMBean {

	/**
	 * Filled by buildDynamicMBeanInfo and left null until the first call to getMBeanInfo.
	 */
	protected MBeanInfo dMBeanInfo = null;

	/**
	 * Must assign dMBeanInfo; if it leaves the field null, getMBeanInfo returns null and runs the
	 * build again on every call.
	 */
	protected abstract void buildDynamicMBeanInfo();

	public Object getAttribute(String attribute) throws AttributeNotFoundException, MBeanException,
			ReflectionException {
		return MBeanHelper.getAttribute(this, attribute);
	}

	public void setAttribute(Attribute attribute) throws AttributeNotFoundException, InvalidAttributeValueException,
			MBeanException, ReflectionException {
		MBeanHelper.setAttribute(this, attribute);
	}

	public AttributeList getAttributes(String[] attributes) {
		return MBeanHelper.getAttributes(this, attributes);
	}

	public AttributeList setAttributes(AttributeList attributes) {
		return MBeanHelper.setAttributes(this, attributes);
	}

	public Object invoke(String actionName, Object[] params, String[] signature) throws MBeanException,
			ReflectionException {
		return MBeanHelper.invoke(this, actionName, params, signature);
	}

	public MBeanInfo getMBeanInfo() {
		if (dMBeanInfo == null) {
			buildDynamicMBeanInfo();
		}
		return dMBeanInfo;
	}
}
