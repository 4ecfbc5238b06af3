package com.ai.appframe2.complex.xml.cfg.caches;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置中的caches：各cache和加速(accelerate)设置
 */
public class Caches {
    private List caches = new ArrayList();
    private Accelerate accelerate;

    public Cache[] getCaches() {
        return (Cache[]) caches.toArray(new Cache[0]);
    }

    public void addCache(Cache cache) {
        caches.add(cache);
    }

    public Accelerate getAccelerate() {
        return accelerate;
    }

    public void setAccelerate(Accelerate accelerate) {
        this.accelerate = accelerate;
    }
}
