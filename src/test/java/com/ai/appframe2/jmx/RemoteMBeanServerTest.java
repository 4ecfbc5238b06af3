/*
 * Exports an AIRemoteMBeanServer4RMI in an RMI registry on a free loopback port, reaches it
 * through MBeanHelper, and drives a locally registered TestCounter through the remote interface.
 * Both the server and the registry are unexported in finally.
 */
package com.ai.appframe2.jmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.UnicastRemoteObject;

import javax.management.Attribute;
import javax.management.ObjectName;

import org.junit.Test;

/** SV6: AIRemoteMBeanServer4RMI in an RMI registry on a loopback port, reached through MBeanHelper */
public class RemoteMBeanServerTest {

	@Test
	public void remoteOperations() throws Exception {
		// Exported stubs carry this host name, so clients call back on the loopback address.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		// A JVM accepts a global RMI socket factory only once, so it is installed only when none
		// is set.
		if (RMISocketFactory.getSocketFactory() == null) {
			// the registry and the exported server listen on the loopback address only
			RMISocketFactory.setSocketFactory(new RMISocketFactory() {
				public Socket createSocket(String host, int port) throws IOException {
					return new Socket(host, port);
				}

				public ServerSocket createServerSocket(int port) throws IOException {
					return new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
				}
			});
		}
		// A free loopback port is found and released for the registry to take.
		ServerSocket s = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		int port = s.getLocalPort();
		s.close();
		Registry registry = LocateRegistry.createRegistry(port);
		AIRemoteMBeanServer4RMI exported = new AIRemoteMBeanServer4RMI();
		String url = "rmi://127.0.0.1:" + port + "/AIRemoteMBeanServer";
		try {
			Naming.rebind(url, exported);
			ObjectName on = new ObjectName("test:name=RemoteCounter");
			// Registered through the local MBeanManager, so the remote calls reach the same MBean
			// server.
			MBeanManager.registerMBean(on.toString(), new TestCounter());

			AIRemoteMBeanServer remote = MBeanHelper.getRemoteMBeanServer(url);
			assertTrue(remote.isAlive());
			assertTrue(remote.isRegistered(on));
			remote.setAttribute(on, new Attribute("count", new Integer(7)));
			assertEquals(new Integer(7), remote.getAttribute(on, "count"));
			// After count is set to 7, add(1) is expected to return 8.
			assertEquals(new Integer(8), remote.invoke(on, "add", new Object[] { new Integer(1) }, new String[] { "int" }));
			assertEquals(TestCounter.class.getName(), remote.getMBeanInfo(on).getClassName());
			// The name is exact, so each query is expected to match exactly one MBean.
			assertEquals(1, remote.queryNames(on, null).size());
			assertEquals(1, remote.queryMBeans(on, null).size());
			remote.unregisterMBean(on);
			assertFalse(MBeanManager.isExist(on.toString()));
		} finally {
			// Passing true forces the unexport even if calls are still in progress, which frees
			// the port.
			UnicastRemoteObject.unexportObject(exported, true);
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}
}
