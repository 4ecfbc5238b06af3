/*
 * Registers this process's environment descriptor as an ephemeral ZooKeeper node under the
 * configured catalog's "cluster" child. The constructor fixes the parent path, and register turns
 * an Env into a node path. createEnvPath then creates the node with up to three attempts. A
 * connection listener re-creates the node after a reconnect, because ephemeral nodes vanish with
 * the old session.
 */
package com.ai.appframe2.complex.service.impl.client.register.impl;

import com.ai.aif.csf.zookeeper.client.curator.CuratorZkClient;
import com.ai.appframe2.common.AIConfigManager;
import com.ai.appframe2.complex.service.impl.client.ZKClientFactory;
import com.ai.appframe2.complex.service.impl.client.register.EnvRegister;
import com.ai.appframe2.complex.xml.cfg.defaults.Env;
import com.ai.appframe2.complex.xml.cfg.defaults.Property;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.state.ConnectionState;
import org.apache.curator.framework.state.ConnectionStateListener;

public class EnvRegisterZKImpl implements EnvRegister {

    private transient Log log = LogFactory.getLog(EnvRegisterZKImpl.class);

    private String clusterPath = null;

    private final int TRY_COUNT = 3;

    /**
     * Appends "/" only when it is missing, so "/env" and "/env/" both yield "/env/cluster"; a
     * missing config value fails in endsWith and surfaces as a RuntimeException.
     */
    public EnvRegisterZKImpl() {
        try {
            String catalog = AIConfigManager.getConfigItem("ENV_CATALOG");
            catalog = catalog.endsWith("/") ? catalog : catalog + "/";
            clusterPath = catalog + "cluster";
        } catch (Exception ex) {
            String error = "Read ENV_CATALOG from AIConfig failed!";
            throw new RuntimeException(error, ex);
        }
    }

    @Override
    public void register(Env env) {
        String path = buildEnvPath(env);

        if (StringUtils.isBlank(path)) {
            return;
        }

        // Only the call that actually created the node attaches a listener; the listener's own
        // createEnvPath call discards its result, so later reconnects add no further listeners.
        boolean needAddListener = createEnvPath(path);
        // 增加zk链接建立后的监听
        if (needAddListener) {
            createEnvPathWhenReconnect(path);
        }

    }

    /**
     * 构建环境地址
     */
    private String buildEnvPath(Env env) {
        if (env == null) {
            return null;
        }
        String name = env.getName();
        String center = env.getCenter();
        String district = env.getBigdistrict();
        String group = env.getGroup();

        // Builds "name?center&district&group", then "&key=value" for each property, dropping the
        // district segment when it is null; with name "n", center "c", no district and group "g",
        // the path ends in "/cluster/n?c&g".
        StringBuilder paramBuf = new StringBuilder();

        paramBuf.append(name).append("?").append(center).append("&")
            .append(district != null ? district + "&" : "").append(group);
        Property[] properties = env.getProperties();
        if (!ArrayUtils.isEmpty(properties)) {
            for (int i = 0; i < properties.length; i++) {
                String pName = properties[i].getName();
                String pValue = properties[i].getValue();
                pValue = pValue.replaceAll("//", "::");
                paramBuf.append("&");
                paramBuf.append(pName).append("=").append(pValue);
            }
        }
        return clusterPath + "/" + paramBuf.toString();
    }

    /**
     * 注册调用环境到zk
     */
    private boolean createEnvPath(final String path) {
        boolean needAddListener = false;
        CuratorZkClient client = ZKClientFactory.getZookeeperClient();
        // An existing node counts as success without being created again; each exception is logged
        // and retried, and after the third failed attempt the JVM exits with status 1, so the
        // method returns only after a success.
        for (int i = 1; i <= TRY_COUNT; i++) {
            try {
                if (!client.isPathExist(path)) {
                    client.createEphemeral(path, false);
                    // 创建成功则需要增加监听
                    needAddListener = true;
                }
                log.error("Register env to zk success, path: " + path);
                break;
            } catch (Exception ex) {
                log.error("Register env to zk failed for " + i + " times!", ex);
            }
            if (i == TRY_COUNT) {
                log.error("Register env to zk failed, system now exit!");
                System.exit(1);
            }
        }
        return needAddListener;
    }

    /**
     * zk连接断开如果重连，需要重新注册（临时节点会被清除）
     */
    private void createEnvPathWhenReconnect(final String path) {
        CuratorZkClient client = ZKClientFactory.getZookeeperClient();
        client.addStateListener(new ConnectionStateListener() {

            @Override
            public void stateChanged(CuratorFramework client, ConnectionState newState) {
                if (ConnectionState.RECONNECTED == newState) {
                    createEnvPath(path);
                }
            }
        });
    }

}
