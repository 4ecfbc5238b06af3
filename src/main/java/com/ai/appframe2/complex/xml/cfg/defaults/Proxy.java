/*
 * Parses a proxy element into a Clazz built from its first clazz child and one Env for each env
 * child, in document order.
 */
package com.ai.appframe2.complex.xml.cfg.defaults;

import java.util.List;

import org.dom4j.Element;

/**
 * 服务调用方式: clazz 为 IServiceInvoke 实现类, env 为远程环境
 */
public class Proxy {
	private Clazz clazz;
	private Env[] envs;

	public Proxy(Element e) {
		clazz = new Clazz(e.element("clazz"));
		List l = e.elements("env");
		envs = new Env[l.size()];
		for (int i = 0; i < envs.length; i++) {
			envs[i] = new Env((Element) l.get(i));
		}
	}

	public Clazz getClazz() {
		return clazz;
	}

	public Env[] getEnvs() {
		return envs;
	}
}
