/*
 * Class loader that defines generated proxy classes and re-defines classes from configured
 * packages after enhancing them. The constructor reads the ENHANCE_PACKAGE list and creates a
 * working directory under user.dir. It then hands one shared AIClassPool to five generator
 * objects. loadProxyClass picks a generator by type, takes its bytes and defines the class in this
 * loader. loadClass and getActionProxyClass return an already loaded class first, then try
 * enhancement, then fall back to the parent. The loading methods are synchronized on this
 * instance, so checking and defining a name happen one thread at a time.
 */
package com.ai.appframe2.service.proxy;

import com.ai.appframe2.common.AIClassPool;
import com.ai.appframe2.common.AIConfigManager;
import com.ai.appframe2.common.ClassLoaderUtil;
import com.ai.appframe2.service.ServiceModuleDefine;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class ProxyClassLoader extends ClassLoader
{
    private static transient Log log = LogFactory.getLog(ProxyClassLoader.class);
    /**
     * Directory name resolved under user.dir; the same name is passed to every generator and
     * removed again by deleteTempDir.
     */
    String tmpDir = "$ProxyTemp$";

    /**
     * Prefixes split on ";" from ENHANCE_PACKAGE; stays null when the item is missing or blank,
     * which makes needEnhance return false for every name.
     */
    String[] enhancePackages; //所有需要增加在执行时进行跟踪的包列表
    /**
     * The same pool instance is given to all generators and used for enhancement in the loading
     * methods.
     */
    AIClassPool pool = null;

    /**
     * delegate aop bytes
     */
    AOPProxyCreate aopProxy;
    /**
     * delegate servlet bytes
     */
    ServletProxyCreate servletProxy;
    /**
     * delegate service ejb stub bytes
     */
    SRVEJBStubProxyCreate srvEjbStubProxy;
    /**
     * delegate service interface bytes
     */
    SRVInterfaceCreate srvInterfaceProxy;
    /**
     * delegate singleton bytes
     */
    SingletonProxyCreate singletonProxy;

    public ProxyClassLoader()
    {
        File parentDir = new File(System.getProperty("user.dir") +
                                  "/" + tmpDir);
        if (!parentDir.exists())
        {
            // Only this single level is created; deleteTempDir removes it together with everything
            // written beneath it.
            parentDir.mkdir();
        }

        //在配置文件里有此类装入器应该跟踪处理的包列表
        try
        {
            String tmpStr = AIConfigManager.getConfigItem("ENHANCE_PACKAGE");
            if( (tmpStr != null) && (tmpStr.trim().length()>0) )
            { //拆分成需要跟踪处理的包列表
                enhancePackages = tmpStr.split(";");
            }
        }
        catch(Exception ex)
        {
            // Checked failures from reading the configuration are wrapped, so the constructor
            // throws only unchecked exceptions; runtime exceptions pass through unchanged.
            if(ex instanceof RuntimeException)
              throw ((RuntimeException)ex);
            else
              throw new RuntimeException(ex);
        }

        // Each generator constructor below receives this pool, so it must be created first, or the
        // generators would be handed null.
        pool = new AIClassPool(); //此代码应该放在此类的其他成员初始化之前
        aopProxy = new AOPProxyCreate(tmpDir, pool);
        servletProxy = new ServletProxyCreate(tmpDir, pool);
        srvEjbStubProxy = new SRVEJBStubProxyCreate(tmpDir, pool);
        srvInterfaceProxy = new SRVInterfaceCreate(tmpDir, pool);
        singletonProxy = new SingletonProxyCreate(tmpDir, pool);
    }

    /**
     * <p>删除临时目录</p>
     * @throws Exception
     */
    public void deleteTempDir() throws Exception
    {
        File parentDir = new File(System.getProperty("user.dir") +
                                  "/" + tmpDir);
        if (parentDir.exists())
        {
            FileUtils.forceDelete(parentDir);
        }
    }

    /**
     * @param proxyName
     * @param define
     * @param interfaceClass
     * @param type
     * @return Class
     * @throws Exception
     */
    public Class loadProxyClass(String proxyName,
                                ServiceModuleDefine.ServicItemDefine define,
                                Class interfaceClass,
                                String type) throws Exception
    {
        // Passes a null proxy interface, which only the EJB stub branch reads.
        return loadProxyClass(proxyName, define, interfaceClass, type, null);

    }

    /**
     * <p><CODE>loadProxyClass</CODE> 如果ProxyClassLoader已经装入此类，直接返回此类，否则按type生成代理类 </p>
     * @param proxyName
     * @param define
     * @param interfaceClass
     * @param type
     * @param proxyInterfaceClass 仅本type=PROXY_TYPE_SRVEJBSTUB时有效
     * @return java.lang.Class ProxyClassLoader将生成的类或已经装入的类传给ProxyFactory
     */
    public synchronized Class loadProxyClass(String proxyName,
                                             ServiceModuleDefine.ServicItemDefine define,
                                             Class interfaceClass,
                                             String type,
                                             Class proxyInterfaceClass) throws Exception
    {
        // A name already defined here is returned as it is, because calling defineClass a second
        // time for the same name would throw LinkageError.
        Class clasz = ClassLoaderUtil.findLoadedClass(this, proxyName);
        if (clasz != null)
        { //此类已由ClassLoader装入
            return clasz;
        }

        byte[] classData = null;
        // Type matching ignores case. Each branch only produces bytes, and the single defineClass
        // below turns them into a class.
        if (type.equalsIgnoreCase(ProxyFactory.PROXY_TYPE_AOP))
        {
            classData = aopProxy.createProxyClass(proxyName, interfaceClass, define);
        }
        else if (type.equalsIgnoreCase(ProxyFactory.PROXY_TYPE_SINGLETON))
        {
            classData = singletonProxy.createProxyClass(proxyName, interfaceClass, define);
        }
        else if (type.equalsIgnoreCase(ProxyFactory.PROXY_TYPE_SERVLET))
        {
            classData = servletProxy.createProxyClass(proxyName, interfaceClass, define);
        }
        else if (type.equalsIgnoreCase(ProxyFactory.PROXY_TYPE_SRVEJBSTUB))
        {
            classData = srvEjbStubProxy.createProxyClass(proxyName, interfaceClass, proxyInterfaceClass, define);
        }
        else if (type.equalsIgnoreCase(ProxyFactory.PROXY_TYPE_SRV_INTERFACE))
        {
            // Service interfaces are looked up in the parent first, and a class found there is
            // returned without generating a new one.
            clasz = ClassLoaderUtil.parentLoadClass(this, proxyName);
            if (clasz != null)
            { //此类已由predecessor装入
                return clasz;
            }
            classData = srvInterfaceProxy.createInterface(proxyName,
                interfaceClass);

        }
        else
        {
            // An unknown type fails with the localized message followed by ":" and the type
            // string.
            String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.service.proxy.none_proxy_type");
            throw new Exception(msg + ":" +type);
        }

        // A generator that yields no bytes is reported as ClassNotFoundException with the proxy
        // name appended.
        if (classData == null)
        {
            String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.service.proxy.load_proxy_error");
            throw new java.lang.ClassNotFoundException(msg+":"+proxyName);
        }
        else
          clasz = defineClass(proxyName, classData, 0, classData.length);
        return clasz;
    }

    /**
     * <p> 装入一个类（没有服务前缀的类），它的类名格式为a.b.c（不带.class）。需要增强时先尝试用此类装载器增强后装入，
     * 否则由父装载器装入。 </p>
     * @param name
     * @param needEnhance 是否需要增强后执行（对AIF类是需要增强的）
     * @return Class
     * @exception ClassNotFoundException
     */
    public synchronized Class getActionProxyClass(String name,boolean needEnhance) throws ClassNotFoundException
    {
        Class clasz;
        clasz = ClassLoaderUtil. findLoadedClass(this, name);
        if (clasz != null)
        { //此类已由ProxyClassLoader装入
            return clasz;
        }

        // Here the caller's flag decides whether to enhance; loadClass asks needEnhance instead,
        // which checks the package list.
        if(needEnhance)
        {
            byte[] classData = ClassLoaderUtil.enhanceClass(pool,name);
            // Null bytes mean no enhanced version was made, so control falls through to the parent
            // lookup.
            if (classData != null)
            { //已经对名字为Name的类进行了动态的标注
                clasz = defineClass(name, classData, 0, classData.length);
            }
        }

        if (clasz == null)
        { //此类未由ClassLoader装入,由其predecessor父ClassLoader装载
            clasz = ClassLoaderUtil.parentLoadClass(this, name);
            log.debug(AppframeLocaleFactory.getResource("com.ai.appframe2.service.proxy.ProxyFactory.load_success",
                new String[]{name}));
        }

        if(clasz == null)
        {
            // Reached when neither enhancement nor the parent produced a class; the exception
            // carries no message.
            throw new java.lang.ClassNotFoundException();
        }

        return clasz;
    }

    /**
     * <p> 装入一个类（有服务前缀的类），它的类名格式为a.b.c（不带.class）,
     * 但有可能是服务接口类,服务物理实现类（只可能是ServicItemDefine.XXXXXXX_SUFFIX这几种）类名前面带了服务前缀 </p>
     * @param name
     * @param resolve
     * @return Class
     * @exception ClassNotFoundException
     */
    public synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException
    {
        // Replaces parent-first delegation. Classes under a configured prefix are defined here
        // from enhanced bytes before the parent is asked. The resolve flag is never read.
        Class clasz;
        clasz = ClassLoaderUtil. findLoadedClass(this, name);
        if (clasz != null)
        { //此类已由ProxyClassLoader装入
            return clasz;
        }

        // For example, with ENHANCE_PACKAGE set to "com.x;org.y", the name "com.x.A" is enhanced
        // while "net.z.B" goes straight to the parent.
        if(needEnhance(name))
        {
            byte[] classData = ClassLoaderUtil.enhanceClass(pool,name);
            if (classData != null)
            { //已经对名字为Name的类进行了动态的标注
                clasz = defineClass(name, classData, 0, classData.length);
            }
        }

        if (clasz == null)
        { //此类未由ClassLoader装入,由其predecessor父ClassLoader装载
            clasz = ClassLoaderUtil.parentLoadClass(this, name);
            log.debug(AppframeLocaleFactory.getResource("com.ai.appframe2.service.proxy.ProxyFactory.load_success",
                new String[]{name}));
        }

        if(clasz == null)
        {
            throw new java.lang.ClassNotFoundException();
        }

        return clasz;
    }

    /**
     * <p>判断指定的类是需要用此类装入器增强装入还是用前任装入器装入 </p>
     * @param name 要判断的类名
     * @return 类名以配置的某个增强包名开头时返回true
     */
    public boolean needEnhance(String name)
    {
        if(enhancePackages == null)
        {
            return false;
        }

        for(int i=0;i<enhancePackages.length;i++)
        {
            // This is a plain prefix test, so "com.x" also matches "com.xyz.B"; the first matching
            // prefix ends the scan.
            if(name.startsWith(enhancePackages[i]))
            {
                return true;
            }
        }

        return false;
    }
}
