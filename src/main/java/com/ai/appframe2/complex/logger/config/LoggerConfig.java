/*
 * Resolves per-logger settings (enable flag, write type, file path, write interval, sample ratio
 * and custom writer class) from configuration items grouped under the logger's name, through one
 * lazily created shared instance. Every getter goes through getCfg. getCfg first checks a value
 * cache keyed by logger and setting name, then falls back to the logger's whole property map,
 * which is loaded once from AIConfigManager and kept in PROP_MAP. setLoggerEnabled writes into the
 * same value cache, so it overrides the configured flag.
 */
package com.ai.appframe2.complex.logger.config;

import com.ai.appframe2.common.AIConfigManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LoggerConfig {

    private static transient Log logging = LogFactory.getLog(LoggerConfig.class);

    //写文件方式
    public static final Integer WRITE_FILE = 1;
    //写数据库方式
    public static final Integer WRITE_DB = 2;

    //配置文件中日志启停配置项名称
    private static final String CFG_LOG_ENABLE = "LOG_ENABLE";
    //配置文件中日志目录配置项名称
    private static final String CFG_LOG_PATH = "LOG_PATH";
    //配置文件中写入方式配置项名称
    private static final String CFG_WRITE_TYPE = "LOG_WRITE_TYPE";
    //文件写入间隔
    private static final String CFG_WRITE_INTERVAL = "LOG_WRITE_INTERVAL";
    //采样比例
    private static final String LOG_SAMPLE_RATIO = "LOG_SAMPLE_RATIO";
    //自定义写实现类
    private static final String LOG_WRITER_IMPL = "LOG_WRITER_IMPL";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LoggerConfig INSTANCE = null;

    //key = logName
    private Map PROP_MAP;
    private Map CONF_MAP;

    private LoggerConfig() {
        // Both caches are shared by all callers of the singleton, so they are wrapped for
        // concurrent access.
        PROP_MAP = Collections.synchronizedMap(new HashMap());
        CONF_MAP = Collections.synchronizedMap(new HashMap());
    }

    public static LoggerConfig getInstance() {

        if (INSTANCE == null) {
            synchronized (LoggerConfig.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LoggerConfig();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 当前日志是否生效
     */
    public boolean isLoggerEnabled(String loggerName) {
        String enabled = getCfg(loggerName, CFG_LOG_ENABLE);
        // A missing or blank value gives false, and so does any text other than "true" in any
        // letter case.
        return StringUtils.isBlank(enabled) ? Boolean.FALSE : Boolean.valueOf(enabled);
    }

    /**
     * 设置日志启停
     */
    public void setLoggerEnabled(String loggerName, Boolean enabled) {

        String key = getKey(loggerName, CFG_LOG_ENABLE);
        // Storing null makes getCfg treat the entry as a miss, so the configured value is read
        // again.
        CONF_MAP.put(key, (enabled == null) ? null : enabled.toString());
    }

    /**
     * 日志输出方式
     */
    public int getLogWriteType(String loggerName) {
        String writerType = getCfg(loggerName, CFG_WRITE_TYPE);
        // A missing value falls back to database writing (2). Text that is present but not an
        // integer, including an empty string, makes Integer.valueOf throw.
        int writeType = (writerType == null) ? WRITE_DB : Integer.valueOf(writerType);
        //检查配置文件
        if (WRITE_FILE.equals(writeType) && (getLogPath(loggerName) == null)) {
            throw new RuntimeException("以文件方式写日志必须配置LOG_PATH!");
        }
        return writeType;
    }

    /**
     * 文件写入间隔
     */
    public int getLogWriteInterval(String loggerName) {

        String interval = getCfg(loggerName, CFG_WRITE_INTERVAL);
        // "500" gives 500, while a missing value or "5s" gives -1.
        return NumberUtils.isNumber(interval) ? Integer.valueOf(interval).intValue() : -1;
    }

    /**
     * 日志文件路径
     */
    public String getLogPath(String loggerName) {
        return getCfg(loggerName, CFG_LOG_PATH);
    }

    /**
     * 获得采样比例
     */
    public Float getSampleRatio(String loggerName) {
        String ratio = getCfg(loggerName, LOG_SAMPLE_RATIO);
        // "0.1" gives 0.1, while a missing or non-numeric value gives 1, meaning no sampling
        // reduction.
        return NumberUtils.isNumber(ratio) ? Float.valueOf(ratio) : 1f;
    }

    /**
     * 获取自定义写日志实现类
     */
    public String getCustomWriterImpl(String loggerName) {
        return getCfg(loggerName, LOG_WRITER_IMPL);
    }

    public String getCfg(String loggerName, String cfgName) {

        String key = getKey(loggerName, cfgName);
        String strCfg = (String) CONF_MAP.get(key);
        if (strCfg == null) {
            Map config = getPropertiesMap(loggerName);
            strCfg = (String) config.get(cfgName);
            // A null stored here still reads as a miss on the next call, so absent items are
            // looked up again in the cached property map.
            CONF_MAP.put(key, strCfg);
        }
        return strCfg;
    }

    private HashMap getPropertiesMap(String loggerName) {

        try {
            HashMap propMap = (HashMap) PROP_MAP.get(loggerName);
            if (propMap == null) {

                propMap = (HashMap) AIConfigManager.getConfigItemsByKind(loggerName);
                PROP_MAP.put(loggerName, propMap);
            }
            return propMap;
        } catch (Exception ex) {
            if (logging.isErrorEnabled()) {
                logging.error(new StringBuilder("读取'")
                        .append(loggerName)
                        .append("'日志配置失败").toString(),
                        ex);
            }
        }
        return new HashMap();
    }

    private String getKey(String loggerName, String configName) {
        // String.valueOf turns a null logger name into "null", so the key is still built.
        return new StringBuilder(String.valueOf(loggerName)).append("_").append(configName).toString();
    }
}
