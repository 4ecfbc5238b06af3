/*
 * Builds business-service objects from the service configuration read from
 * "ai-service-config.xml". getService finds a service's definition, reads the implementation type,
 * and sends the call to one builder per type: a plain instance, an EJB remote object, a generated
 * SRV stub, a fresh or cached local object, a servlet proxy, or a web-service stub. Most builders
 * wrap the target in a proxy from ProxyFactory. They attach a listener handle chosen by
 * define.isListen(), then call setServiceInfo to copy the name and transaction settings, register
 * listeners and inject configured properties. Singleton and default servlet proxies are kept in a
 * cache map keyed by service id. getServiceOnAllService builds one object for each deployed
 * context.
 */
package com.ai.appframe2.service;

import com.ai.appframe2.common.DataType;
import com.ai.appframe2.common.RemoteDataStore;
import com.ai.appframe2.common.ServiceManager;
import com.ai.appframe2.service.proxy.AOPProxy;
import com.ai.appframe2.service.proxy.BaseProxy;
import com.ai.appframe2.service.proxy.NullServiceManagerHandleImpl;
import com.ai.appframe2.service.proxy.ProxyFactory;
import com.ai.appframe2.service.proxy.ServiceManagerHandleImpl;
import com.ai.appframe2.service.proxy.ServletProxy;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.naming.Context;
import javax.rmi.PortableRemoteObject;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 业务服务装配
 */
public class ServiceFactoryNewImpl implements ServiceFactoryInterface {
    /**
     * One logger shared by every instance; builder failures are logged here before being rethrown
     * as unchecked exceptions.
     */
    private static transient Log log = LogFactory.getLog(ServiceFactoryNewImpl.class);

    /**
     * Configuration resource name, passed to ServiceConfigRuntime.createInstance by both the
     * constructor and reload.
     */
    private static String m_configName = "ai-service-config.xml";

    /**
     * Source of every lookup: definitions, interfaces, EJB contexts and web contexts. reload
     * replaces it as a whole.
     */
    private ServiceConfigRuntime m_serviceConfig = null;

    /**
     * Cache map fetched from the cache manager by a fixed name when the instance is built. It
     * holds singleton AOP proxies and default servlet proxies keyed by service id, so a given id
     * only ever maps to the proxy kind of its own implementation type.
     */
    private Map m_singletonServices = ServiceManager.getCacheManager()
            .getMap("com.ai.appframe2.service.ServiceList");

    /**
     * Demo entry point: prints the ids returned for an empty like-name, then fetches the raw EJB
     * remote object for one service and prints the result of its getSysDate call.
     */
    public static void main(String[] args) throws Exception {
        ServiceFactoryNewImpl factory = new ServiceFactoryNewImpl();

        String[] ids = factory.getSeviceIds("");
        for (int i = 0; i < ids.length; i++) {
            System.out.println(ids[i]);
        }

        RemoteDataStore obj = (RemoteDataStore) factory.getEJBObject("com.ai.appframe.service.RemoteDataStore");
        System.out.print(obj);
        System.out.println(obj.getSysDate());
    }

    /**
     * 构造方法，初始化配置信息
     */
    public ServiceFactoryNewImpl() {
        try {
            // Loading errors are wrapped in RuntimeException, so the factory cannot be constructed
            // without a readable configuration.
            m_serviceConfig = ServiceConfigRuntime.createInstance(m_configName);
        } catch (Exception ex) {
            throw (new RuntimeException(ex));
        }
    }

    /**
     * 获取SERVLET类型业务服务
     *
     * @param define 服务定义
     * @return
     */
    private BaseProxy getServletServiceObject(ServiceModuleDefine.ServicItemDefine define) {

        try {
            // A cache hit returns the same configured proxy to every caller. The proxy is built
            // and stored only on a miss.
            BaseProxy result = (ServletProxy) m_singletonServices.get(define.getServiceId());
            if (result == null) {
                Class interfaceClass = m_serviceConfig.getServiceInterface(define.getServiceId());
                // The servlet proxy is typed by the configured service interface, so callers can
                // cast it to that interface.
                ServletProxy tmpProxy = ProxyFactory.getServletProxyInstance(define.getServiceId(), define, interfaceClass);

                //增加服务监听处理类
                if (define.isListen()) {
                    // Listening services get a real manager handle, others a do-nothing handle.
                    // setServiceInfo later calls addListeners on the handle, so one must be set
                    // before that call.
                    tmpProxy.setServiceManagerHandle(new ServiceManagerHandleImpl());
                } else {
                    tmpProxy.setServiceManagerHandle(new NullServiceManagerHandleImpl());
                }

                tmpProxy.setServiceName(define.getServiceId());
                // The default servlet proxy always targets the module's action deploy server; the
                // per-context overload below lets the caller pick another context.
                tmpProxy.setContextName(define.getModule().getActionDeployServer());
                result = tmpProxy;
                // Configuration is finished before the put, so a proxy in the cache is always
                // fully set up.
                setServiceInfo(result, define);
                //服务可以缓存
                m_singletonServices.put(define.getServiceId(), result);
            }
            return result;
        } catch (Exception ex) {
            log.error(AppframeLocaleFactory
                    .getResource("com.ai.appframe2.service.ServiceFactoryNewImpl.obtain_obj_error",
                            new String[] { define.toString() }), ex);
            // Runtime exceptions pass through unchanged and checked ones are wrapped with their
            // cause kept. Every builder in this class follows the same pattern.
            if (ex instanceof RuntimeException) {
                throw (RuntimeException) ex;
            } else {
                throw new RuntimeException(ex.getMessage(), ex);
            }
        }

    }

