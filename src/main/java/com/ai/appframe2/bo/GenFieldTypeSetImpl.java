/*
 * Renders rows of a field set either as the RowSet XML described below or as an HTML table. The
 * rows can be passed in as objects, read from a JDBC ResultSet, or queried here. Each entry point
 * first resolves the requested columns to the set's field definitions. writeXml or writeHtml then
 * builds one value-to-text table per field and writes each row cell by cell. Values are read by
 * the field's upper-cased BO attribute name, so ResultSet labels and row keys must match that
 * name.
 */
package com.ai.appframe2.bo;

import com.ai.appframe2.common.AIDataBase;
import com.ai.appframe2.common.DBGridInterface;
import com.ai.appframe2.common.DataContainerInterface;
import com.ai.appframe2.common.GenFieldTypeSet;
import com.ai.appframe2.common.ObjectType;
import com.ai.appframe2.common.ServiceManager;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.listdatasource.CashedObject;
import com.ai.appframe2.set.FieldTypeDB;
import com.ai.appframe2.set.FieldTypeSetDB;
import com.ai.appframe2.set.ListDataSourceDB;
import com.ai.appframe2.set.ListDataSourceField;

import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * 按set的字段写数据行。XML为
 * &lt;RowSet Name="set名" FullName="set全名" PCount="行数"&gt;
 *   &lt;Row ID="行号" Sts="O|N|U|D"&gt;&lt;Col Name="字段名" OldID="原值" ID="新值"&gt;显示值&lt;/Col&gt;...&lt;/Row&gt;...
 * &lt;/RowSet&gt;
 * Sts：O 未改，N 新增，U 修改，D 删除；没有原值时不写OldID，没有改过时不写ID。
 * 显示值：字段有(非动态的)列表数据源时为数据源里这个值的文本，否则为值本身。
 */
public class GenFieldTypeSetImpl implements GenFieldTypeSet {

	private FieldTypeSetDB m_set;

	public GenFieldTypeSetImpl(FieldTypeSetDB aSet) {
		m_set = aSet;
	}

