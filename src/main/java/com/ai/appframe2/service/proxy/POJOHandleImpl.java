/*
 * Implements AOPHandle by printing one console line for each call phase (before, ok, after and
 * exception). Each line names the invoked method, the proxy's service name, the proxy itself and
 * the parent of the CallInfo. The argument, return value and timing parameters are received but
 * never printed. The exception phase prints the throwable's stack trace as well.
 */
package com.ai.appframe2.service.proxy;

import com.ai.appframe2.monitor.CallInfo;

import java.lang.reflect.Method;

public class POJOHandleImpl implements AOPHandle
{
    public POJOHandleImpl()
    {
    }

    public void handleBefore(CallInfo statement,BaseProxy obj, Method method, Object[] args, long runTime)
    {
        System.out.println("POJOHandleImpl executing method named "+method.getName()+"（before）"+" of service（"+obj.getServiceName()+"）"+obj+" Invoker:"+statement.getParent());
    }

    public void handleOK(CallInfo statement,BaseProxy obj, Method method, Object[] args, Object returnObj, long runTime, long finishTime)
    {
        System.out.println("POJOHandleImpl executing method named "+method.getName()+"（ok）"+"of service（"+obj.getServiceName()+"）"+obj+" Invoker:"+statement.getParent());
    }

    public void handleAfter(CallInfo statement,BaseProxy obj, Method method, Object[] args, Object returnObj, Throwable exception, long runTime, long finishTime)
    {
        System.out.println("POJOHandleImpl executing method named "+method.getName()+"（after）"+" of service（"+obj.getServiceName()+"）"+obj+" Invoker:"+statement.getParent());
    }

    public void handleException(CallInfo statement,
                                BaseProxy obj,
                                Method method,
                                Object[] args,
                                Throwable exception,
                                long runTime,
                                long finishTime)
    {
        // The trace is printed first, so in the console the summary line appears below the stack
        // trace.
        exception.printStackTrace();
        System.out.println("POJOHandleImpl executing method named "+method.getName()+"（exception）"+" of service（"+obj.getServiceName()+"）"+
                           obj+" Invoker:"+statement.getParent());
    }

}
