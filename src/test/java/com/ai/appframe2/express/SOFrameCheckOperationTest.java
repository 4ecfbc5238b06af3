/*
 * Checks that SOFrameCheckOperation's brand and points rules fail for one order and pass for
 * another, that a parse result gives the same answer when executed again, and that main runs.
 */
package com.ai.appframe2.express;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SOFrameCheckOperationTest {

	@Test
	public void checksTheOrderAndReusesTheParseResult() throws Exception {
		String expr = "品牌检查(用户品牌,200) and 积分校验(1,用户积分,200,500)";
		SOFrameCheckOperation check = new SOFrameCheckOperation(new Order(300, 400));
		assertEquals(Boolean.FALSE, check.executeByCResult(check.getParseResult(expr)));
		check = new SOFrameCheckOperation(new Order(200, 400));
		assertEquals(Boolean.TRUE, check.executeByCResult(check.getParseResult(expr)));
		// Executing the same parse result a second time must give the same result.
		assertEquals(Boolean.TRUE, check.executeByCResult(check.getParseResult(expr)));
		assertEquals(Boolean.FALSE, check.execute("not 品牌检查(用户品牌,200) or 积分校验(1,用户积分,500,0)"));
		SOFrameCheckOperation.main(new String[0]);
	}
}
