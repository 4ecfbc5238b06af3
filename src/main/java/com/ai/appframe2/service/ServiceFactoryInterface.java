/*
 * Looks up services and their interfaces by id, lists ids matching a name, and adds, clears or
 * reloads module definitions.
 */
package com.ai.appframe2.service;

/**
 * 服务工厂
 */
public interface ServiceFactoryInterface {
	public Object getService(String serviceId);

	public Object getService(String serviceId, Class interfaceClass);

	public Class getSeviceInterface(String serviceId);

	public String[] getSeviceIds(String likeName);

	public Object[] getServiceOnAllService(String serviceId);

	public Object getSeviceOfLocal(String serviceId);

	public Class getValueInterfaceImplClass(Class clazz) throws Exception;

	public void addModule(String fileName) throws Exception;

	public void removeAllModule();

	public void reload() throws Exception;
}
