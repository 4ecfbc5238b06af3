/*
 * Base for EJB client wrappers, which wrap a remote stub and replace it after a cluster reconnect
 * or switch. A static global version is bumped on such events. Each wrapper remembers the version
 * it last saw and, on its next getRemoteObject, fetches a new stub when the two differ.
 */
package com.ai.appframe2.complex.service.impl.client;

import com.ai.appframe2.complex.service.impl.UipClientServiceInvokeImpl;

/**
 * EJB 客户端包装类的基类: 包装远程对象, 集群重连或切换后(全局版本变化)重新取远程对象
 */
public abstract class BaseClient {
	/**
	 * Volatile so that a bump is visible to reads in every thread.
	 */
	private static volatile long GLOBAL_VERSION = 0;

	private Object remote;
	private long version;
	private Class interfaceClass;
	private boolean crossCenter;

	public BaseClient(Object remote) {
		this.remote = remote;
		// Starts at the current version, so an existing stub is kept until the next bump.
		this.version = GLOBAL_VERSION;
	}

	public void setInterfaceClass(Class interfaceClass) {
		this.interfaceClass = interfaceClass;
	}

	public void setCrossCenter(boolean crossCenter) {
		this.crossCenter = crossCenter;
	}

	public static synchronized void incrementGlobalVersion() {
		GLOBAL_VERSION++;
	}

	protected synchronized Object getRemoteObject() {
		// Without an interface class nothing is refetched, and the saved version is not updated
		// either.
		if (version != GLOBAL_VERSION && interfaceClass != null) {
			version = GLOBAL_VERSION;
			// The version is recorded before the fetch, so if the fetch throws, the old stub is
			// kept and the next call does not retry.
			remote = new UipClientServiceInvokeImpl().getRemoteObject(interfaceClass, crossCenter);
		}
		return remote;
	}
}
