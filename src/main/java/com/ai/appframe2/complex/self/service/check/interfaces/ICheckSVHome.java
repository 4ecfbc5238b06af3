/*
 * Defines the EJB home for the heartbeat service, which creates ICheckSV instances.
 */
package com.ai.appframe2.complex.self.service.check.interfaces;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * ICheckSV 的 EJB home
 */
public interface ICheckSVHome extends EJBHome {
	public ICheckSV create() throws CreateException, RemoteException;
}
