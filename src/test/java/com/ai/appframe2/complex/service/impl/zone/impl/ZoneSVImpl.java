package com.ai.appframe2.complex.service.impl.zone.impl;

import com.ai.appframe2.complex.service.impl.zone.interfaces.IZoneSV;

import java.util.HashSet;
import java.util.Set;

/**
 * the bean of every test deployment (uip/*.properties): its zone is the name of its class; it also answers the
 * heartbeat of ICheckSV unless its zone is down
 */
public class ZoneSVImpl implements IZoneSV {
	/**
	 * Zones whose heartbeat fails; static and shared by all instances, so tests must clear it.
	 */
	public static final Set DOWN = new HashSet();

	public String zone() {
		// The subclass's simple name, e.g. "Two" for ZoneSVImpl.Two.
		return getClass().getSimpleName();
	}

	public void heartbeat() throws Exception {
		if (DOWN.contains(zone())) {
			throw new Exception(zone() + " is down");
		}
	}

	public static class One extends ZoneSVImpl {
	}

	public static class Two extends ZoneSVImpl {
	}

	public static class Three extends ZoneSVImpl {
	}

	public static class Cross extends ZoneSVImpl {
	}
}
