/*
 * Names where a cache's data comes from, mapped from the cache configuration's source attribute.
 */
package com.ai.appframe2.complex.cache;

/**
 * 缓存数据的来源，对应缓存配置中cache的source属性
 */
public enum CacheSource {
    /** 从数据库加载 */
    DB,
    /** 从exeframe的redis缓存读取 */
    REDIS;

    /**
     * 按名称(不区分大小写)取得来源
     * @param source String
     * @return CacheSource 未知的名称返回null
     */
    public static CacheSource eval(String source) {
        // Trims and ignores case, so " redis " gives REDIS. Null or an unknown name gives null.
        if (source != null) {
            CacheSource[] values = values();
            for (int i = 0; i < values.length; i++) {
                if (values[i].name().equalsIgnoreCase(source.trim())) {
                    return values[i];
                }
            }
        }
        return null;
    }
}