    /**
     * 获取SERVLET类型业务服务
     *
     * @param define 服务定义
     * @param contextName 部署的上下文名称
     * @return
     */
    private Object getServletServiceObject(ServiceModuleDefine.ServicItemDefine define, String contextName) {

        try {
            // Uncached variant used by getServiceOnAllService: it builds a new proxy for each
            // call, so each web context gets its own proxy and context name.
            Class interfaceClass = m_serviceConfig.getServiceInterface(define.getServiceId());
            ServletProxy result = ProxyFactory.getServletProxyInstance(define
                    .getServiceId(), define, interfaceClass);
            //增加服务监听处理类
            if (define.isListen()) {
                result.setServiceManagerHandle(new ServiceManagerHandleImpl());
            } else {
                result.setServiceManagerHandle(new NullServiceManagerHandleImpl());
            }

            result.setServiceName(define.getServiceId());
            result.setContextName(contextName);
            setServiceInfo(result, define);
            return result;
        } catch (Throwable ex) {
            log.error(AppframeLocaleFactory
                    .getResource("com.ai.appframe2.service.ServiceFactoryNewImpl.obtain_obj_error",
                            new String[] { define.toString() }), ex);
            if (ex instanceof RuntimeException) {
                throw (RuntimeException) ex;
            } else {
                throw new RuntimeException(ex);
            }
        }

    }

    /**
     * 获取web service
     * @param define
     * @param contextName
     * @return
     */
    protected BaseProxy getWebServiceObject(ServiceModuleDefine.ServicItemDefine define,
            String contextName) {
        try {
            // The endpoint is the web context plus the implementation class name. For example, a
            // context "svc" and an impl class "Order" give "svc/" + "Order" = "svc/Order".
            String url = getWebContext(contextName);
            // The slash is added only when missing, so "svc" and "svc/" both produce "svc/Order".
            if (!url.endsWith("/")) {
                url = url + "/";
            }

            ServiceModuleDefine.ServicImplPojoDefine pojoDefine = (ServiceModuleDefine.ServicImplPojoDefine) define
                    .getUseServicImplDefine();
            String serviceName = pojoDefine.getImplClass();
            AOPProxy result = null;

            Class interfaceClass = m_serviceConfig.getServiceInterface(define.getServiceId());

            // The AOP proxy exposes the service interface; its target becomes the remote stub
            // returned by the locator below.
            result = ProxyFactory.getAOPProxyInstance(define.getServiceId(), define, interfaceClass);
            //增加服务监听处理类
            if (define.isListen()) {
                result.setServiceManagerHandle(new ServiceManagerHandleImpl());
            } else {
                result.setServiceManagerHandle(new NullServiceManagerHandleImpl());
            }
            String serviceUrl = url + serviceName;

            java.net.URL endPoint = new java.net.URL(serviceUrl);

            // The locator class name is the definition's interface name plus "ServiceLocator". It
            // is instantiated through its no-argument constructor.
            Object localService = getObjectByClassName(define.getInterfaceName() + "ServiceLocator");
            Method[] methods = localService.getClass().getMethods();
            Method stubGetMethod = null;
            // Takes the first public method whose only parameter is a java.net.URL. getMethods
            // returns methods in no fixed order, so if a locator has several such methods, which
            // one is picked is not determined.
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getParameterTypes() != null && methods[i].getParameterTypes().length == 1
                        && methods[i].getParameterTypes()[0].equals(java.net.URL.class)) {
                    stubGetMethod = methods[i];
                    break;
                }
            }
            // No URL-taking method means no stub can be created. The checked exception thrown here
            // is wrapped by the catch below.
            if (stubGetMethod == null) {
                String msg = "Maybe webservice axis sub generates error?";
                log.error(msg);
                throw new Exception(msg);
            }
            // The locator's URL method returns the remote stub bound to the endpoint built above.
            Object obj = stubGetMethod.invoke(localService, new Object[] { endPoint });
            result.setTargetObject(obj);
            setServiceInfo(result, define);

