package com.ai.appframe2.complex.xml.cfg.defaults;

import java.util.ArrayList;
import java.util.List;

/**
 * 调用环境：名称、中心、大区、组(normal/cross)和它的properties
 */
public class Env {
    private String name;
    private String center;
    private String bigdistrict;
    private String group;
    private List properties = new ArrayList();

    public Env() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCenter() {
        return center;
    }

    public String getBigdistrict() {
        return bigdistrict;
    }

    public String getGroup() {
        return group;
    }

    public void addProperty(Property property) {
        properties.add(property);
    }

    public Property[] getProperties() {
        return (Property[]) properties.toArray(new Property[0]);
    }
}
