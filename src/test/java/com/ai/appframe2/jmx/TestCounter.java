/*
 * A dynamic MBean for tests whose description publishes count as a readable, writable int
 * attribute and add as an int operation, matching the getter, setter and add method below.
 */
package com.ai.appframe2.jmx;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;

public class TestCounter extends AIMBeanBase {
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Adds n to the stored count and returns the new total, so add(5) from 2 gives 7.
	 */
	public int add(int n) {
		count += n;
		return count;
	}

	protected void buildDynamicMBeanInfo() {
		dMBeanInfo = new MBeanInfo(getClass().getName(), "test counter",
				new MBeanAttributeInfo[] { new MBeanAttributeInfo("count", "int", "count", true, true, false) }, null,
				new MBeanOperationInfo[] { new MBeanOperationInfo("add", "add",
						new MBeanParameterInfo[] { new MBeanParameterInfo("n", "int", "n") }, "int",
						MBeanOperationInfo.ACTION) }, null);
	}
}
