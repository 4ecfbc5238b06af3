/*
 * EJB home whose create returns the IEchoSV bean for the EJB route.
 */
package com.ai.appframe2.service.demo.interfaces;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface IEchoHome extends EJBHome {

  public IEchoSV create() throws CreateException, RemoteException;

}
