/*
 * Resolves per-cache settings by id from the parsed Caches configuration: where a cache loads
 * from, which falls back to DB, and its data type. It also reads a global load-mode flag from
 * another CacheConfig class. All lookups scan the same caches array held since construction.
 */
package com.ai.appframe2.complex.cache;

import com.ai.appframe2.complex.xml.cfg.caches.Cache;
import com.ai.appframe2.complex.xml.cfg.caches.Caches;

import org.apache.commons.lang.StringUtils;

public class CacheConfig {
    private Caches caches = null;

    private static final CacheSource DEFAULT_SOURCE = CacheSource.DB;

    /**
     * Rejecting null here lets every lookup dereference caches without further checks.
     */
    public CacheConfig(Caches caches) {
        if (caches == null) {
            throw new IllegalArgumentException("Caches is null");
        }
        this.caches = caches;
    }

    public CacheSource getCacheSource(String cacheId) {
        Cache cache = getCache(cacheId);
        CacheSource source = null;
        if (cache != null) {
            // A null result from eval, like an unknown id, falls back to DEFAULT_SOURCE below.
            source = CacheSource.eval(cache.getSource());
        }
        return source == null ? DEFAULT_SOURCE : source;
    }

    /**
     * 根据cache的id获取cache对象
     * @param cacheId String
     * @return Cache
     */
    private Cache getCache(String cacheId) {
        if (StringUtils.isBlank(cacheId)) {
            return null;
        }
        Cache cache = null;
        Cache[] objCache = caches.getCaches();
        for (int i = 0; i < objCache.length; i++) {
            // Case-sensitive match, and the first cache with the id wins.
            if (cacheId.equals(objCache[i].getId())) {
                cache = objCache[i];
                break;
            }
        }
        return cache;
    }
    
    public String getAICacheDataType(String cacheId) {
        if (StringUtils.isBlank(cacheId)) {
            return null;
        }
        String dataType = null;
        Cache[] objCache = caches.getCaches();
        for (int i = 0; i < objCache.length; i++) {
            // Case-insensitive, so "ABC" finds a cache declared as "abc", which getCacheSource
            // would not match.
            if (cacheId.equalsIgnoreCase(objCache[i].getId())) {
                dataType = objCache[i].getDataType();
                break;
            }
        }
        return dataType; 
    }
    
    public boolean isLoadMode() {
    	boolean loadMode=false;
    	try
    	{
    		// Any Throwable from the other CacheConfig singleton, including linkage errors, turns
    		// load mode off.
    		loadMode=com.asiainfo.appframe.ext.exeframe.cache.config.CacheConfig.getInstance().isLoadMode();
    	}
    	catch(Throwable e)
    	{
    		loadMode=false;
    	}
    	return loadMode;
    }

}
