/*
 * Checks that ExpressDataType.findMethod and findConstructor pick the method or constructor Java
 * overloading would choose, and return null when none fits.
 */
package com.ai.appframe2.express;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

public class TestDataTest {

	@Test
	public void findsTestBaseAbcThroughExpressDataType() throws Exception {
		TestData.main(new String[0]);
		// The declaring class of the match follows the argument type: TestBase for a TestBase
		// argument, TestData for a TestData one.
		Method m = ExpressDataType.findMethod(TestData.class, "abc", new Class[] { TestBase.class }, true, false);
		assertEquals(TestBase.class, m.getDeclaringClass());
		m = ExpressDataType.findMethod(TestData.class, "abc", new Class[] { TestData.class }, true, false);
		assertEquals(TestData.class, m.getDeclaringClass());
		// 重载: 拆箱、拓宽和更具体的形参
		m = ExpressDataType.findMethod(Math.class, "max", new Class[] { Integer.class, long.class }, true, true);
		assertEquals(long.class, m.getParameterTypes()[0]);
		// StringBuilder is expected to resolve to append(CharSequence).
		m = ExpressDataType.findMethod(StringBuffer.class, "append", new Class[] { StringBuilder.class }, true, false);
		assertEquals(CharSequence.class, m.getParameterTypes()[0]);
		// No max overload takes a String, so the lookup returns null.
		assertEquals(null, ExpressDataType.findMethod(Math.class, "max", new Class[] { String.class, int.class }, true, true));
		assertEquals(String.class, ExpressDataType.findConstructor(StringBuffer.class, new Class[] { String.class })
				.getParameterTypes()[0]);
	}
}