            return result;
        } catch (Throwable ex) {
            log.error(AppframeLocaleFactory
                    .getResource("com.ai.appframe2.service.ServiceFactoryNewImpl.obtain_obj_error",
                            new String[] { define.toString() }), ex);
            if (ex instanceof RuntimeException) {
                throw (RuntimeException) ex;
            } else {
                throw new RuntimeException(ex);
            }
        }
    }

    protected BaseProxy getXfireObject(ServiceModuleDefine.ServicItemDefine define, String contextName) {
        try {
            String url = getWebContext(contextName);
            if (!url.endsWith("/")) {
                url = url + "/";
            }

            ServiceModuleDefine.ServicImplPojoDefine pojoDefine = (ServiceModuleDefine.ServicImplPojoDefine) define
                    .getUseServicImplDefine();
            pojoDefine.getImplClass();
            AOPProxy result = null;
            return result;
        } catch (Throwable ex) {
            log.error(AppframeLocaleFactory
                    .getResource("com.ai.appframe2.service.ServiceFactoryNewImpl.obtain_obj_error",
                            new String[] { define.toString() }), ex);
            if (ex instanceof RuntimeException) {
                throw (RuntimeException) ex;
            } else {
                throw new RuntimeException(ex);
            }
        }
    }
    /**
     * 获取EJB类型业务服务
     *
     * @param define 服务定义
     * @return
     */
    protected BaseProxy getEJBServiceObject(ServiceModuleDefine.ServicItemDefine define) {

        try {
            // The JNDI context belongs to the module's EJB deploy server. It is created for this
            // call only and closed once the delegate has returned the proxy.
            Context context = m_serviceConfig.getEJBContext(define.getModule().getEjbDeployServer());
            BaseProxy result = getEJBServiceObject(define, context);
            //用完后关闭context
            context.close();
            return result;

        } catch (Exception ex) {
            log.error(AppframeLocaleFactory
                    .getResource("com.ai.appframe2.service.ServiceFactoryNewImpl.obtain_obj_error",
                            new String[] { define.toString() }), ex);
            if (ex instanceof RuntimeException) {
                throw (RuntimeException) ex;
            } else {
                throw new RuntimeException(ex);
            }
        }

    }

    /**
     * 获取EJB类型业务服务
     *
     * @param define 服务定义
     * @return
     */
    protected AOPProxy getSRVEJBStubServiceObject(ServiceModuleDefine.ServicItemDefine define) {

        try {
            // Same context handling as the EJB builder above, but the delegate wraps an SRV stub
            // instead of the plain service interface.
            Context context = m_serviceConfig.getEJBContext(define.getModule().getEjbDeployServer());
            AOPProxy result = getSRVEJBStubServiceObject(define, context);
            //用完后关闭context
            context.close();
            return result;

        } catch (Exception ex) {
            log.error(AppframeLocaleFactory
                    .getResource("com.ai.appframe2.service.ServiceFactoryNewImpl.obtain_obj_error",
                            new String[] { define.toString() }), ex);
            if (ex instanceof RuntimeException) {
                throw (RuntimeException) ex;
            } else {
                throw new RuntimeException(ex);
            }
        }

    }

    /**
     * 获取EJB类型业务服务
     *
     * @param define 服务定义
     * @param context EJB上下文
     * @return
     */
    protected AOPProxy getSRVEJBStubServiceObject(ServiceModuleDefine.ServicItemDefine define,
            Context context) {

        try {
            ServiceModuleDefine.ServicImplEjbDefine ejbDefine = (ServiceModuleDefine.ServicImplEjbDefine) define
                    .getUseServicImplDefine();
            //1. 获得服务和代理类接口
            Class serviceInterface = m_serviceConfig.getServiceInterface(define.getServiceId());
            //根据服务接口，动态产生SRV类接口
            Class proxyInterfaceClass = ProxyFactory.getSRVInterfaceClass(define.getInterfaceName()
                    + "SRV", define, serviceInterface);
            //2. 获得AOP对象
            AOPProxy result = ProxyFactory.getSRVEJBStubProxyInstance(define
                    .getServiceId(), define, serviceInterface, proxyInterfaceClass);
            //增加服务监听处理类
            if (define.isListen()) {
                // The handle must be set here because setServiceInfo, at the end of this method,
                // registers listeners through it.
                result.setServiceManagerHandle(new ServiceManagerHandleImpl());
            } else {
                result.setServiceManagerHandle(new NullServiceManagerHandleImpl());
            }
            //3. 获得EJB的srv对象
            Object obj = context.lookup(ejbDefine.getJndi());
            Class homeClass = Class.forName(ejbDefine.getHomeInterface());
            EJBHome home = (EJBHome) PortableRemoteObject.narrow(obj, homeClass);
            Object ebjObject = homeClass.getMethod("create").invoke(home, null);
            // The remote EJB object created above becomes the proxy's target, so each proxy call
            // goes through the proxy to that remote object.
            result.setTargetObject(ebjObject);
            //4. 设置其它信息
            setServiceInfo(result, define);
            return result;
        } catch (Exception ex) {
            log.error(AppframeLocaleFactory
                    .getResource("com.ai.appframe2.service.ServiceFactoryNewImpl.obtain_obj_error",
                            new String[] { define.toString() }), ex);
            if (ex instanceof RuntimeException) {
                throw (RuntimeException) ex;
            } else {
                throw new RuntimeException(ex);
            }
        }

    }

    /**
     * Builds the EJB proxy against a context supplied by the caller and leaves that context open.
     * The one-argument overload closes its own context.
     */
    protected BaseProxy getEJBServiceObject(ServiceModuleDefine.ServicItemDefine define,
            Context context) {

        try {

            //1. 取的JNDI
            ServiceModuleDefine.ServicImplEjbDefine ejbDefine = (ServiceModuleDefine.ServicImplEjbDefine) define
                    .getUseServicImplDefine();
            // The JNDI name and home interface class come from the EJB implementation definition;
            // the cast requires the active implementation to be of the EJB kind.
            Object obj = context.lookup(ejbDefine.getJndi());
            Class homeClass = Class.forName(ejbDefine.getHomeInterface());
            EJBHome home = (EJBHome) PortableRemoteObject.narrow(obj, homeClass);
            // create is called on the narrowed home through reflection, so the home interface
            // class only has to be known by name.
            Object srv = homeClass.getMethod("create").invoke(home, null);

            //2.1 构建AOP, AOP的实现采用代理
            AOPProxy result = ProxyFactory.getAOPProxyInstance(define.getServiceId(),
                    define, m_serviceConfig.getServiceInterface(define.getServiceId()));
            //增加服务监听处理类
            if (define.isListen()) {
                result.setServiceManagerHandle(new ServiceManagerHandleImpl());
            } else {
                result.setServiceManagerHandle(new NullServiceManagerHandleImpl());
            }
            //2.2 设置AOP的EJB目标对象
            result.setTargetObject(srv);
            setServiceInfo(result, define);
            return result;
        } catch (Exception ex) {
            log.error(AppframeLocaleFactory
                    .getResource("com.ai.appframe2.service.ServiceFactoryNewImpl.obtain_obj_error",
                            new String[] { define.toString() }), ex);
            if (ex instanceof RuntimeException) {
                throw (RuntimeException) ex;
            } else {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * Returns the bare EJB remote object: no proxy, no listener handle, no transaction settings
     * and no injected properties.
     */
    public Object getEJBObject(String serviceId) {

        ServiceModuleDefine.ServicItemDefine define = m_serviceConfig.getServiceDefine(serviceId);
        try {
            //1. 取的JNDI
            Context context = m_serviceConfig.getEJBContext(define.getModule().getEjbDeployServer());
            ServiceModuleDefine.ServicImplEjbDefine ejbDefine = (ServiceModuleDefine.ServicImplEjbDefine) define
                    .getUseServicImplDefine();
            Object obj = context.lookup(ejbDefine.getJndi());
            Class homeClass = Class.forName(ejbDefine.getHomeInterface());
            EJBHome home = (EJBHome) PortableRemoteObject.narrow(obj, homeClass);
            // The EJB object is created before the context is closed, so closing the context does
            // not affect the returned reference.
            Object srv = homeClass.getMethod("create").invoke(home, null);
            //用完后关闭context
            context.close();
            return srv;
        } catch (Exception ex) {
            log.error(AppframeLocaleFactory
                    .getResource("com.ai.appframe2.service.ServiceFactoryNewImpl.obtain_obj_error",
                            new String[] { define.toString() }), ex);
            if (ex instanceof RuntimeException) {
                throw (RuntimeException) ex;
            } else {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * 根据业务的定义获取单实例类型实现的业务服务
     * @param define 业务服务定义信息
     * @return 获取后的业务服务对象
     */
    protected BaseProxy getSingletonServiceObject(ServiceModuleDefine.ServicItemDefine define) {
        //仅仅单实例的业务服务实现采用缓存
        BaseProxy result = (AOPProxy) m_singletonServices.get(define.getServiceId());
        // Only a cache miss builds anything. Later calls return the same proxy, which wraps one
        // shared target instance.
        if (result == null) {
            //取的POJO的属性定义
            ServiceModuleDefine.ServicImplPojoDefine pojoDefine = (ServiceModuleDefine.ServicImplPojoDefine) define
                    .getUseServicImplDefine();
            try {
                //1. 取服务的接口类型
                Class interfaceClass = getSeviceInterface(define.getServiceId());
                //2. 构建AOP, AOP的实现采用代理
                AOPProxy tmpProxy = ProxyFactory.getAOPProxyInstance(define.getServiceId(), define,
                        interfaceClass);
                //增加服务监听处理类
                if (define.isListen()) {
                    tmpProxy.setServiceManagerHandle(new ServiceManagerHandleImpl());
                } else {
                    tmpProxy.setServiceManagerHandle(new NullServiceManagerHandleImpl());
                }
                //3. 设置AOP的Target
                tmpProxy.setTargetObject(getObjectByClassName(pojoDefine.getImplClass()));
                result = tmpProxy;
                setServiceInfo(result, define);
            } catch (Exception ex) {
                log
                        .error(
                                AppframeLocaleFactory
                                        .getResource(
                                                "com.ai.appframe2.service.ServiceFactoryNewImpl.get_srv_error",
                                                new String[] { define.getServiceId() }), ex);
                if (ex instanceof RuntimeException) {
                    throw (RuntimeException) ex;
                } else {
                    throw new RuntimeException(ex);
                }
            }
            // Reached only when no exception was thrown, so a failed build never puts anything in
            // the cache.
            m_singletonServices.put(define.getServiceId(), result);
        }
        return result;
    }

    /**
     * 获取SIMPLE的服务，不采用缓存的方式，
     * @param define 服务的定义类对象
     * @return 业务服务代理类
     */
    protected BaseProxy getSimpleServiceObject(ServiceModuleDefine.ServicItemDefine define) {
        //取的POJO的属性定义
        ServiceModuleDefine.ServicImplPojoDefine pojoDefine = (ServiceModuleDefine.ServicImplPojoDefine) define
                .getUseServicImplDefine();
        // Unlike the singleton builder, this one creates a new proxy and a new target instance on
        // every call and caches neither.
        AOPProxy result = null;
        try {
            //1. 取服务的接口类型
            Class interfaceClass = m_serviceConfig.getServiceInterface(define.getServiceId());
            //2. 构建AOP, AOP的实现采用代理
            result = ProxyFactory.getAOPProxyInstance(define.getServiceId(), define,
                    interfaceClass);
            //增加服务监听处理类
            if (define.isListen()) {
                result.setServiceManagerHandle(new ServiceManagerHandleImpl());
            } else {
                result.setServiceManagerHandle(new NullServiceManagerHandleImpl());
            }
            //3. 设置AOP的Target
            result.setTargetObject(getObjectByClassName(pojoDefine.getImplClass()));
            setServiceInfo(result, define);
            return result;
        } catch (Exception ex) {
            log.error(AppframeLocaleFactory
                    .getResource("com.ai.appframe2.service.ServiceFactoryNewImpl.get_srv_error",
                            new String[] { define.getServiceId() }), ex);
            if (ex instanceof RuntimeException) {
                throw (RuntimeException) ex;
            } else {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * 根据业务的定义获取自调用类型实现的业务服务,自调用类型不需要AOP,
     * @param define 业务服务定义信息
     * @return 获取后的业务服务对象
     */

    protected Object getSelfServiceObject(ServiceModuleDefine.ServicItemDefine define) {
        //取的POJO的属性定义
        ServiceModuleDefine.ServicImplPojoDefine pojoDefine = (ServiceModuleDefine.ServicImplPojoDefine) define
                .getUseServicImplDefine();
        try {
            // Self-invoked services get the bare implementation instance: no proxy, no listener
            // handle, no transaction settings and no injected properties.
            return getObjectByClassName(pojoDefine.getImplClass());
        } catch (Exception ex) {
            log.error(AppframeLocaleFactory
                    .getResource("com.ai.appframe2.service.ServiceFactoryNewImpl.get_srv_error",
                            new String[] { define.getServiceId() }), ex);
            if (ex instanceof RuntimeException) {
                throw (RuntimeException) ex;
            } else {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * 根据类名称获取对象的实例
     * @param className 类名称
     * @return 获取对象的实例
     */
    protected Object getObjectByClassName(String className) {
        try {
            // Classes are loaded through ProxyFactory.loadClass. newInstance needs an accessible
            // no-argument constructor, and a failure is logged with the class name.
            Class tmpClass = ProxyFactory.loadClass(className);
            return tmpClass.newInstance();
        } catch (Exception ex) {
            log.error(AppframeLocaleFactory
                    .getResource("com.ai.appframe2.service.ServiceFactoryNewImpl.get_cla_error",
                            new String[] { className }), ex);
            if (ex instanceof RuntimeException) {
                throw (RuntimeException) ex;
            } else {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * @see ServiceFactoryInterface#getService(String, Class)
     * @param serviceId 服务接口的代码name
     * @param interfaceClass 传的为接口类
     * @return 获取服务接口的对象
     */
    public Object getService(String serviceId, Class interfaceClass) {
        // An unknown id fails straight away with the "no service" message instead of returning
        // null.
        ServiceModuleDefine.ServicItemDefine define = m_serviceConfig.getServiceDefine(serviceId);
        if (define == null) {
            throw new RuntimeException(AppframeLocaleFactory.getResource(
                    "com.ai.appframe2.service.ServiceFactoryNewImpl.no_serivce",
                    new String[] { serviceId }));
        }
        Object result = null;
        // The implementation type string is compared against each type constant without regard to
        // case.
        String implType = define.getUseServicImplDefine().getType();
        if (define == null) {
            throw new RuntimeException(AppframeLocaleFactory.getResource(
                    "com.ai.appframe2.service.ServiceFactoryNewImpl.no_define",
                    new String[] { serviceId }));
        }
        if (ServiceConfigRuntime.S_SERVICE_TYPE_SELF.equalsIgnoreCase(implType)) {
            result = getSelfServiceObject(define);
        } else if (ServiceConfigRuntime.S_SERVICE_TYPE_EJB.equalsIgnoreCase(implType)) {
            result = getEJBServiceObject(define);
        } else if (ServiceConfigRuntime.S_SERVICE_TYPE_SRVEJBSTUB.equalsIgnoreCase(implType)) {
            result = getSRVEJBStubServiceObject(define);
        } else if (ServiceConfigRuntime.S_SERVICE_TYPE_SIMPLE.equalsIgnoreCase(implType)) {
            result = getSimpleServiceObject(define);
        } else if (ServiceConfigRuntime.S_SERVICE_TYPE_SINGLETON.equalsIgnoreCase(implType)) {
            result = getSingletonServiceObject(define);
        } else if (ServiceConfigRuntime.S_SERVICE_TYPE_ACTION.equalsIgnoreCase(implType)) {
            //ACTION获取一个缺省的服务
            result = getServletServiceObject(define);
        } else if (ServiceConfigRuntime.S_SERVICE_TYPE_WEBSERVICE.equalsIgnoreCase(implType)) {
            // Web services are resolved against the module's webservice deploy server, which names
            // the web context that provides the endpoint base.
            result = getWebServiceObject(define, define.getModule().getWebserviceDeployServer());
        } else if (ServiceConfigRuntime.S_SERVICE_TYPE_XFIRE.equalsIgnoreCase(implType)) {
            result = getXfireObject(define, define.getModule().getWebserviceDeployServer());
        } else {
            // Any type not matched above is rejected, and the message includes both the type and
            // the definition.
            throw new RuntimeException(AppframeLocaleFactory.getResource(
                    "com.ai.appframe2.service.ServiceFactoryNewImpl.no_impltype", new String[] {
                            implType, define.toString() }));
        }

        return result;
    }

    /**
     * 设置结合信息。
     * @param proxy 代理对象
     * @param define 服务定义
     */
    protected void setServiceInfo(BaseProxy proxy, ServiceModuleDefine.ServicItemDefine define) {
        // The order matters: name and transaction settings come from the active implementation
        // definition, then listeners are registered on the handle the builder set, then properties
        // are injected.
        proxy.setServiceName(define.getServiceId());
        proxy.setTransactionName(define.getUseServicImplDefine().getTransactionName());
        proxy.setTransactionType(define.getUseServicImplDefine().getTransactionType());
        //增加监听事件
        proxy.getServiceManagerHandle().addListeners(
                m_serviceConfig.getServiceInterface(define.getServiceId()), define);
        //设置属性
        setProperties(proxy, define);

    }

    /**
     * @see ServiceFactoryInterface#getService(String)
     * @param serviceId 服务接口的代码name
     * @return 获得服务接口对象
     */
    public Object getService(String serviceId) {
        //首先，获得接口类
        Class tmpClass = m_serviceConfig.getServiceInterface(serviceId);
        return getService(serviceId, tmpClass);
    }

    /**
     * 获得ServicItemDefine对象
     * @param serviceId 服务接口的代码name
     * @return ServicItemDefine对象
     */
    public ServiceModuleDefine.ServicItemDefine getServiceDefine(String serviceId) {
        // Straight pass-through to the configuration; it returns whatever the configuration
        // returns for an unknown id.
        return m_serviceConfig.getServiceDefine(serviceId);
    }

    /**
     * 根据名称获得EJB服务部署的WEB路径
     * @param name 名称
     * @return WEB路径
     */
    public String getWebContext(String name) {
        // Returns the single web path for a deploy name. The web-service builders use it as the
        // endpoint base.
        return m_serviceConfig.getWebContext(name);
    }

    /**
     * 根据名称获得EJB服务部署的WEB路径
     * @param name 名称
     * @return WEB路径
     */
    public String[] getWebContexts(String name) {
        // Plural form used when one deploy name covers several web contexts.
        return m_serviceConfig.getWebContexts(name);
    }

    /**
     *
     * 获取全部的服务，包括在ACTION类型中的服务
     * @param serviceId
     * @return
     */
    public Object[] getServiceOnAllService(String serviceId) {
        //首先，判断业务的服务类型
        ServiceModuleDefine.ServicItemDefine define = m_serviceConfig.getServiceDefine(serviceId);
        // Unknown ids fail here, just as in getService.
        if (define == null) {
            throw new RuntimeException(AppframeLocaleFactory.getResource(
                    "com.ai.appframe2.service.ServiceFactoryNewImpl.no_serivce",
                    new String[] { serviceId }));
        }
        Object[] result = null;
        String implType = define.getUseServicImplDefine().getType();
        if (define == null) {
            throw new RuntimeException(AppframeLocaleFactory.getResource(
                    "com.ai.appframe2.service.ServiceFactoryNewImpl.no_define",
                    new String[] { serviceId }));
        }
        //下面根据implType来进行分发
        if (implType.equalsIgnoreCase(ServiceConfigRuntime.S_SERVICE_TYPE_SELF)) {
            // The array's runtime component type is the service interface, so callers can cast the
            // result to an array of that interface.
            result = (Object[]) Array.newInstance(getSeviceInterface(serviceId), 1);
            result[0] = getSelfServiceObject(define);
        } else if (implType.equalsIgnoreCase(ServiceConfigRuntime.S_SERVICE_TYPE_EJB)) {
            // One element per EJB context. For example, a deploy server with three contexts gives
            // an array of length 3, each element built against its own context.
            Context[] cs = m_serviceConfig.getEjbContexts(define.getModule().getEjbDeployServer());
            result = (Object[]) Array.newInstance(getSeviceInterface(serviceId), cs.length);
            for (int i = 0; i < cs.length; i++) {
                result[i] = getEJBServiceObject(define, cs[i]);
            }
            return result;
        } else if (implType.equalsIgnoreCase(ServiceConfigRuntime.S_SERVICE_TYPE_SRVEJBSTUB)) {
            Context[] cs = m_serviceConfig.getEjbContexts(define.getModule().getEjbDeployServer());
            result = (Object[]) Array.newInstance(getSeviceInterface(serviceId), cs.length);
            for (int i = 0; i < cs.length; i++) {
                result[i] = getSRVEJBStubServiceObject(define, cs[i]);
            }
            return result;
        } else if (implType.equalsIgnoreCase(ServiceConfigRuntime.S_SERVICE_TYPE_ACTION)) {
            // Each web context gets its own uncached servlet proxy, carrying that context's name.
            String[] cs = m_serviceConfig.getWebContexts(define.getModule()
                    .getActionDeployServer());
            result = (Object[]) Array.newInstance(getSeviceInterface(serviceId), cs.length);
            for (int i = 0; i < cs.length; i++) {
                result[i] = getServletServiceObject(define, cs[i]);
            }
            return result;
        } else if (implType.equalsIgnoreCase(ServiceConfigRuntime.S_SERVICE_TYPE_WEBSERVICE)) {
            String[] cs = m_serviceConfig.getWebContexts(define.getModule()
                    .getWebserviceDeployServer());
            result = (Object[]) Array.newInstance(getSeviceInterface(serviceId), cs.length);
            // Each web context gives its own endpoint base, so each element is a stub for a
            // different server.
            for (int i = 0; i < cs.length; i++) {
                result[i] = getWebServiceObject(define, cs[i]);
            }
            return result;
        } else if (implType.equalsIgnoreCase(ServiceConfigRuntime.S_SERVICE_TYPE_XFIRE)) {
            String[] cs = m_serviceConfig.getWebContexts(define.getModule()
                    .getWebserviceDeployServer());
            result = (Object[]) Array.newInstance(getSeviceInterface(serviceId), cs.length);
            for (int i = 0; i < cs.length; i++) {
                result[i] = getXfireObject(define, cs[i]);
            }
            return result;
        } else if (implType.equalsIgnoreCase(ServiceConfigRuntime.S_SERVICE_TYPE_SINGLETON)) {
            // Singleton and simple services are local, so the array has exactly one element.
            result = (Object[]) Array.newInstance(getSeviceInterface(serviceId), 1);
            result[0] = getSingletonServiceObject(define);
        } else if (implType.equalsIgnoreCase(ServiceConfigRuntime.S_SERVICE_TYPE_SIMPLE)) {
            result = (Object[]) Array.newInstance(getSeviceInterface(serviceId), 1);
            result[0] = getSimpleServiceObject(define);
        } else {
            throw new RuntimeException(AppframeLocaleFactory.getResource(
                    "com.ai.appframe2.service.ServiceFactoryNewImpl.no_impltype", new String[] {
                            implType, define.toString() }));
        }

        return result;
    }

    public Class getSeviceInterface(String serviceId) {
        // Plain configuration lookup of the service's interface class.
        return m_serviceConfig.getServiceInterface(serviceId);
    }

    /**
     * 构建一个类型的实例
     * @param serviceId 类型的名称
     * @return 实例信息
     */
    public Object getSeviceOfLocal(String serviceId) {
        try {
            // The id is used directly as a class name; the service configuration is not consulted.
            return Class.forName(serviceId).newInstance();
        } catch (Exception ex) {
            log.error(AppframeLocaleFactory
                    .getResource(
                            "com.ai.appframe2.service.ServiceFactoryNewImpl.construct_cla_error",
                            new String[] { serviceId }), ex);
            if (ex instanceof RuntimeException) {
                throw (RuntimeException) ex;
            } else {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * 获取某个模块的全部业务服务
     * @param likeName
     * @return
     */
    public String[] getSeviceIds(String likeName) {
        // Delegates to the configuration, which decides how likeName matches ids.
        return m_serviceConfig.getSeviceIds(likeName);
    }

    public String getImplClassName(String serviceId) {
        //首先，判断业务的服务类型
        ServiceModuleDefine.ServicItemDefine define = m_serviceConfig.getServiceDefine(serviceId);
        if (define == null) {
            throw new RuntimeException(AppframeLocaleFactory.getResource(
                    "com.ai.appframe2.service.ServiceFactoryNewImpl.no_serivce",
                    new String[] { serviceId }));

        }
        // The cast requires the active implementation definition to be of the POJO kind, as with
        // self, simple, singleton and webservice services.
        return ((ServiceModuleDefine.ServicImplPojoDefine) define.getUseServicImplDefine())
                .getImplClass();
    }

    /**
     * 获取SERVLET类型业务服务
     *
     * @param serviceId 服务名字
     * @param contextName 部署的上下文名称
     * @return
     */
    public Object getServletServiceObject(String serviceId, String contextName) {

        try {
            Class interfaceClass = m_serviceConfig.getServiceInterface(serviceId);
            ServletProxy result = ProxyFactory.getServletProxyInstance(serviceId,
                    m_serviceConfig.getServiceDefine(serviceId), interfaceClass);
            //增加服务监听处理类
            result.setServiceManagerHandle(new ServiceManagerHandleImpl());
            result.setServiceName(serviceId);
            // The caller's context name is applied as given, so the proxy targets that context.
            result.setContextName(contextName);
            return result;
        } catch (Throwable ex) {
            log.error(AppframeLocaleFactory
                    .getResource("com.ai.appframe2.service.ServiceFactoryNewImpl.obtain_obj_error",
                            new String[] { serviceId }), ex);
            if (ex instanceof RuntimeException) {
                throw (RuntimeException) ex;
            } else {
                throw new RuntimeException(ex);
            }
        }

    }

    /**
     * 获取值对象接口的值对象实现类
     * @return
     */
    public Class getValueInterfaceImplClass(Class clazz) throws Exception {
        // Derives the bean class from the value-interface naming scheme. For example,
        // com.x.ivalues.IOrderValue gives "IOrderValue", then "OrderValue", then "Order", and
        // finally com.x.bo.OrderBean.
        String shortName = clazz.getName().substring(clazz.getName().lastIndexOf(".") + 1);
        shortName = shortName.substring(1);
        // A simple name without "Value" makes lastIndexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        shortName = shortName.substring(0, shortName.lastIndexOf("Value"));
        // replaceAll replaces every occurrence of "ivalues" in the package name, not just the last
        // segment.
        String name = clazz.getPackage().getName().replaceAll("ivalues", "bo") + "." + shortName
                + "Bean";
        // Loaded through the thread context class loader, not through ProxyFactory.
        return Thread.currentThread().getContextClassLoader().loadClass(name);
    }

    /**
     * 加载一个新的模块
     * @param fileName
     * @throws Exception
     */
    public void addModule(String fileName) throws Exception {
        // Adds definitions from another file to the current configuration object.
        m_serviceConfig.addModule(fileName);
    }

    /**
     *   删除所有的缓存
     */

    public void removeAllModule() {
        // Clears module definitions in the current configuration; the proxy cache map is left as
        // it is.
        m_serviceConfig.removeAllModule();
    }

    /**
     * 重新加载配置文件
     */
    public void reload() throws Exception {
        // Builds a completely new configuration object from the same resource. Proxies already in
        // the cache map are not removed.
        m_serviceConfig = ServiceConfigRuntime.createInstance(m_configName);
    }

    /**
     * 根据服务定义中的属性设置对象的属性
     * @param result
     * @param define
     */
    private void setProperties(Object result, ServiceModuleDefine.ServicItemDefine define) {
        ServiceModuleDefine.PropertyDefine[] properties = define.getPropertiesArray();
        for (int i = 0; i < properties.length; i++) {
            try {
                String methodName = properties[i].getName();
                // The setter name is "set" plus the property name with its first letter
                // capitalized, so "timeout" becomes "setTimeout". An empty name makes substring
                // throw.
                methodName = "set" + methodName.substring(0, 1).toUpperCase()
                        + methodName.substring(1);

                Class[] parameterTypes = new Class[1];
                Object[] parameterData = new Object[1];
                //如果没有指定引用服务，则取得该对象set方法的参数类型
                if (StringUtils.isBlank(properties[i].getRef())) {
                    Method[] methods = result.getClass().getMethods();
                    for (int k = 0; k < methods.length; k++) {
                        if (methodName.equals(methods[k].getName())) {
                            try {
                                //按set方法的参数类型转换属性值
                                parameterTypes[0] = methods[k].getParameterTypes()[0];
                                parameterData[0] = DataType.transfer(properties[i].getValue(), parameterTypes[0].getName());
                                break;
                            } catch (Exception e) {
                                log.error(e.getMessage(), e);
                                throw new Exception("Failed to set property: " + methodName + " "
                                        + e.getMessage());
                            }
                        }
                    }
                } else {
                    // A ref names another service: the parameter type is that service's interface
                    // and the value is that service, fetched through getService with its own
                    // implementation type.
                    parameterTypes[0] = m_serviceConfig.getServiceInterface(properties[i].getRef());
                    parameterData[0] = this.getService(properties[i].getRef());
                }
                // getMethod needs an exact parameter-type match, so a setter declared with a
                // different type than the one resolved above is not found.
                Method setMethod = result.getClass().getMethod(methodName, parameterTypes);
                try {
                    setMethod.invoke(result, parameterData);
                } catch (Exception ex) {
                    log.error(ex.getMessage(), ex);
                    throw new Exception("Failed to call method: " + methodName + " "
                            + ex.getMessage());
                }
            } catch (Exception ex) {
                // The first failing property stops the loop, and the properties after it are not
                // set.
                log.error(ex.getMessage(), ex);
                if (ex instanceof RuntimeException) {
                    throw (RuntimeException) ex;
                } else {
                    throw new RuntimeException(ex);
                }
            }
        }

    }
}
