package com.ai.appframe2.common;

/**
 * BO 数据容器
 */
public interface DataContainerInterface {
	public Object get(String attr);
}
