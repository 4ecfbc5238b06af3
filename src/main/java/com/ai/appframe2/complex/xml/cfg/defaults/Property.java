package com.ai.appframe2.complex.xml.cfg.defaults;

/**
 * 配置中的property：名称和值
 */
public class Property {
    private String name;
    private String value;

    public Property() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
