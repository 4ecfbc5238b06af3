/*
 * Checks that a cached lookup built from a bean list or a two-column array maps ids to texts, and
 * that a CachedRowSet source fails on count with the localized not-implemented message.
 */
package com.ai.appframe2.listdatasource;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.sql.rowset.RowSetProvider;

import org.junit.Test;

import com.ai.appframe2.util.locale.AppframeLocaleFactory;

/** DS5: cached id/text lookup over beans and an Object[][]; a CachedRowSet is not implemented. */
public class CashedObjectFactoryTest {

	@Test
	public void findsTextById() throws Exception {
		CashedObject beans = CashedObjectFactory.getInstance(Arrays.asList(new UIDataSourceFactoryTest.Item("1", "one"), new UIDataSourceFactoryTest.Item("2", "two")), "id", "name");
		assertEquals(2, beans.count());
		assertEquals("two", beans.getTextById("2"));
		// Array rows are looked up by their first element and answered with their second, so "B"
		// gives "b".
		CashedObject rows = CashedObjectFactory.getInstance(new Object[][] { { "A", "a" }, { "B", "b" } }, "x", "y");
		assertEquals("b", rows.getTextById("B"));
		// An id absent from the source yields null rather than an exception.
		assertNull(rows.getTextById("C"));
		try {
			// count() has to throw here; reaching fail() means it returned.
			CashedObjectFactory.getInstance(RowSetProvider.newFactory().createCachedRowSet(), "id", "name").count();
			fail();
		} catch (Exception ex) {
			assertEquals(AppframeLocaleFactory.getResource("com.ai.appframe2.no_impl", new String[] { "SelfCashRowSet.count" }), ex.getMessage());
		}
	}
}
