/*
 * A service proxy that forwards calls to a replaceable target object.
 */
package com.ai.appframe2.service.proxy;

/**
 * 把调用转给目标对象(本地实现或EJB)的代理
 */
public interface AOPProxy extends BaseProxy
{
    public Object getTargetObject();

    public void setTargetObject(Object obj);
}
