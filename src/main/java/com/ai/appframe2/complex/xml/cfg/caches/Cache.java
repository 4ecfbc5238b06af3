package com.ai.appframe2.complex.xml.cfg.caches;

/**
 * 配置中的一个cache：id、来源、数据类型、是否加速
 */
public class Cache {
    private String id;
    private String source;
    private String dataType;
    private String accelerate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getAccelerate() {
        return accelerate;
    }

    public void setAccelerate(String accelerate) {
        this.accelerate = accelerate;
    }
}
