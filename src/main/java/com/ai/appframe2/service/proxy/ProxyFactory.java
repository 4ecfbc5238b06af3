/*
 * Creates service proxy instances by loading generated proxy classes through one shared
 * ProxyClassLoader and caching each class by its name, with no eviction. Each public getter forms
 * a class name from the interface name plus a fixed suffix and gets or builds the class in
 * getProxyClass. It then instantiates the class with its no-argument constructor, so every call
 * returns a new proxy object that shares the one class.
 */
package com.ai.appframe2.service.proxy;

import com.ai.appframe2.service.ServiceModuleDefine;

import java.util.HashMap;
import java.util.Map;

/**
 * <p> 服务代理类的工厂: 由一个 ProxyClassLoader 生成并装入代理类, 按类名缓存 </p>
 */
public final class ProxyFactory
{
    /**
     * Type codes handed to ProxyClassLoader.loadProxyClass together with the class name.
     */
    public static final String PROXY_TYPE_AOP = "aop";
    public static final String PROXY_TYPE_SINGLETON = "singleton";
    public static final String PROXY_TYPE_SERVLET = "servlet";
    public static final String PROXY_TYPE_SRVEJBSTUB = "srvejbstub";
    public static final String PROXY_TYPE_SRV_INTERFACE = "srvinterface";

    private static ProxyClassLoader loader = new ProxyClassLoader();
    private static Map classes = new HashMap();

    private ProxyFactory()
    {
    }

    /**
     * 装入服务的实现类等类(需要时增强)
     */
    public static Class loadClass(String name) throws ClassNotFoundException
    {
        return loader.loadClass(name);
    }

    public static AOPProxy getAOPProxyInstance(String serviceId, ServiceModuleDefine.ServicItemDefine define,
            Class interfaceClass) throws Exception
    {
        // The class name is the interface name plus $AOPProxy, so all services sharing one
        // interface share one generated class, built from whichever define reached getProxyClass
        // first.
        return (AOPProxy) getProxyClass(interfaceClass.getName() + "$AOPProxy", define, interfaceClass,
                PROXY_TYPE_AOP, null).newInstance();
    }

    public static ServletProxy getServletProxyInstance(String serviceId, ServiceModuleDefine.ServicItemDefine define,
            Class interfaceClass) throws Exception
    {
        return (ServletProxy) getProxyClass(interfaceClass.getName() + "$ServletProxy", define, interfaceClass,
                PROXY_TYPE_SERVLET, null).newInstance();
    }

    /**
     * 服务接口对应的远程(SRV)接口: 每个方法前加用户和调用方信息两个参数
     */
    public static Class getSRVInterfaceClass(String proxyName, ServiceModuleDefine.ServicItemDefine define,
            Class serviceInterface) throws Exception
    {
        return getProxyClass(proxyName, define, serviceInterface, PROXY_TYPE_SRV_INTERFACE, null);
    }

    public static AOPProxy getSRVEJBStubProxyInstance(String serviceId, ServiceModuleDefine.ServicItemDefine define,
            Class serviceInterface, Class proxyInterface) throws Exception
    {
        return (AOPProxy) getProxyClass(serviceInterface.getName() + "$SRVEJBStubProxy", define, serviceInterface,
                PROXY_TYPE_SRVEJBSTUB, proxyInterface).newInstance();
    }

    /**
     * Synchronized so that concurrent first requests for one name build and cache the class only
     * once. If loading throws, nothing is cached and the next call tries again.
     */
    private static synchronized Class getProxyClass(String proxyName, ServiceModuleDefine.ServicItemDefine define,
            Class interfaceClass, String type, Class proxyInterface) throws Exception
    {
        Class result = (Class) classes.get(proxyName);
        if (result == null)
        {
            result = loader.loadProxyClass(proxyName, define, interfaceClass, type, proxyInterface);
            classes.put(proxyName, result);
        }
        return result;
    }
}
