package com.ai.appframe2.complex.xml.cfg.caches;

import com.ai.appframe2.complex.xml.cfg.defaults.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置中的accelerate：是否启用、match和它的properties
 */
public class Accelerate {
    private String enable;
    private String match;
    private List propertys = new ArrayList();

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getMatch() {
        return match;
    }

    public Property[] getPropertys() {
        return (Property[]) propertys.toArray(new Property[0]);
    }

    public void addProperty(Property property) {
        propertys.add(property);
    }
}
