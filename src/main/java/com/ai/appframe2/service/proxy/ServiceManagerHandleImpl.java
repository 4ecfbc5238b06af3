/*
 * Runs a service's configured AOPHandle listeners around each call. before builds a Call record,
 * pushes its CallInfo onto CallManager and calls every handleBefore. ok or exception then pops it
 * and calls handleOK or handleException, followed by handleAfter, on each listener in registration
 * order. The Call returned by before must go to exactly one of ok or exception, so that each push
 * is matched by one pop.
 */
package com.ai.appframe2.service.proxy;

import com.ai.appframe2.monitor.CallInfo;
import com.ai.appframe2.monitor.CallManager;
import com.ai.appframe2.service.ServiceModuleDefine;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 运行服务定义的监听类(AOPHandle)的处理类
 */
public class ServiceManagerHandleImpl implements ServiceManagerHandle
{
    /**
     * AOPHandle instances, called in the order they were added.
     */
    private List handles = new ArrayList();

    public void addListeners(Class serviceInterface, ServiceModuleDefine.ServicItemDefine define)
    {
        List names = define.getListeners();
        for (int i = 0; i < names.size(); i++)
        {
            try
            {
                // A listener that cannot be created aborts with RuntimeException; listeners added
                // earlier stay in the list.
                handles.add(ProxyFactory.loadClass((String) names.get(i)).newInstance());
            }
            catch (Exception ex)
            {
                throw new RuntimeException("Cannot create listener " + names.get(i) + " of " + define, ex);
            }
        }
    }

    public Object before(BaseProxy proxy, Method method, Object[] args)
    {
        Call call = new Call();
        // Named service.method, with the current call read before this one is pushed.
        call.info = new CallInfo(proxy.getServiceName() + "." + method.getName(), CallManager.getCurrentCall());
        call.proxy = proxy;
        call.method = method;
        call.args = args;
        call.start = System.currentTimeMillis();
        CallManager.pushCall(call.info);
        try
        {
            for (int i = 0; i < handles.size(); i++)
            {
                ((AOPHandle) handles.get(i)).handleBefore(call.info, proxy, method, args, call.start);
            }
        }
        catch (RuntimeException | Error ex)
        { //调用不进行, 其调用信息不留在线程里
            CallManager.popCall();
            throw ex;
        }
        return call;
    }

    public void ok(Object callObj, Object result)
    {
        Call call = (Call) callObj;
        // The pop comes first, so a listener that throws cannot leave this call on the stack.
        CallManager.popCall();
        long finish = System.currentTimeMillis();
        for (int i = 0; i < handles.size(); i++)
        {
            AOPHandle h = (AOPHandle) handles.get(i);
            h.handleOK(call.info, call.proxy, call.method, call.args, result, call.start, finish);
            // On success handleAfter gets a null exception.
            h.handleAfter(call.info, call.proxy, call.method, call.args, result, null, call.start, finish);
        }
    }

    public void exception(Object callObj, Throwable ex)
    {
        Call call = (Call) callObj;
        CallManager.popCall();
        long finish = System.currentTimeMillis();
        for (int i = 0; i < handles.size(); i++)
        {
            AOPHandle h = (AOPHandle) handles.get(i);
            h.handleException(call.info, call.proxy, call.method, call.args, ex, call.start, finish);
            // On failure handleAfter gets a null result.
            h.handleAfter(call.info, call.proxy, call.method, call.args, null, ex, call.start, finish);
        }
    }

    /**
     * Per-call state handed from before to ok or exception.
     */
    private static class Call
    {
        CallInfo info;
        BaseProxy proxy;
        Method method;
        Object[] args;
        long start;
    }
}
