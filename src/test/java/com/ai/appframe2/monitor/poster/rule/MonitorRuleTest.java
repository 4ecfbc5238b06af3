/*
 * Checks eight monitor rules, each tied by index to a record prefix, a JMX operation suffix and an
 * attribute name. Each rule is set up with record 1's value, must accept record 1, reject record 2
 * and reject a record lacking the part it reads; then over JMX record 2's value is added and
 * record 1's removed, the result must flip, and the attribute list must hold just the new value.
 */
package com.ai.appframe2.monitor.poster.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ai.appframe2.jmx.MBeanManager;
import com.ai.appframe2.monitor.CallInfo;
import com.ai.appframe2.monitor.ClientInfo;
import com.ai.appframe2.monitor.poster.MonitorDataRawStruct;

import java.util.Arrays;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;

public class MonitorRuleTest {

	/** one record whose every field carries the value behind its own prefix */
	private static MonitorDataRawStruct record(String v) {
		// For v "1" the fields are c1, h1, u1, attribute k=b1, t1, p1, s1 and q1.
		ClientInfo client = new ClientInfo();
		client.setClientIP("c" + v);
		client.setChannelId("h" + v);
		client.setUiid("u" + v);
		client.getAttrList().put("k", "b" + v);
		CallInfo call = new CallInfo("call", null);
		call.setMonitorDataType("t" + v);
		call.setPartitionId("p" + v);
		call.setServerIP("s" + v);
		call.setStatement("q" + v);
		return new MonitorDataRawStruct(client, call);
	}

	/** MS4: each rule matches and rejects a record by its value, also after values are added and removed over JMX */
	@Test
	public void rules() throws Exception {
		BaseMonitorRule[] rules = { new ClientIpMonitorRule(), new ChannelIdMonitorRule(), new UIIDMonitorRule(),
				new BizinfoMonitorRule(), new MethodTypeMonitorRule(), new PartitionIdMonitorRule(),
				new ServerIpMonitorRule(), new StatementMonitorRule() };
		String[] prefixes = { "c", "h", "u", "k=b", "t", "p", "s", "q" };
		String[] operations = { "MonitorIP", "MonitorChannelId", "MonitorUiid", "MonitorBizinfo", "MonitorMethodType",
				"MonitorPartitionId", "MonitorIP", "MonitorStatement" };
		String[] attributes = { "monitoredIPs", "monitoredChannelIds", "monitoredStatements", "monitoredBizinfos",
				"monitoredMethods", "monitoredPartitionIds", "monitoredIPs", "monitoredStatements" };
		MBeanServer server = MBeanManager.getMBeanServer();
		String[] signature = { "java.lang.String" };
		for (int i = 0; i < rules.length; i++) {
			String p = prefixes[i];
			// For "k=b" the split gives name k and value b1, so the bizinfo rule is keyed by
			// attribute k; for a plain prefix such as "c" name and prefix are both c and the value
			// is c1.
			String[] nv = p.split("=");
			rules[i].init(new RuleConfig("ms4-" + i, new RuleParam[] { new RuleParam(nv[0], nv[nv.length - 1] + "1") }));
			String msg = rules[i].getClass().getName();
			assertTrue(msg, rules[i].match(record("1")));
			assertFalse(msg, rules[i].match(record("2")));
			// The first four rules read the client part and get a null one; the rest read the call
			// part and get an empty client with a null call.
			assertFalse(msg, rules[i].match(new MonitorDataRawStruct(i < 4 ? null : new ClientInfo(), null)));

			// The MBean name is built from the rule name given to init, ms4-0 to ms4-7.
			ObjectName name = new ObjectName(BaseMonitorRule.MBEAN_NAME_PRE + "-ms4-" + i);
			// Over JMX a value is one string, so the bizinfo rule gets "k=b2" while the others get
			// values such as "c2".
			server.invoke(name, "add" + operations[i], new Object[] { p + "2" }, signature);
			server.invoke(name, "remove" + operations[i], new Object[] { p + "1" }, signature);
			assertTrue(msg, rules[i].match(record("2")));
			assertFalse(msg, rules[i].match(record("1")));
			assertEquals("ms4-" + i, server.getAttribute(name, "name"));
			assertEquals(msg, Arrays.asList(new String[] { p + "2" }),
					Arrays.asList((String[]) server.getAttribute(name, attributes[i])));
		}
	}
}
