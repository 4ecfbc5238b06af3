/*
 * Holds one cluster element from the server environment file: its name, the bigdistrictflag
 * attribute as raw text, and an Env for each env child, in document order.
 */
package com.ai.appframe2.complex.service.impl.xml;

import com.ai.appframe2.complex.xml.cfg.defaults.Env;

import java.util.List;

import org.dom4j.Element;

/**
 * 应用集群组: 名称, 是否大区模式, 环境
 */
public class Cluster {
	private String name;
	private String bigdistrictflag;
	private Env[] envs;

	public Cluster(Element e) {
		name = e.attributeValue("name");
		bigdistrictflag = e.attributeValue("bigdistrictflag");
		List l = e.elements("env");
		envs = new Env[l.size()];
		for (int i = 0; i < envs.length; i++) {
			envs[i] = new Env((Element) l.get(i));
		}
	}

	public String getName() {
		return name;
	}

	public String getBigdistrictflag() {
		return bigdistrictflag;
	}

	public Env[] getEnvs() {
		return envs;
	}
}
