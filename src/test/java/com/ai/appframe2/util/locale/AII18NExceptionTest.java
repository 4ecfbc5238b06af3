/*
 * Checks that AII18NException fills bundle messages from their arguments and keeps a given cause.
 * An unknown key is used as its own message. Two Criteria tests check the WHERE text built from
 * single conditions and from and/or combinations.
 */
package com.ai.appframe2.util.locale;

import static org.junit.Assert.*;

import java.sql.Timestamp;
import java.util.ArrayList;

import org.junit.Test;

import com.ai.appframe2.common.AIException;
import com.ai.appframe2.util.criteria.Criteria;

/**
 * MS13: messages from the bundle with their arguments; the WHERE text of util/criteria/Test
 */
public class AII18NExceptionTest {

	@Test
	public void messageFromBundleWithArguments() {
		// The two arguments fill the message placeholders in order.
		AIException ex = new AII18NException("com.ai.appframe2.listdatasource.UIDataSourceFactory.null",
				new String[] { "ds1", "class name" });
		assertEquals("List data source ds1: no class name is set", ex.getMessage());
		Exception cause = new Exception();
		// The cause passed in is kept and returned by getCause.
		ex = new AII18NException("com.ai.appframe2.jmx.get_attr", new Object[] { "Bean", "size" }, cause);
		assertEquals("Cannot read attribute size of Bean", ex.getMessage());
		assertSame(cause, ex.getCause());
		assertEquals("Not supported: x", new AII18NException("com.ai.appframe2.service.ServiceFactory.not_support", ": x").getMessage());
		// A key missing from the bundle is returned unchanged as the message.
		assertEquals("no.such.key", new AII18NException("no.such.key").getMessage());
	}

	@Test
	public void criteriaOfQuery1() {
		Criteria c = new Criteria();
		// A Criteria with no conditions prints as an empty string.
		assertEquals("", c.toString());
		c.addEqual("e1", 12.01);
		c.addEqual("e2", 123);
		// A single quote inside a string value is doubled, and the surrounding spaces are kept.
		c.addEqual("e3", " woshi'yanghua ");
		c.addNotEqual("n1", 1111111111);
		// Timestamps print as a TIMESTAMP literal.
		c.addGREATEREqual("g1", Timestamp.valueOf("2020-01-02 03:04:05.0"));
		c.addLESSThan("l1", 12.01111111);
		// Array members are joined by commas without spaces, and a list works the same way for NOT
		// IN.
		c.addIn("i1", new int[] { 12, 23 });
		c.addIn("i2", new long[] { 12213, 2343 });
		ArrayList a = new ArrayList();
		a.add(new Long(121221));
		c.addNotIn("i3", a);
		c.addLIKE("k1", "%cauherk%");
		c.addNotLIKE("k2", " %cauherk% ");
		c.addIsNotNull("z1");
		c.addIsNull("z2");
		// Conditions appear in the order they were added, joined by AND.
		assertEquals("e1 = 12.01 AND e2 = 123 AND e3 = ' woshi''yanghua ' AND n1 <> 1111111111"
				+ " AND g1 >= TIMESTAMP '2020-01-02 03:04:05.0' AND l1 < 12.01111111"
				+ " AND i1 IN (12,23) AND i2 IN (12213,2343) AND i3 NOT IN (121221)"
				+ " AND k1 LIKE '%cauherk%' AND k2 NOT LIKE ' %cauherk% ' AND z1 IS NOT NULL AND z2 IS NULL", c.toString());
	}

	@Test
	public void criteriaOfQuery2() {
		Criteria c = new Criteria();
		Criteria.Criterion c1 = c.getNewCriterionForLESSThan("a1", 1);
		Criteria.Criterion c2 = c.getNewCriterionForGREATERThan("a2", 2);
		// Conditions built by getNewCriterionFor* are not added on their own, so a3 and a6 never
		// appear in the text.
		c.getNewCriterionForEqual("a3", 2);
		Criteria.Criterion c4 = c.getNewCriterionForIn("a4", new long[] { 23, 23434, 45345, 12 });
		Criteria.Criterion c5 = c.getNewCriterionForNotEqual("a5", 5);
		c.getNewCriterionForLIKE("a6", "%cauherk%");
		// Each and/or result is bracketed, giving the nesting shown below.
		c.add(c1.and(c2).or(c5.and(c4)));
		assertEquals("((a1 < 1 AND a2 > 2) OR (a5 <> 5 AND a4 IN (23,23434,45345,12)))", c.toString());
	}
}
