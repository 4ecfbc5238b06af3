/*
 * Carries a value and its compare-and-swap token as returned by a memcached read.
 */
package com.ai.appframe2.complex.cache.accelerate.driver;

/**
 * memcached gets命令的结果：值和它的cas值
 */
public class CasObject {
    private Object value;
    /**
     * 0 when the server sent no cas token, as in a plain get reply.
     */
    private long cas;

    public CasObject(Object value, long cas) {
        this.value = value;
        this.cas = cas;
    }

    public Object getValue() {
        return value;
    }

    public long getCas() {
        return cas;
    }
}
