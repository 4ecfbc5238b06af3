/*
 * Caches remote service proxies obtained through FlyingClient, one per interface and location, so
 * each proxy is looked up once and then reused. Proxies for a single center or big district share
 * one map, keyed by interface name plus location. Cross-center proxies go in a second map, keyed
 * by interface name only. The FlyingContext handed to FlyingClient comes from the supplied
 * FlyingEnvCache, and clear empties both maps so the next calls fetch again.
 */
package com.ai.appframe2.complex.service.impl.flying;

import com.asiainfo.appframe.ext.flyingserver.client.FlyingClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FlyingBeanCache
{
    private static transient Log log = LogFactory.getLog(FlyingBeanCache.class);

    //不支持跨省的beans
    private final static Map NORMAL_BEAN_CACHE = Collections.synchronizedMap(new HashMap());

    //支持跨省的接口地址(这里只存一个，和地址无关)
    private final static Map CROSS_BEAN_CACHE = Collections.synchronizedMap(new HashMap());


    public static Object getRemoteObject(FlyingEnvCache objEnvCache, String center, Class interfaceClass) throws Exception
    {
        Object remote = null;
        
        if(log.isInfoEnabled()){
            log.info("invoke flying interface:" +interfaceClass);
        }
        
        // For interface com.x.IFoo and center A the key is com.x.IFoo_A; the big-district method
        // inserts _bd_, so the two kinds of key never collide.
        String key = interfaceClass.getName() + "_" + center;
        if ((remote = NORMAL_BEAN_CACHE.get(key)) == null)
        {
            synchronized (NORMAL_BEAN_CACHE)
            {
                // Rechecked under the lock so two threads that miss together fetch only once;
                // testing containsKey rather than get means a null proxy is cached as well and not
                // fetched again.
                if (!NORMAL_BEAN_CACHE.containsKey(key))
                {
                    Object obj = FlyingClient.getObject(objEnvCache.getContext(center), interfaceClass);
                    NORMAL_BEAN_CACHE.put(key, obj);
                }
                remote = NORMAL_BEAN_CACHE.get(key);

            }
        }
        return remote;
    }
    
    public static Object getRemoteObjectOnBigDistrict(FlyingEnvCache objEnvCache, String bigdistrict, Class interfaceClass) throws Exception
    {
        Object remote = null;
        
        if(log.isInfoEnabled()){
            log.info("invoke flying interface:" +interfaceClass);
        }
        
        String key = interfaceClass.getName() + "_bd_" + bigdistrict;
        if ((remote = NORMAL_BEAN_CACHE.get(key)) == null)
        {
            synchronized (NORMAL_BEAN_CACHE)
            {
                if (!NORMAL_BEAN_CACHE.containsKey(key))
                {
                    Object obj = FlyingClient.getObject(objEnvCache.getContextOnBigDistrict(bigdistrict), interfaceClass);
                    NORMAL_BEAN_CACHE.put(key, obj);
                }
                remote = NORMAL_BEAN_CACHE.get(key);

            }
        }
        return remote;
    }

    public static Object getCrossCenterRemoteObject(FlyingEnvCache objEnvCache, Class interfaceClass) throws Exception
    {
        Object remote = null;
        // There is one cross-center proxy per interface whatever the caller's location, since its
        // context always comes from the single cross entry.
        String key = interfaceClass.getName();
        if ((remote = CROSS_BEAN_CACHE.get(key)) == null)
        {
            synchronized (CROSS_BEAN_CACHE)
            {
                if (!CROSS_BEAN_CACHE.containsKey(key))
                {
                    Object obj = FlyingClient.getObject(objEnvCache.getCrossCenterContext(), interfaceClass);
                    CROSS_BEAN_CACHE.put(key, obj);
                }
                remote = CROSS_BEAN_CACHE.get(key);

            }
        }
        return remote;
    }

    public synchronized static void clear()
    {
        FlyingBeanCache.NORMAL_BEAN_CACHE.clear();
        FlyingBeanCache.CROSS_BEAN_CACHE.clear();
    }

}
