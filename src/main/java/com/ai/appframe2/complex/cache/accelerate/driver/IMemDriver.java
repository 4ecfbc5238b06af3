package com.ai.appframe2.complex.cache.accelerate.driver;

import java.net.Socket;

/**
 * 在已连接的socket上访问memcached
 */
public interface IMemDriver {

    /** 取值和cas值，key不存在返回null */
    public CasObject gets(Socket socket, String key) throws Exception;

    /** 取值，key不存在返回null */
    public Object get(Socket socket, String key) throws Exception;

    /** key不存在时存入，已存在抛出NotStoredException */
    public void add(Socket socket, String key, Object value, int expireSeconds) throws Exception;

    /** 存入 */
    public void set(Socket socket, String key, Object value, int expireSeconds) throws Exception;
}
