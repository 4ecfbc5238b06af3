/*
 * Keeps one HashMap of data per cache class for the life of the process. The first getAll for a
 * class builds a new instance through its no-argument constructor, calls its getData method by
 * reflection and stores the result. Later calls return that same map.
 */
package com.ai.appframe2.complex.cache;

import java.util.HashMap;

/**
 * 缓存: 缓存类是有无参构造和getData()方法(返回HashMap)的bean类, 首次取用时加载一次
 */
public final class CacheFactory {
    private static final HashMap CACHES = new HashMap();

    private CacheFactory() {
    }

    /**
     * 缓存类的全部内容
     */
    public static HashMap getAll(Class cacheClass) throws Exception {
        // All classes share one lock, so while one class loads, lookups for every other class
        // wait.
        synchronized (CACHES) {
            HashMap rtn = (HashMap) CACHES.get(cacheClass);
            if (rtn == null) {
                // If getData throws, or the constructor fails, the error propagates and nothing is
                // stored. A null result is also not stored, so the next call loads again.
                rtn = (HashMap) cacheClass.getMethod("getData").invoke(cacheClass.newInstance());
                CACHES.put(cacheClass, rtn);
            }
            return rtn;
        }
    }
}
