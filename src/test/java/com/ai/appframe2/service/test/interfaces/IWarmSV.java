/*
 * Marker interface with no methods, implemented by WarmSVImpl.
 */
package com.ai.appframe2.service.test.interfaces;

public interface IWarmSV {
}
