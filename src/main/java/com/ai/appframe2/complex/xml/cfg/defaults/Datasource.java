/*
 * Parses a datasource element into one Pool per pool child, in document order; with no pool
 * children the array is empty.
 */
package com.ai.appframe2.complex.xml.cfg.defaults;

import java.util.List;

import org.dom4j.Element;

/**
 * 数据源部分: 连接池列表
 */
public class Datasource {
	private Pool[] pools;

	public Datasource(Element e) {
		List l = e.elements("pool");
		pools = new Pool[l.size()];
		for (int i = 0; i < pools.length; i++) {
			pools[i] = new Pool((Element) l.get(i));
		}
	}

	public Pool[] getPools() {
		return pools;
	}
}
