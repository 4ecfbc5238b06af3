package com.ai.appframe2.complex.mbean.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * mbean 对象虚拟类
 */
public class MBeans {

	/**
	 * mbean 对象虚拟类数组
	 */
	private List list = new ArrayList();

	/**
	 * 添加 MBean 对象
	 * 
	 * @param mbean
	 *            MBean 值对象
	 */
	public void addMBean(MBean mbean) {
		// Insertion order is kept; duplicates and null are accepted.
		list.add(mbean);
	}

	/**
	 * 获得所有 MBean 对象
	 * 
	 * @return MBean[]
	 */
	public MBean[] getMBeans() {
		// An empty list gives a zero-length array, never null.
		return (MBean[]) list.toArray(new MBean[0]);
	}
}
