/*
 * Parses a caches element into an optional Accelerate, which is null without an accelerate child,
 * and one Cache per cache child in document order. Only the first accelerate child is used.
 */
package com.ai.appframe2.complex.xml.cfg.caches;

import java.util.List;

import org.dom4j.Element;

/**
 * 缓存部分: 加速配置与缓存列表
 */
public class Caches {
	private Accelerate accelerate;
	private Cache[] caches;

	public Caches(Element e) {
		accelerate = e.element("accelerate") == null ? null : new Accelerate(e.element("accelerate"));
		List l = e.elements("cache");
		caches = new Cache[l.size()];
		for (int i = 0; i < caches.length; i++) {
			caches[i] = new Cache((Element) l.get(i));
		}
	}

	public Accelerate getAccelerate() {
		return accelerate;
	}

	public Cache[] getCaches() {
		return caches;
	}
}
