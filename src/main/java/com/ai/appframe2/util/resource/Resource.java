/*
 * Holds a classpath resource's name, alias and owner, set once in the constructor and read through
 * getters.
 */
package com.ai.appframe2.util.resource;

/**
 * 类路径上的一个资源: 名称, 相对所有者的别名, 所有者(目录或包文件)
 */
public class Resource {

	private String name;

	private String alias;

	private String owner;

	public Resource(String name, String alias, String owner) {
		this.name = name;
		this.alias = alias;
		this.owner = owner;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public String getOwner() {
		return owner;
	}
}
