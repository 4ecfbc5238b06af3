/*
 * Registers a service invocation environment with a registry center.
 */
package com.ai.appframe2.complex.service.impl.client.register;

import com.ai.appframe2.complex.xml.cfg.defaults.Env;

/**
 * 把调用环境注册到注册中心
 */
public interface EnvRegister {
    public void register(Env env);
}
