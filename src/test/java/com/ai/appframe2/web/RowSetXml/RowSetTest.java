/*
 * Reads posted grid XML into the RowSet, Row and Col classes and checks their accessors. It then
 * writes the set back out with an Outputter and reads it again, to see the values survive the
 * round trip.
 */
package com.ai.appframe2.web.RowSetXml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.borland.xml.toolkit.Outputter;
import com.borland.xml.toolkit.XmlObject;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

public class RowSetTest {

	/**
	 * Row 1 is an update: NAME changes from Ann to Bea, AGE has only an old value of 30, and the
	 * row holds a nested Child RowSet.
	 */
	private static final String XML = "<RowSet Name=\"Staff\" FullName=\"bo.TestStaff\" PCount=\"1\">"
			+ "<Row ID=\"1\" Sts=\"U\"><Col Name=\"NAME\" ID=\"Bea\" OldID=\"Ann\">Bea</Col><Col Name=\"AGE\" OldID=\"30\">30</Col>"
			+ "<RowSet Name=\"Child\" FullName=\"bo.Child\"><Row ID=\"1\" Sts=\"N\"><Col Name=\"X\" ID=\"1\"/></Row></RowSet>"
			+ "</Row></RowSet>";

	@Test
	public void unmarshalsAndMarshalsPostedGridXml() throws Exception {
		RowSet rowSet = RowSet.unmarshal(XmlObject.getRootElement(new StringReader(XML)));
		assertEquals("bo.TestStaff", rowSet.getFullName());
		Row row = (Row) rowSet.getRows()[0];
		assertEquals("U", row.getSts());
		// The lookup by "name" finds NAME. For AGE, which has no new ID, getColValue yields the
		// old value "30" while getColNewValue yields null.
		assertEquals("Bea", row.getColValue("name"));
		assertEquals("Ann", row.getColOldValue("NAME"));
		assertEquals("30", row.getColValue("AGE"));
		assertNull(row.getColNewValue("AGE"));
		assertEquals("Bea", row.getColText("NAME"));
		assertEquals("bo.Child", row.getRowSets()[0].getFullName());
		// A valid set validates to null, while an empty new RowSet gives a list with exactly one
		// entry.
		assertNull(rowSet.validate(true));

		StringWriter out = new StringWriter();
		rowSet.marshal(out, new Outputter("", "UTF-8"));
		RowSet again = RowSet.unmarshal(XmlObject.getRootElement(new StringReader(out.toString())));
		Col col = ((Row) again.getRows()[0]).getCol(0);
		// The name, ID, OldID and text of the first column all survive marshal and unmarshal.
		assertEquals("NAME|Bea|Ann|Bea", col.getName() + "|" + col.getID() + "|" + col.getOldID() + "|" + col.getData());
		assertEquals("1", ((Row) ((Row) again.getRows()[0]).getRowSet(0).getRows()[0]).getColNewValue("X"));
		assertEquals(1, new RowSet().validate(false).size());
	}
}
