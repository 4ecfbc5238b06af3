/*
 * Defines a hook that runs at startup and receives a parameter map.
 */
package com.ai.appframe2.complex;

import java.util.Map;

/**
 * 启动时执行
 */
public interface IStartup {
	public void onStartup(Map m) throws Exception;
}
