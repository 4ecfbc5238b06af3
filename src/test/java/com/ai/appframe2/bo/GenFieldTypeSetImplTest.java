package com.ai.appframe2.bo;

import static org.junit.Assert.assertEquals;

import com.ai.appframe2.common.AIDataBase;
import com.ai.appframe2.common.DBGridInterface;
import com.ai.appframe2.common.GenFieldTypeSet;
import com.ai.appframe2.common.ServiceManager;
import com.ai.appframe2.common.SessionManager;

import java.io.StringWriter;
import java.sql.Connection;
import java.util.HashMap;

import org.junit.Test;

public class GenFieldTypeSetImplTest {

	@Test
	public void writesRowsOfASetAsXmlAndAsHtmlTable() throws Exception {
		Connection conn = ServiceManager.getSession().getConnection();
		conn.createStatement().execute("RUNSCRIPT FROM 'classpath:bo/TestStaff.sql'");
		conn.close();
		GenFieldTypeSet gen = SessionManager.getSetFactory().getGenFieldTypeSet("bo.TestStaff");

		HashMap params = new HashMap();
		params.put("age", new Integer(40));
		StringWriter xml = new StringWriter();
		gen.toString(xml, "AGE > :age ORDER BY STAFF_ID", params, new String[] { "STAFF_ID", "GENDER" }, 2, -1, true);
		assertEquals("<RowSet Name=\"TestStaff\" FullName=\"bo.TestStaff\" PCount=\"1\"><Row ID=\"1\" Sts=\"O\">"
				+ "<Col Name=\"STAFF_ID\" OldID=\"4\">4</Col><Col Name=\"GENDER\" OldID=\"F\">Female</Col></Row></RowSet>",
				xml.toString());

		DataContainer row = new DataContainer(SessionManager.getObjectTypeFactory().getInstance("bo.TestStaff"));
		row.set("STAFF_NAME", "Al <b>");
		StringWriter html = new StringWriter();
		gen.getRowSetAsHTMLTableStr(html, new DBGridInterface() {
			public String getTableid() {
				return "grid1";
			}
		}, new AIDataBase[] { row }, new String[] { "NAME", "AGE" });
		assertEquals("<table id=\"grid1\" setname=\"bo.TestStaff\"><thead><tr><th field=\"NAME\">Name &amp; surname</th>"
				+ "<th field=\"AGE\">Age</th></tr></thead><tbody><tr><td>Al &lt;b&gt;</td><td></td></tr></tbody></table>",
				html.toString());
	}

}
