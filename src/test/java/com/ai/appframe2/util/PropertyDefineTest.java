/*
 * Checks that setProperties converts string values to each setter's parameter type, including
 * primitives, wrappers and Time. A define given no value but a service name in its last argument
 * is rejected with the localized not_support message.
 */
package com.ai.appframe2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.sql.Time;

import org.junit.Test;

/** MS10: PropertyDefine.setProperties converts each value to the setter's type */
public class PropertyDefineTest {

	/**
	 * Fields are package-private so the test reads the converted values directly.
	 */
	public static class Bean {
		int size;
		boolean on;
		Long id;
		String name;
		Time start;

		public void setSize(int size) {
			this.size = size;
		}

		public void setOn(boolean on) {
			this.on = on;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setStart(Time start) {
			this.start = start;
		}
	}

	@Test
	public void setProperties() {
		Bean b = new Bean();
		// Each value is text; "12" becomes an int, "true" a boolean, "7" a Long and "08:30:00" a
		// Time.
		PropertyDefine.setProperties(b, new PropertyDefine[] { new PropertyDefine("size", null, "12", null),
				new PropertyDefine("on", null, "true", null), new PropertyDefine("id", null, "7", null),
				new PropertyDefine("name", null, "x", null), new PropertyDefine("start", null, "08:30:00", null) });
		assertEquals(12, b.size);
		assertTrue(b.on);
		assertEquals(new Long(7), b.id);
		assertEquals("x", b.name);
		assertEquals(Time.valueOf("08:30:00"), b.start);
		try {
			// This define has a null value and names EchoService in its last argument, and
			// setProperties rejects it.
			PropertyDefine.setProperties(b, new PropertyDefine[] { new PropertyDefine("name", null, null, "EchoService") });
			fail();
		} catch (RuntimeException ex) {
			assertEquals(AppframeLocaleFactory.getResource("com.ai.appframe2.service.ServiceFactory.not_support"),
					ex.getMessage());
		}
	}
}
