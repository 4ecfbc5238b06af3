/*
 * Loads the demo set in four ways: by name, by alias, from a stream and through a reflective
 * AutoSet method. The test checks fields, titles and defaults read from a bundle, data types, edit
 * types, BO mappings, list data sources, operators and child sets. It ends with the localized
 * error for a missing set file.
 */
package com.ai.appframe2.set;

import static org.junit.Assert.*;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import com.ai.appframe2.common.AIException;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.ai.appframe2.web.tag.AutoSet;

/** DS1: a set loads by name, alias, stream and AutoSet, with its fields, operators and child sets. */
public class FieldTypeSetDBFactoryTest {

	/**
	 * Called reflectively by the factory with the argument array below; the name arrives as Object
	 * and is cast. The set text is read from the classpath resource.
	 */
	public AutoSet autoSet(Object name) throws Exception {
		InputStream in = getClass().getResourceAsStream("/set/Demo.set");
		return new AutoSet((String) name, IOUtils.toString(in, "UTF-8"));
	}

	@Test
	public void loadsSet() throws Exception {
		// The dotted name maps to set/Demo.set on the classpath.
		FieldTypeSetDB set = FieldTypeSetDBFactory.getFieldTypeSet("set.Demo", true);
		// The alias swaps dots for underscores, and the lookup returns the same cached object.
		assertSame(set, FieldTypeSetDBFactory.getFieldTypeSetByAlias("set_Demo"));
		assertEquals(2, set.getFieldList().length);
		FieldTypeDB code = set.getField(0);
		assertEquals("CODE", code.getName());
		// Title and default value come from a resource bundle, not the set file's literal text.
		assertEquals("Code from bundle", code.getTitle());
		assertEquals("Default from bundle", code.getDefaultValue());
		assertFalse(code.getIsEnabled());
		assertTrue(set.getField(1).getIsEnabled());
		assertTrue(code.getIsPk());
		assertEquals("java.lang.String", ((DataTypeDBImpl) code.getDataType()).getJavaDataType());
		assertEquals("1", code.getDefaultEditType().getCheckValue());
		assertEquals("set.OtherBO", code.getActBOName(0));
		ListDataSourceDB ls = set.getField(1).getListDataSource();
		assertEquals("set.State", ls.getName());
		// The clone must accept its own parameter list back, and it keeps the parameter name
		// "kind".
		ListDataSourceDBImpl copy = (ListDataSourceDBImpl) ls.clones();
		assertTrue(copy.setParaList(copy.getParaList()));
		assertEquals("kind", copy.getParaName(0));
		assertEquals("CODE", set.getBOAttr("CODE"));

		FieldTypeSetDBImpl impl = (FieldTypeSetDBImpl) set;
		assertTrue(impl.getOperator("save").getIsEnabled());
		assertEquals("v1", impl.getOperator("save").getParameters(0).getValue());
		assertFalse(impl.getOperator("print").getIsEnabled());
		assertEquals("CODE=:CODE", impl.getChildSetCondition("set.DemoChild"));
		assertTrue(impl.getIsChildExtend("set.DemoChild"));

		// A set read from a stream is not tied to a file name; the given name only labels it.
		FieldTypeSetDB fromStream = FieldTypeSetDBFactory.getFieldTypeSet("set.Stream", getClass().getResourceAsStream("/set/Demo.set"));
		assertEquals("CODE", fromStream.getField(0).getName());
		// The class name, method name and arguments tell the factory to build an AutoSet and take
		// its set.
		FieldTypeSetDB auto = FieldTypeSetDBFactory.getFieldTypeSet(getClass().getName(), "autoSet", new Object[] { "set.Auto" });
		assertEquals(2, auto.getFieldList().length);

		try {
			FieldTypeSetDBFactory.getFieldTypeSet("set.Missing", true);
			fail();
		} catch (AIException ex) {
			// The message carries the resource path derived from the name, so set.Missing appears
			// as set/Missing.set.
			assertEquals(AppframeLocaleFactory.getResource("com.ai.appframe2.set.FieldTypeSetDBImpl.no_set", new String[] { "set/Missing.set" }), ex.getMessage());
		}
	}
}
