/*
 * Accessors that every generated proxy class has; BaseProxyCreate generates their bodies as plain
 * field reads and writes. The handle must be set before any service method is called.
 */
package com.ai.appframe2.service.proxy;

/**
 * 生成的服务代理类都实现的接口
 */
public interface BaseProxy
{
    public void setServiceName(String serviceName);

    public String getServiceName();

    public void setTransactionName(String transactionName);

    public void setTransactionType(String transactionType);

    public ServiceManagerHandle getServiceManagerHandle();

    public void setServiceManagerHandle(ServiceManagerHandle handle);
}
