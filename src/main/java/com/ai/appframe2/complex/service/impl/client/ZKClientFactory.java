/*
 * Shares one lazily created ZooKeeper client across the process. It is built from the AIConfig
 * ZK_ADDRESS item, a comma-separated list of host:port pairs.
 */
package com.ai.appframe2.complex.service.impl.client;

import com.ai.aif.csf.zookeeper.client.curator.CuratorZkClient;
import com.ai.appframe2.common.AIConfigManager;

/**
 * 共用的zookeeper客户端，地址取AIConfig的ZK_ADDRESS(host:port[,host:port...])
 */
public final class ZKClientFactory {
    private static CuratorZkClient CLIENT = null;

    private ZKClientFactory() {
    }

    /**
     * Synchronized so that concurrent first calls create exactly one client.
     */
    public static synchronized CuratorZkClient getZookeeperClient() {
        if (CLIENT == null) {
            String address;
            try {
                address = AIConfigManager.getConfigItem("ZK_ADDRESS");
            }
            catch (Exception ex) {
                // Wraps the configuration error in an unchecked exception so callers need no
                // throws clause.
                throw new RuntimeException("Read ZK_ADDRESS from AIConfig failed!", ex);
            }
            if (address == null || address.trim().length() == 0) {
                // CLIENT stays null on this path, so a later call reads the configuration again.
                throw new RuntimeException("ZK_ADDRESS is not configured in AIConfig");
            }
            // Surrounding whitespace is trimmed, so " zk1:2181 " becomes "zk1:2181".
            CLIENT = new CuratorZkClient(address.trim());
        }
        return CLIENT;
    }
}
