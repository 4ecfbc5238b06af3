/*
 * Declares the MBeanServer calls offered over RMI, each keyed by ObjectName, plus isAlive as a
 * reachability probe.
 */
package com.ai.appframe2.jmx;

import java.rmi.Remote;
import java.util.Set;

import javax.management.Attribute;
import javax.management.MBeanInfo;
import javax.management.ObjectName;
import javax.management.QueryExp;

/**
 * 远程 MBeanServer (RMI)
 */
public interface AIRemoteMBeanServer extends Remote {
	/**
	 * Every method declares Exception, which covers the RemoteException that RMI requires of
	 * remote methods; arguments and results must be serializable to cross the connection.
	 */
	public Object getAttribute(ObjectName name, String attribute) throws Exception;

	public MBeanInfo getMBeanInfo(ObjectName name) throws Exception;

	public Object invoke(ObjectName name, String operationName, Object[] params, String[] signature)
			throws Exception;

	public boolean isAlive() throws Exception;

	public boolean isRegistered(ObjectName name) throws Exception;

	public Set queryMBeans(ObjectName name, QueryExp query) throws Exception;

	public Set queryNames(ObjectName name, QueryExp query) throws Exception;

	public void setAttribute(ObjectName name, Attribute attribute) throws Exception;

	public void unregisterMBean(ObjectName name) throws Exception;
}
