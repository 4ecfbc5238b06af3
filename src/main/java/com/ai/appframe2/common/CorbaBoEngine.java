/*
 * Contract for per-business-object save logic that receives a batch of rows at once.
 */
package com.ai.appframe2.common;

/**
 * 按BO保存数据的引擎：类名为 &lt;BO全名&gt;Engine，有公共的无参构造函数(由CorbaDefaultAction加载)
 */
public interface CorbaBoEngine {

	public void save(DataContainerInterface[] dcs) throws Exception;
}
