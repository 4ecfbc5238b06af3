/*
 * Checks the start-up task: it probes a web server's version.txt on a free port and, once that
 * answers, registers this server as an ephemeral child node under the ZooKeeper cluster path. The
 * test points ZK_ADDRESS at an embedded server, schedules the task before Jetty starts so the
 * first probes fail, then reads the node with its own Curator client. It then restarts ZooKeeper
 * empty on the same port and expects the same node name to appear again.
 */
package com.ai.appframe2.complex.service.impl.client.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.appframe2.common.AIConfigManager;
import com.ai.appframe2.complex.service.impl.client.register.task.StartUpTimeTask;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.apache.curator.test.InstanceSpec;
import org.apache.curator.test.TestingServer;
import org.apache.zookeeper.data.Stat;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** SV11: the start-up task probes /version.txt, then registers this server in ZooKeeper. */
public class StartUpRegisterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void registersAfterTheServerAnswersAndAgainAfterTheSessionIsLost() throws Exception {
        // a tick of 100 ms caps the ZooKeeper sessions at 2 s
        TestingServer zk = new TestingServer(new InstanceSpec(null, -1, -1, -1, true, -1, 100, -1), true);
        // point the AIConfig item ZK_ADDRESS at the test's ZooKeeper
        AIConfigManager.getConfigItem("ENV_CATALOG");
        // ITEMS is reached by reflection and changed in place; the lookup before it runs first, so
        // the map already exists when ZK_ADDRESS is put in.
        Field items = AIConfigManager.class.getDeclaredField("ITEMS");
        items.setAccessible(true);
        ((Map) items.get(null)).put("ZK_ADDRESS", zk.getConnectString());
        String clusterPath = AIConfigManager.getConfigItem("ENV_CATALOG") + "/cluster";

        // Binding to port 0 finds a free port, which is released for Jetty to take later.
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        // the task probes every 100 ms; the web server is not up yet, so the first probes fail
        Timer timer = new Timer(true);
        timer.schedule(new StartUpTimeTask(timer, "127.0.0.1", port), 0, 100);
        // About three probes run and fail during this wait, since nothing listens on the port yet.
        Thread.sleep(300);

        // The temporary web root holds the version.txt that the task probes for.
        File root = folder.newFolder("webapp");
        FileWriter version = new FileWriter(new File(root, "version.txt"));
        version.write("2.0");
        version.close();
        Server jetty = new Server(new InetSocketAddress("127.0.0.1", port));
        ServletContextHandler context = new ServletContextHandler();
        context.setResourceBase(root.getAbsolutePath());
        context.addServlet(DefaultServlet.class, "/");
        jetty.setHandler(context);
        jetty.start();
        CuratorFramework watcher = null;
        try {
            watcher = CuratorFrameworkFactory.newClient(zk.getConnectString(), new RetryOneTime(100));
            watcher.start();
            String node = waitForNode(watcher, clusterPath);
            // The node name is expected to begin with the template and address and to end with the
            // t3 provider URL of the same port.
            assertTrue(node, node.startsWith("jndiTemplate127.0.0.1:" + port + "?"));
            assertTrue(node, node.endsWith("&java.naming.provider.url=t3:::127.0.0.1:" + port));
            Stat stat = watcher.checkExists().forPath(clusterPath + "/" + node);
            // A nonzero ephemeral owner shows that the node belongs to the task's session and goes
            // away with it.
            assertTrue(stat.getEphemeralOwner() != 0);
            watcher.close();

            // ZooKeeper comes back empty on the same port: the client's session is lost (2 s),
            // its new session is connected again, and the node is created again
            int zkPort = zk.getPort();
            zk.close();
            zk = new TestingServer(zkPort, true);
            watcher = CuratorFrameworkFactory.newClient(zk.getConnectString(), new RetryOneTime(100));
            watcher.start();
            // The recreated node must carry the same name as before.
            assertEquals(node, waitForNode(watcher, clusterPath));
        }
        finally {
            if (watcher != null) {
                watcher.close();
            }
            jetty.stop();
            zk.close();
        }
    }

    /**
     * Polls up to 200 times, 100 ms apart (about 20 s), and returns the child only once exactly
     * one exists, otherwise it throws an AssertionError.
     */
    private static String waitForNode(CuratorFramework watcher, String clusterPath) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (watcher.checkExists().forPath(clusterPath) != null) {
                List children = watcher.getChildren().forPath(clusterPath);
                if (children.size() == 1) {
                    return (String) children.get(0);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no node under " + clusterPath);
    }
}
