/*
 * Exercises the list data source factory against the set.State, set.Func, set.Service and set.Demo
 * definitions: XML, HTML and option output, parameters passed to function and service sources,
 * escaping of text, and the header that turns a field's list source into a select. Item is the row
 * bean used here and by the cached-object test, and rows builds lists of it.
 */
package com.ai.appframe2.listdatasource;

import static org.junit.Assert.*;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import com.ai.appframe2.set.FieldTypeSetDBFactory;
import com.ai.appframe2.set.FieldTypeSetHeader;

/** DS3: STATIC, FUNCTION and SERVICE list data sources and a field's list-source header. */
public class UIDataSourceFactoryTest {

	/**
	 * Bean read through getters; the cached-object test looks its rows up by the properties "id"
	 * and "name".
	 */
	public static class Item {
		private String id;
		private String name;

		public Item(String id, String name) {
			this.id = id;
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Builds count items numbered from 1, so rows(2) gives (1, item1) and (2, item2), the same
	 * pair the set.Func output below holds for count "2".
	 */
	public List rows(Integer count) {
		List list = new ArrayList();
		for (int i = 1; i <= count.intValue(); i++) {
			list.add(new Item(String.valueOf(i), "item" + i));
		}
		return list;
	}

	@Test
	public void outputsListSources() throws Exception {
		UIDataSourceFactory factory = UIDataSourceFactory.getInstance();
		// The "-1"/"none" pair is written as an extra first row ahead of the data rows.
		String xml = factory.getStaticOutput("set.State", "sel", "T", null, true, "-1", "none");
		assertTrue(xml, xml.startsWith("<SELECT Name=\"sel\" Title=\"T\" >\n<R I=\"-1\" T=\"none\"/>\n<R I=\"A\" T=\"State A from bundle\"/>\n"));
		// Text is XML-escaped: the angle brackets of "State <B>" come out as entities.
		assertTrue(xml, xml.contains("<R I=\"B\" T=\"State &lt;B&gt;\"/>"));
		assertTrue(factory.getHTMLOutput("set.State", "sel", "T", null, false, null, null).startsWith("<option value='A' title='State A from bundle'>State A from bundle</option>"));
		StringWriter options = new StringWriter();
		factory.getStaticOutputOptions(options, "set.State", null, false, null, null);
		assertTrue(options.toString(), options.toString().contains("value=\"A\""));
		// Dynamic output names the source by its ID instead of listing rows.
		assertTrue(factory.getDynamicOutput("set.State", "sel", null, null).contains("<ListDataSource ID=\"set.State\"/>"));

		// Parameters go in as strings; count "2" produces rows up to item2.
		HashMap params = new HashMap();
		params.put("count", "2");
		assertTrue(factory.getStaticOutput("set.Func", "f", null, params, false, null, null).contains("<R I=\"2\" T=\"item2\"/>"));
		params.put("prefix", "p-");
		String service = factory.getStaticOutput("set.Service", "s", null, params, false, null, null);
		assertTrue(service, service.contains("I=\"Y\" T=\"p-y\""));
		// A prefix holding markup is escaped in both the title and the body of the option.
		params.put("prefix", "<b>");
		options = new StringWriter();
		factory.getStaticOutputOptions(options, "set.Service", params, false, null, null);
		assertTrue(options.toString(), options.toString().contains("<option value=\"Y\" title=\"&lt;b&gt;y\">&lt;b&gt;y</option>"));

		FieldTypeSetHeader header = new FieldTypeSetHeader();
		HashMap fields = new HashMap();
		// Field 1 of set.Demo carries a list source; add returns the select name built from it and
		// stores a ListDataSourceField for column STATE in fields.
		String select = header.add(FieldTypeSetDBFactory.getFieldTypeSet("set.Demo", true).getField(1).getListDataSource(), "STATE", fields);
		assertEquals("State", select);
		String state = header.toString(select);
		// The rendered select opens with a row of id -1 and a single-space text before the bundle
		// texts.
		assertTrue(state, state.startsWith("<SELECT Name=\"State\" Title=\"\" >\n<R I=\"-1\" T=\" \"/>\n<R I=\"A\" T=\"State A from bundle\"/>"));
		assertEquals("State A from bundle", ((com.ai.appframe2.set.ListDataSourceField) fields.get("STATE")).m_object.getTextById("A"));
	}
}
