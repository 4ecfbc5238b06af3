/*
 * Resolves a service object by id or by interface class, with separate cross-center variants of
 * both lookups.
 */
package com.ai.appframe2.complex.service.interfaces;

/**
 * 服务获取方式
 */
public interface IServiceInvoke {
	public Object getService(String serviceId);

	public Object getService(Class interfaceClass);

	public Object getCrossCenterService(String serviceId);

	public Object getCrossCenterService(Class interfaceClass);
}
