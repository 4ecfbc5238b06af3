/*
 * Builds a WebLogic JNDI environment descriptor for a host and port and hands it to a new
 * ZooKeeper-backed EnvRegister, which rereads ENV_CATALOG on each call.
 */
package com.ai.appframe2.complex.service.impl.client.register.utils;

import com.ai.appframe2.complex.service.impl.client.register.EnvRegister;
import com.ai.appframe2.complex.service.impl.client.register.impl.EnvRegisterZKImpl;
import com.ai.appframe2.complex.xml.cfg.defaults.Env;
import com.ai.appframe2.complex.xml.cfg.defaults.Property;

import org.apache.commons.lang.StringUtils;

public abstract class RegisterUtils {
    /**
     * 注册服务
     */
    public static void register(String host, Integer port) throws Exception {
        // A blank host or a null port skips registration silently, without raising an error.
        if (StringUtils.isNotBlank(host) && null != port) {
            Env env = RegisterUtils.createWLEnv(host, port);
            EnvRegister register = new EnvRegisterZKImpl();
            register.register(env);
        }

    }

    /**
     * 包装Env
     */
    private static Env createWLEnv(String ip, Integer port) throws Exception {
        Env env = new Env();
        env.setName("jndiTemplate" + ip + ":" + port);

        Property property = new Property();
        property.setName("java.naming.factory.initial");
        property.setValue("weblogic.jndi.WLInitialContextFactory");
        env.addProperty(property);

        property = new Property();
        property.setName("java.naming.provider.url");
        property.setValue("t3://" + ip + ":" + port);
        env.addProperty(property);

        return env;

    }
}
