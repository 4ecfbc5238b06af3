/*
 * Singleton proxy generator that behaves exactly like AOPProxyCreate and adds only a constructor.
 */
package com.ai.appframe2.service.proxy;

import javassist.ClassPool;

/**
 * <p> 单实例服务的代理类: 与AOP代理相同, 转给一个目标对象 </p>
 */
public class SingletonProxyCreate extends AOPProxyCreate
{
    public SingletonProxyCreate(String aTempDir, ClassPool aPool)
    {
        super(aTempDir, aPool);
    }
}
