package com.ai.appframe2.complex.service.impl.zone.interfaces;

/**
 * a service that tells which deployment (env) answered
 */
public interface IZoneSV {
	/**
	 * Returns the name of the deployment that answered, e.g. "One".
	 */
	public String zone() throws Exception;
}
