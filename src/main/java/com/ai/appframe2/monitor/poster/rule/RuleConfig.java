/*
 * Name and parameter array handed to IMonitorRule.init; getParams returns the stored array itself,
 * not a copy.
 */
package com.ai.appframe2.monitor.poster.rule;

/**
 * 规则定义: 名称与参数
 */
public class RuleConfig {
	private String name;
	private RuleParam[] params;

	public RuleConfig(String aName, RuleParam[] aParams) {
		name = aName;
		params = aParams;
	}

	public String getName() {
		return name;
	}

	public RuleParam[] getParams() {
		return params;
	}
}
