package com.ai.appframe2.service.demo.interfaces;

import java.rmi.RemoteException;

import com.ai.appframe2.monitor.ClientInfo;
import com.ai.appframe2.privilege.UserInfoInterface;

/**
 * the remote interface of an EJB client jar, as ProxyFactory.getSRVInterfaceClass would generate it
 */
public interface IEchoSVSRV {

  /**
   * Each method repeats the IEchoSV one, with the caller's user and client info placed before its
   * own arguments.
   */
  public String echo(UserInfoInterface user, ClientInfo client, String text) throws RemoteException, Exception;

  public int add(UserInfoInterface user, ClientInfo client, int a, int b) throws RemoteException;

  public void setPrefix(UserInfoInterface user, ClientInfo client, String prefix) throws RemoteException;

}