	/**
	 * Maps each field to its attribute so the query fetches only the shown columns, and looks up
	 * the ObjectType by the set's BO name. It then retrieves with a null bean class and DISTINCT
	 * off. The connection is closed even if writing fails.
	 */
	public void toString(Writer aWriter, String aCondition, Map aParams, String[] cols, int aStartNum, int aEndNum,
			boolean aFkFlag) throws Exception {
		FieldTypeDB[] fields = getFields(cols);
		String[] attrs = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			attrs[i] = getAttr(fields[i]);
		}
		ObjectType type = SessionManager.getObjectTypeFactory().getInstance(m_set.getBOName());
		Connection conn = ServiceManager.getSession().getConnection();
		try {
			toString(aWriter, ServiceManager.getDataStore().retrieve(conn, null, type, attrs, aCondition, aParams,
					aStartNum, aEndNum, aFkFlag, false, null), cols);
		} finally {
			conn.close();
		}
	}

	public void toString(Writer aWriter, DataContainerInterface[] aRows, String[] cols) throws Exception {
		// A null row array writes an empty RowSet with PCount 0.
		writeXml(aWriter, getFields(cols), aRows == null ? new Object[0] : (Object[]) aRows);
	}

	public void toString(Writer aWriter, ResultSet aRows, String[] cols) throws Exception {
		writeXml(aWriter, getFields(cols), readRows(aRows));
	}

	public void getRowSetAsHTMLTableStr(Writer aWriter, DBGridInterface aGrid, AIDataBase[] aRows, String[] cols)
			throws Exception {
		writeHtml(aWriter, aGrid, getFields(cols), aRows == null ? new Object[0] : (Object[]) aRows);
	}

	public void getRowSetAsHTMLTableStr(Writer aWriter, DBGridInterface aGrid, ResultSet aRows, String[] cols)
			throws Exception {
		writeHtml(aWriter, aGrid, getFields(cols), readRows(aRows));
	}

	private void writeXml(Writer aWriter, FieldTypeDB[] aFields, Object[] aRows) throws Exception {
		CashedObject[] texts = getTexts(aFields);
		aWriter.write("<RowSet Name=\"" + xml(m_set.getName()) + "\" FullName=\"" + xml(m_set.getFullName())
				+ "\" PCount=\"" + aRows.length + "\">");
		for (int i = 0; i < aRows.length; i++) {
			DataContainer dc = aRows[i] instanceof DataContainer ? (DataContainer) aRows[i] : null;
			// Rows that are not DataContainer are always reported as O. The tests run in priority
			// order, so a deleted new row reads D, and a new row with set values reads N, not U.
			String sts = dc == null ? "O" : dc.isDeleted() ? "D" : dc.isNew() ? "N" : dc.isModified() ? "U" : "O";
			aWriter.write("<Row ID=\"" + (i + 1) + "\" Sts=\"" + sts + "\">");
			for (int j = 0; j < aFields.length; j++) {
				String attr = getAttr(aFields[j]);
				aWriter.write("<Col Name=\"" + xml(aFields[j].getName()) + "\"");
				// New rows have no loaded values, so OldID is left out. Plain objects write their
				// current value as OldID.
				if (dc == null || !dc.isNew()) {
					aWriter.write(" OldID=\"" + xml(dc == null ? getValue(aRows[i], attr) : dc.getOldObj(attr)) + "\"");
				}
				// Checks the set-value map directly because get would also return loaded values,
				// and ID must appear only for changed columns.
				if (dc != null && dc.m_newValues.containsKey(attr)) {
					aWriter.write(" ID=\"" + xml(dc.get(attr)) + "\"");
				}
				// The cell text comes from get, so it shows the set value when there is one.
				aWriter.write(">" + xml(getText(texts[j], getValue(aRows[i], attr))) + "</Col>");
			}
			aWriter.write("</Row>");
		}
		aWriter.write("</RowSet>");
	}

	private void writeHtml(Writer aWriter, DBGridInterface aGrid, FieldTypeDB[] aFields, Object[] aRows)
			throws Exception {
		CashedObject[] texts = getTexts(aFields);
		// The table id comes from the grid when one is given, otherwise from the set's short name.
		// Unlike the XML, the HTML rows carry no status.
		String id = aGrid == null ? m_set.getName() : aGrid.getTableid();
		aWriter.write("<table id=\"" + html(id) + "\" setname=\"" + html(m_set.getFullName()) + "\"><thead><tr>");
		for (int j = 0; j < aFields.length; j++) {
			aWriter.write("<th field=\"" + html(aFields[j].getName()) + "\">" + html(aFields[j].getTitle()) + "</th>");
		}
		aWriter.write("</tr></thead><tbody>");
		for (int i = 0; i < aRows.length; i++) {
			aWriter.write("<tr>");
			for (int j = 0; j < aFields.length; j++) {
				aWriter.write("<td>" + html(getText(texts[j], getValue(aRows[i], getAttr(aFields[j])))) + "</td>");
			}
			aWriter.write("</tr>");
		}
		aWriter.write("</tbody></table>");
	}

	/** 字段按cols的顺序，cols为null时为set的全部字段 */
	private FieldTypeDB[] getFields(String[] cols) {
		FieldTypeDB[] fields = m_set.getFieldList();
		if (cols == null) {
			return fields;
		}
		List result = new ArrayList();
		for (int i = 0; i < cols.length; i++) {
			// Matching ignores case and surrounding spaces, and unknown names are dropped. A name
			// given twice yields its field twice. For cols {" id", "NAME", "x"} the result holds
			// the id and name fields in that order.
			for (int j = 0; j < fields.length; j++) {
				if (fields[j].getName().equalsIgnoreCase(cols[i].trim())) {
					result.add(fields[j]);
				}
			}
		}
		return (FieldTypeDB[]) result.toArray(new FieldTypeDB[0]);
	}

	/** 每个字段的列表数据源(带set里给的参数)中值到文本的对照，没有、取不到或是动态的为null */
	private static CashedObject[] getTexts(FieldTypeDB[] aFields) {
		CashedObject[] result = new CashedObject[aFields.length];
		for (int i = 0; i < aFields.length; i++) {
			ListDataSourceDB ds = aFields[i].getListDataSource();
			if (ds != null && ds.getName() != null && ds.getName().length() > 0) {
				// toString is called only for its effect on the field; its returned string is
				// discarded and m_object is read afterwards.
				ListDataSourceField field = new ListDataSourceField(ds);
				field.toString();
				result[i] = field.m_object;
			}
		}
		return result;
	}

	private static Object getText(CashedObject aTexts, Object aValue) throws Exception {
		// Falls back to the raw value when there is no table or the value has no text, so a code
		// missing from the list shows as itself.
		Object text = aTexts == null ? null : aTexts.getTextById(aValue);
		return text == null ? aValue : text;
	}

	private static String getAttr(FieldTypeDB aField) {
		String attr = aField.getBOAttrName();
		// An empty BO attribute name falls back to the field name. The result is upper-cased to
		// match DataContainer keys, so field "staffId" with no attribute reads "STAFFID".
		return (attr == null || attr.length() == 0 ? aField.getName() : attr).toUpperCase();
	}

	private static Object getValue(Object aRow, String aAttr) {
		// DataContainer implements both interfaces and takes the first branch; anything
		// implementing neither throws ClassCastException.
		return aRow instanceof AIDataBase ? ((AIDataBase) aRow).get(aAttr) : ((DataContainerInterface) aRow).get(aAttr);
	}

	/** 结果集的每行读成按列名取值的DataContainer */
	private static Object[] readRows(ResultSet aRows) throws Exception {
		List result = new ArrayList();
		int count = aRows.getMetaData().getColumnCount();
		while (aRows.next()) {
			DataContainer dc = new DataContainer();
			for (int i = 1; i <= count; i++) {
				// Labels go through initProperty, so they are upper-cased and stored as loaded
				// values. A result with columns therefore yields rows with status O and an OldID
				// on every column.
				dc.initProperty(aRows.getMetaData().getColumnLabel(i), aRows.getObject(i));
			}
			result.add(dc);
		}
		return result.toArray();
	}

	private static String xml(Object aValue) {
		// Null writes nothing between the quotes or tags.
		return aValue == null ? "" : StringEscapeUtils.escapeXml(aValue.toString());
	}

	private static String html(Object aValue) {
		return aValue == null ? "" : StringEscapeUtils.escapeHtml(aValue.toString());
	}

}
