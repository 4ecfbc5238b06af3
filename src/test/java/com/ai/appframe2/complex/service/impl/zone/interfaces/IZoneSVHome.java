/*
 * EJB home whose create returns the IZoneSV remote of a deployment.
 */
package com.ai.appframe2.complex.service.impl.zone.interfaces;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface IZoneSVHome extends EJBHome {
	public IZoneSV create() throws CreateException, RemoteException;
}
