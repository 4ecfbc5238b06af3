package com.ai.appframe2.common;

/**
 * 一行业务数据及其状态
 */
public interface DataContainerInterface {
	public boolean isNew();

	public boolean isDeleted();

	public boolean isModified();
}
