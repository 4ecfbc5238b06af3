/*
 * Callback contract for service call listeners, with one method each for before the call, success,
 * failure and after the call. All receive the call record, the proxy, the reflected method, the
 * arguments and a start time. The later three also get a finish time, and handleAfter carries both
 * the return value and the exception.
 */
package com.ai.appframe2.service.proxy;

import com.ai.appframe2.monitor.CallInfo;

import java.lang.reflect.Method;

/**
 * 服务调用的监听类: 调用前, 成功, 异常, 调用后
 */
public interface AOPHandle
{
    public void handleBefore(CallInfo statement, BaseProxy obj, Method method, Object[] args, long runTime);

    public void handleOK(CallInfo statement, BaseProxy obj, Method method, Object[] args, Object returnObj,
            long runTime, long finishTime);

    public void handleAfter(CallInfo statement, BaseProxy obj, Method method, Object[] args, Object returnObj,
            Throwable exception, long runTime, long finishTime);

    public void handleException(CallInfo statement, BaseProxy obj, Method method, Object[] args,
            Throwable exception, long runTime, long finishTime);
}
