package com.ai.appframe2.monitor.poster.rule;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ai.appframe2.monitor.ClientInfo;
import com.ai.appframe2.monitor.poster.MonitorDataRawStruct;

import org.junit.Test;

public class MonitorRuleTest {

	private static RuleConfig config(String name, String[] values) {
		RuleParam[] params = new RuleParam[values.length];
		for (int i = 0; i < values.length; i++) {
			String[] nv = values[i].split("=");
			params[i] = new RuleParam(nv.length > 1 ? nv[0] : "value", nv[nv.length - 1]);
		}
		return new RuleConfig(name, params);
	}

	private static MonitorDataRawStruct client(String ip) {
		ClientInfo info = new ClientInfo();
		info.setClientIP(ip);
		info.getAttrList().put("region", ip);
		return new MonitorDataRawStruct(info, null);
	}

	/** MS4: a rule matches and rejects by value, also after values are added or removed at run time */
	@Test
	public void clientRules() {
		ClientIpMonitorRule ipRule = new ClientIpMonitorRule();
		ipRule.init(config("ip", new String[]{"10.0.0.1"}));
		assertTrue(ipRule.match(client("10.0.0.1")));
		assertFalse(ipRule.match(client("10.0.0.2")));
		ipRule.addMonitorIP("10.0.0.2");
		ipRule.removeMonitorIP("10.0.0.1");
		assertTrue(ipRule.match(client("10.0.0.2")));
		assertFalse(ipRule.match(client("10.0.0.1")));

		BizinfoMonitorRule bizRule = new BizinfoMonitorRule();
		bizRule.init(config("biz", new String[]{"region=north"}));
		assertTrue(bizRule.match(client("north")));
		assertFalse(bizRule.match(client("south")));
		bizRule.addMonitorBizinfo("region=south");
		bizRule.removeMonitorBizinfo("region=north");
		assertTrue(bizRule.match(client("south")));
		assertFalse(bizRule.match(client("north")));
		assertFalse(bizRule.match(new MonitorDataRawStruct(null, null)));
	}
}
