/*
 * No-op ServiceManagerHandle: every notification does nothing, and before returns null, which
 * generated proxies only pass back to ok or exception.
 */
package com.ai.appframe2.service.proxy;

import com.ai.appframe2.service.ServiceModuleDefine;

import java.lang.reflect.Method;

/**
 * 不监听的服务用的处理类
 */
public class NullServiceManagerHandleImpl implements ServiceManagerHandle
{
    public void addListeners(Class serviceInterface, ServiceModuleDefine.ServicItemDefine define)
    {
    }

    public Object before(BaseProxy proxy, Method method, Object[] args)
    {
        return null;
    }

    public void ok(Object call, Object result)
    {
    }

    public void exception(Object call, Throwable ex)
    {
    }
}
