/*
 * Stand-in for the configuration of the exeframe cache (com.asiainfo.appframe.ext.exeframe, the maker's other
 * product, not served by any registry). It carries only the load-mode switch that
 * com.ai.appframe2.complex.cache.CacheConfig asks for, read from the system property "exeframe.cache.loadMode".
 */
package com.asiainfo.appframe.ext.exeframe.cache.config;

public class CacheConfig {
    private static final CacheConfig INSTANCE = new CacheConfig();

    private CacheConfig() {
    }

    public static CacheConfig getInstance() {
        return INSTANCE;
    }

    /** true when the caches are loaded in exeframe's load mode */
    public boolean isLoadMode() {
        return Boolean.getBoolean("exeframe.cache.loadMode");
    }
}
