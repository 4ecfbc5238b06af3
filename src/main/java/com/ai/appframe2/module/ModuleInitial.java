package com.ai.appframe2.module;

/**
 * 模块初始化类, 由 ModuleFactory 设置属性与配置数据后调用
 */
public interface ModuleInitial {
	public void initial() throws Exception;
}
