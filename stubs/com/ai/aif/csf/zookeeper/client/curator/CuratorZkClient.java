/*
 * Stand-in for the ZooKeeper client of the maker's CSF product (com.ai.aif.csf, not served by any registry).
 * It carries only the members that appframe2 calls and hands them on to Apache Curator.
 */
package com.ai.aif.csf.zookeeper.client.curator;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.state.ConnectionStateListener;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.apache.zookeeper.CreateMode;

public class CuratorZkClient {
    private final CuratorFramework client;

    /** connects to the ZooKeeper ensemble given as host:port[,host:port...] */
    public CuratorZkClient(String connectString) {
        client = CuratorFrameworkFactory.newClient(connectString, new ExponentialBackoffRetry(1000, 3));
        client.start();
    }

    public boolean isPathExist(String path) throws Exception {
        return client.checkExists().forPath(path) != null;
    }

    /** creates an ephemeral node, and its missing parents as persistent nodes */
    public void createEphemeral(String path, boolean sequential) throws Exception {
        client.create().creatingParentsIfNeeded()
            .withMode(sequential ? CreateMode.EPHEMERAL_SEQUENTIAL : CreateMode.EPHEMERAL).forPath(path);
    }

    public void addStateListener(ConnectionStateListener listener) {
        client.getConnectionStateListenable().addListener(listener);
    }
}
