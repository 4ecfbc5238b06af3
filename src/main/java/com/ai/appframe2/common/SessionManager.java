package com.ai.appframe2.common;

import com.ai.appframe2.bo.DataStoreImpl;
import com.ai.appframe2.bo.ObjectTypeFactoryImpl;
import com.ai.appframe2.privilege.SecurityFactory;

/**
 * 线程绑定的会话上下文和框架的各个工厂
 */
public class SessionManager {

	private static ObjectTypeFactory OBJECT_TYPE_FACTORY = new ObjectTypeFactoryImpl();
	private static RemoteDataStore REMOTE_DATA_STORE = new DataStoreImpl();
	private static SecurityFactory SECURITY_FACTORY = new SecurityFactory();

	public static ObjectTypeFactory getObjectTypeFactory() {
		return OBJECT_TYPE_FACTORY;
	}

	public static RemoteDataStore getRemoteDataStore() {
		return REMOTE_DATA_STORE;
	}

	public static SecurityFactory getSecurityFactory() {
		return SECURITY_FACTORY;
	}

}
