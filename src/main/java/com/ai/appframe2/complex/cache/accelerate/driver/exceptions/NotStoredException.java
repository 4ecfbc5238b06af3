/*
 * Signals that memcached answered NOT_STORED, for example on an add for an existing key.
 */
package com.ai.appframe2.complex.cache.accelerate.driver.exceptions;

/**
 * memcached回答NOT_STORED(如add的key已经存在)
 */
public class NotStoredException extends Exception {
    public NotStoredException(String message) {
        super(message);
    }
}
