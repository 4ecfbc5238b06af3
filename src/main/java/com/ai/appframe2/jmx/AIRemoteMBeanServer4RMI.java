/*
 * Serves the remote interface by forwarding each call unchanged to the MBeanServer that
 * MBeanManager.getMBeanServer returns, fetched again on every call; only isAlive answers without
 * it.
 */
package com.ai.appframe2.jmx;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Set;

import javax.management.Attribute;
import javax.management.MBeanInfo;
import javax.management.ObjectName;
import javax.management.QueryExp;

/**
 * 以 RMI 导出 MBeanManager 的 MBeanServer
 */
public class AIRemoteMBeanServer4RMI extends UnicastRemoteObject implements AIRemoteMBeanServer {

	/**
	 * The UnicastRemoteObject constructor exports this object on an anonymous port, so it can take
	 * remote calls as soon as it is built.
	 */
	public AIRemoteMBeanServer4RMI() throws RemoteException {
		super();
	}

	public Object getAttribute(ObjectName name, String attribute) throws Exception {
		// Exceptions from the server, such as one for an unregistered name, are thrown back to the
		// remote caller as they are.
		return MBeanManager.getMBeanServer().getAttribute(name, attribute);
	}

	public MBeanInfo getMBeanInfo(ObjectName name) throws Exception {
		return MBeanManager.getMBeanServer().getMBeanInfo(name);
	}

	public Object invoke(ObjectName name, String operationName, Object[] params, String[] signature)
			throws Exception {
		return MBeanManager.getMBeanServer().invoke(name, operationName, params, signature);
	}

	public boolean isAlive() throws Exception {
		// Returns true without touching the MBeanServer; getting any reply shows that the remote
		// object is exported and reachable.
		return true;
	}

	public boolean isRegistered(ObjectName name) throws Exception {
		return MBeanManager.getMBeanServer().isRegistered(name);
	}

	public Set queryMBeans(ObjectName name, QueryExp query) throws Exception {
		return MBeanManager.getMBeanServer().queryMBeans(name, query);
	}

	public Set queryNames(ObjectName name, QueryExp query) throws Exception {
		return MBeanManager.getMBeanServer().queryNames(name, query);
	}

	public void setAttribute(ObjectName name, Attribute attribute) throws Exception {
		MBeanManager.getMBeanServer().setAttribute(name, attribute);
	}

	public void unregisterMBean(ObjectName name) throws Exception {
		MBeanManager.getMBeanServer().unregisterMBean(name);
	}
}
