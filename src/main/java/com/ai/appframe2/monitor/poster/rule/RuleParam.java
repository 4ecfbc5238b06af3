/*
 * One name and value string pair of a rule's configuration, both fixed at construction.
 */
package com.ai.appframe2.monitor.poster.rule;

/**
 * 规则参数
 */
public class RuleParam {
	private String name;
	private String value;

	public RuleParam(String aName, String aValue) {
		name = aName;
		value = aValue;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
