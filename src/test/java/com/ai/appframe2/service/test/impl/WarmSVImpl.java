/*
 * Empty service implementation whose constructor counts each instance in the static CREATED
 * counter.
 */
package com.ai.appframe2.service.test.impl;

import com.ai.appframe2.service.test.interfaces.IWarmSV;

import java.util.concurrent.atomic.AtomicInteger;

public class WarmSVImpl implements IWarmSV {
	public static final AtomicInteger CREATED = new AtomicInteger();

	public WarmSVImpl() {
		CREATED.incrementAndGet();
	}
}
