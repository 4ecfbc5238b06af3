/*
 * Notification contract for generated proxies: before is called ahead of each service method. Its
 * token is then passed to exception if the body throws, or otherwise to ok with the boxed result,
 * or null for void methods.
 */
package com.ai.appframe2.service.proxy;

import com.ai.appframe2.service.ServiceModuleDefine;

import java.lang.reflect.Method;

/**
 * 服务代理在每次调用时通知的处理类
 */
public interface ServiceManagerHandle
{
    public void addListeners(Class serviceInterface, ServiceModuleDefine.ServicItemDefine define);

    /**
     * 调用前
     * @return 这次调用的标识, 传给 ok 或 exception
     */
    public Object before(BaseProxy proxy, Method method, Object[] args);

    /**
     * 调用成功(之后)
     */
    public void ok(Object call, Object result);

    /**
     * 调用异常(之后)
     */
    public void exception(Object call, Throwable ex);
}
