/*
 * Pluggable rule that is configured from a RuleConfig and tests each MonitorDataRawStruct through
 * match.
 */
package com.ai.appframe2.monitor.poster.rule;

import com.ai.appframe2.monitor.poster.MonitorDataRawStruct;

/**
 * 监控规则: 决定一条监控记录是否被选中
 */
public interface IMonitorRule {
	public void init(RuleConfig ruleconfig);

	public boolean match(MonitorDataRawStruct data);

	public void destory();

	public String getName();
}
