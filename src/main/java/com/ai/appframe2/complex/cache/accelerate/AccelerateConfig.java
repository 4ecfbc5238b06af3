/*
 * Holds the settings for accelerated cache loading in static fields that init fills from the
 * Caches configuration. AccelerateFactory and other callers read them through the static getters.
 * Until init runs, and after any failure inside it, acceleration stays disabled and the numeric
 * settings keep their defaults. Defaults are a 1 s connect timeout, 120 s expiry, 60 checks at 500
 * ms each, a 1 MiB compress threshold and a 5 MiB byte limit.
 */
package com.ai.appframe2.complex.cache.accelerate;

import com.ai.appframe2.complex.xml.cfg.caches.Accelerate;
import com.ai.appframe2.complex.xml.cfg.caches.Cache;
import com.ai.appframe2.complex.xml.cfg.caches.Caches;
import com.ai.appframe2.complex.xml.cfg.defaults.Property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class AccelerateConfig {
    private static transient Log log = LogFactory.getLog(AccelerateConfig.class);
    private static boolean IS_ENABLE       = false;
    private static String MATCH            = null;
    /**
     * Stays null unless an accelerate element with properties was configured, and
     * AccelerateFactory.newSocket fails on null or empty.
     */
    private static List   SERVER_LIST      = null;

    private static int CONNECT_TIMEOUT_SECONDS       = 1;
    private static int EXPIRE_SECONDS                = 60 * 2;
    private static int WAITING_DATA_CHECK_COUNT      = 60;
    private static int WAITING_DATA_SLEEP_TIME_MILLIS = 500;
    private static int COMPRESS_THRESHOLD            = 1024 * 1024;
    private static int MAX_BYTE_SIZE                 = 1024 * 1024 * 5;
    /**
     * Only the keys matter: a cache id is present when that cache has accelerate="true". Duplicate
     * ids collapse into one entry.
     */
    private static final Map CACHE_ENABLE = new HashMap();

    private AccelerateConfig() {
    }

    /**
     * Any exception thrown during parsing is caught at the end and disables acceleration, so a bad
     * configuration falls back to normal loading instead of failing startup.
     */
    public static void init(Caches caches) {
        try {
            Accelerate accelerate = caches.getAccelerate();
            if (accelerate == null) {
                IS_ENABLE = false;
                return;
            }
            //是否启用加速
            if (!StringUtils.isBlank(accelerate.getEnable()) &&
                accelerate.getEnable().trim().equalsIgnoreCase("true")) {
                IS_ENABLE = true;
                // MATCH is assigned before the address check, so it keeps its value even if a
                // missing address later disables acceleration.
                MATCH = accelerate.getMatch();
                //配置的服务地址
                Property[] property = accelerate.getPropertys();
                if (property != null && property.length > 0) {
                    String address = getValueByName(property, "address");
                    // A properties list without an address is an error and goes to the catch,
                    // which disables acceleration.
                    if (StringUtils.isBlank(address)) {
                        throw new Exception("address is null");
                    }
                    // Comma-separated entries such as "h1:11211,h2:11211" give two servers, each
                    // later split on ':' into host and port.
                    String[] tmp = StringUtils.split(address, ",");
                    //组装服务列表
                    SERVER_LIST = new ArrayList();
                    for (int i = 0; i < tmp.length; i++) {
                        SERVER_LIST.add(tmp[i]);
                    }
                }
                //配置的连接超时时间，单位：秒
                if (property != null && property.length > 0) {
                    String str = getValueByName(property, "connectTimeOutSeconds");
                    // isNumeric accepts only digits, so "-5" or "1.5" leave the default. A digit
                    // string too large for an int makes parseInt throw, which disables
                    // acceleration as a whole.
                    if (!StringUtils.isBlank(str) && StringUtils.isNumeric(str)) {
                        CONNECT_TIMEOUT_SECONDS = Integer.parseInt(str);
                    }
                }
                //配置的cache过期时间，单位：秒
                if (property != null && property.length > 0) {
                    String str = getValueByName(property, "expireSeconds");
                    if (!StringUtils.isBlank(str) && StringUtils.isNumeric(str)) {
                        EXPIRE_SECONDS = Integer.parseInt(str);
                    }
                }
                //配置的等待其他应用加载cache的次数
                if (property != null && property.length > 0) {
                    String str = getValueByName(property, "waitingDataCheckCount");
                    if (!StringUtils.isBlank(str) && StringUtils.isNumeric(str)) {
                        WAITING_DATA_CHECK_COUNT = Integer.parseInt(str);
                    }
                }
                //当其他应用加载cache时,进入循环判断的时间间隔，单位：毫秒
                if (property != null && property.length > 0) {
                    String str = getValueByName(property, "waitingDataSleepTimeMillis");
                    if (!StringUtils.isBlank(str) && StringUtils.isNumeric(str)) {
                        WAITING_DATA_SLEEP_TIME_MILLIS = Integer.parseInt(str);
                    }
                }
                //压缩的阀值
                if (property != null && property.length > 0) {
                    String str = getValueByName(property, "compressThreshold");
                    if (!StringUtils.isBlank(str) && StringUtils.isNumeric(str)) {
                        COMPRESS_THRESHOLD = Integer.parseInt(str);
                    }
                }
                //允许存入缓存的序列化最大数组长度
                if (property != null && property.length > 0) {
                    String str = getValueByName(property, "maxByteSize");
                    if (!StringUtils.isBlank(str) && StringUtils.isNumeric(str)) {
                        MAX_BYTE_SIZE = Integer.parseInt(str);
                    }
                }
                //每个cache是否启用加速
                Cache[] cache = caches.getCaches();
                // The per-cache flags are read only when acceleration as a whole is enabled, so
                // every id reports false when it is off.
                if (cache != null && cache.length > 0) {
                    for (int i = 0; i < cache.length; i++) {
                        if (!StringUtils.isBlank(cache[i].getAccelerate()) &&
                            cache[i].getAccelerate().trim().equalsIgnoreCase("true")) {
                            CACHE_ENABLE.put(cache[i].getId(), cache[i].getId());
                        }
                    }
                }

            }
            else {
                IS_ENABLE = false;
            }
        }
        catch (Throwable ex) {
            // IS_ENABLE is reset, but fields already assigned before the failure keep their new
            // values.
            log.error("AccelerateConfig init error,disable accelerate", ex);
            IS_ENABLE = false;
        }
    }

    public static boolean isEnable() {
        return IS_ENABLE;
    }

    public static String getMatch() {
        return MATCH;
    }

    /**
     * Returns true only for ids registered by init. Matching is exact and case-sensitive because
     * the ids are keys of a HashMap.
     */
    public static boolean isCacheEnable(String cacheId) {
        return CACHE_ENABLE.containsKey(cacheId);
    }

    public static List getServerList() {
        return SERVER_LIST;
    }


    public static int getConnectTimeOutSeconds() {
        return CONNECT_TIMEOUT_SECONDS;
    }

    public static int getExpireSeconds() {
        return EXPIRE_SECONDS;
    }

    public static int getWaitingDataCheckCount() {
        return WAITING_DATA_CHECK_COUNT;
    }

    public static int getWaitingDataSleepTimeMillis() {
        return WAITING_DATA_SLEEP_TIME_MILLIS;
    }

    public static int getCompressThreshold() {
        return COMPRESS_THRESHOLD;
    }

    public static int getMaxByteSize() {
        return MAX_BYTE_SIZE;
    }

    /**
     * The first property whose name matches ignoring case wins. Null means the name is absent,
     * which the callers treat as keep the default.
     */
    private static String getValueByName(Property[] property, String name) {
        if (property != null && property.length > 0) {
            for (int i = 0; i < property.length; i++) {
                if (property[i].getName().equalsIgnoreCase(name)) {
                    return property[i].getValue();
                }
            }
            return null;
        }
        else {
            return null;
        }
    }

}
