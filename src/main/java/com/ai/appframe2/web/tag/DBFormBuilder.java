/*
 * Builds a form's output from a field set and one data row. initData selects the row,
 * getFormHeadXml writes the field definitions and values as an XML data island, and getFieldHtml
 * renders one field for a template. Both outputs apply the same data-permission rules, so a field
 * is written in full, written with an empty value, or left out. The form supplies the form id and
 * whether the form is editable.
 */
package com.ai.appframe2.web.tag;

import java.io.Writer;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import com.ai.appframe2.bo.DataContainer;
import com.ai.appframe2.common.AIDataBase;
import com.ai.appframe2.common.DataContainerInterface;
import com.ai.appframe2.common.Util;
import com.ai.appframe2.set.FieldTypeDB;
import com.ai.appframe2.set.FieldTypeSetDB;
import com.ai.appframe2.set.ListDataSourceField;

/**
 * 一个表单的字段集、字段和当前行: 写出表单的头XML(字段定义和值), 给模板每个字段的HTML。
 * 数据权限: showField 为可见的字段(处理方式 no 时其余字段不输出, 否则不给值), canModifyField 为可修改的字段。
 */
public class DBFormBuilder {

	private DBFormImpl form;
	private FieldTypeSetDB set;
	/**
	 * Upper-case names of fields added to the form, with no duplicates.
	 */
	private List cols = new ArrayList();
	/**
	 * Compared against the upper-case names from getCols, so entries must be upper case to match.
	 */
	private List showField = new ArrayList();
	private List canModifyField = new ArrayList();
	private String moDealType = "";
	/** 当前行, 没有数据时为 null */
	private Object row;

	public DBFormBuilder(DBFormImpl form, FieldTypeSetDB set) {
		this.form = form;
		this.set = set;
	}

	public void clearData() {
		row = null;
	}

	public void addCols(String col) {
		// Names are upper-cased before the duplicate check, so "name" and "NAME" count as one
		// field.
		if (!cols.contains(col.toUpperCase())) {
			cols.add(col.toUpperCase());
		}
	}

	/** 表单的字段: 加入的字段, 没有时为字段集的全部字段 */
	public String[] getCols() {
		// With no added fields, every field of the set is used, in set order.
		if (cols.isEmpty()) {
			FieldTypeDB[] fields = set.getFieldList();
			String[] result = new String[fields.length];
			for (int i = 0; i < fields.length; i++) {
				result[i] = fields[i].getName().toUpperCase();
			}
			return result;
		}
		return (String[]) cols.toArray(new String[0]);
	}

	/** 取第一行: DataContainer[]/AIDataBase[]、一个BO、结果集或 null(新行) */
	public void initData(Object data) throws Exception {
		// Cleared first, so a failed or empty read leaves the form as a new row.
		row = null;
		if (data instanceof Object[]) {
			Object[] rows = (Object[]) data;
			// An empty array gives a null row, so STS becomes N and every value is "".
			row = rows.length > 0 ? rows[0] : null;
		} else if (data instanceof ResultSet) {
			ResultSet rs = (ResultSet) data;
			try {
				// Only the first row is read. Columns are keyed by their label, and the result set
				// is closed in every case.
				if (rs.next()) {
					DataContainer dc = new DataContainer();
					for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
						dc.initProperty(rs.getMetaData().getColumnLabel(i), rs.getObject(i));
					}
					row = dc;
				}
			} finally {
				rs.close();
			}
		} else {
			row = data;
		}
	}

	public FieldTypeSetDB getFieldTypeSetDB() {
		return set;
	}

	private FieldTypeDB getField(String col) {
		FieldTypeDB[] fields = set.getFieldList();
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getName().equalsIgnoreCase(col)) {
				return fields[i];
			}
		}
		return null;
	}

	private Object getValue(String col) {
		if (row == null) {
			return null;
		}
		FieldTypeDB field = getField(col);
		// The BO attribute name is used when it is set, otherwise the column name, and the key is
		// upper-cased. The row must be an AIDataBase or a DataContainerInterface, or the cast
		// fails.
		String attr = field == null || StringUtils.isBlank(field.getBOAttrName()) ? col : field.getBOAttrName();
		return row instanceof AIDataBase ? ((AIDataBase) row).get(attr.toUpperCase())
				: ((DataContainerInterface) row).get(attr.toUpperCase());
	}

	public String getFieldVal(String col) {
		Object value = getValue(col);
		return value == null ? "" : value.toString();
	}

	/** 值在字段的列表数据源中的文本, 没有列表数据源时为值本身 */
	public String getDisValue(String col, String val) {
		FieldTypeDB field = getField(col);
		try {
			if (field != null && field.getListDataSource() != null && !StringUtils.isBlank(field.getListDataSource().getName())) {
				ListDataSourceField ds = new ListDataSourceField(field.getListDataSource());
				ds.toString();
				// Any exception, or a missing text, falls back to the raw value.
				Object text = ds.m_object == null ? null : ds.m_object.getTextById(val);
				if (text != null) {
					return text.toString();
				}
			}
		} catch (Exception ex) {
			return val;
		}
		return val;
	}

	/** 主键字段的值, 多个时用逗号连接 */
	public String getDefaultPkVal() {
		StringBuilder sb = new StringBuilder();
		FieldTypeDB[] fields = set.getFieldList();
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getIsPk()) {
				// Values of primary-key fields are joined in set order: key values 10 and A give
				// "10,A".
				sb.append(sb.length() > 0 ? "," : "").append(getFieldVal(fields[i].getName()));
			}
		}
		return sb.toString();
	}

	/** 行状态: 有数据为 O, 新行为 N */
	public String getSts() {
		return row == null ? "N" : "O";
	}

	public List getShowField() {
		return showField;
	}

	public void setShowField(List showField) {
		this.showField = showField;
	}

	public void setCanModifyField(List canModifyField) {
		this.canModifyField = canModifyField;
	}

	public String getMoDealType() {
		return moDealType;
	}

	public void setMoDealType(String moDealType) {
		this.moDealType = moDealType == null ? "" : moDealType;
	}

	private boolean isHidden(String col) {
		// With showField [NAME] and moDealType "no", AGE is left out. With any other deal type,
		// AGE is still written but with an empty value, as in isMasked.
		return showField.size() > 0 && !showField.contains(col) && moDealType.equals("no");
	}

	private boolean isMasked(String col) {
		return showField.size() > 0 && !showField.contains(col);
	}

	private boolean isEditable(String col) {
		FieldTypeDB field = getField(col);
		// A field is editable only when all of these hold: the form is editable, the field is
		// enabled or unknown, the field is in canModifyField when that list is non-empty, and the
		// field is not masked.
		return form.isFormEditable() && (field == null || field.getIsEnabled())
				&& (canModifyField.isEmpty() || canModifyField.contains(col)) && !isMasked(col);
	}

	/** 表单的头XML: 每个字段的定义和当前值 */
	public void getFormHeadXml(Writer writer, long pkSeq, DBFormImpl dbForm) throws Exception {
		writer.write("<xml id=\"FormRowSet_" + dbForm.getFormid() + "\" PK=\"" + pkSeq + "\" setname=\""
				+ Util.checkAndTransStr(set.getFullName()) + "\" PKVAL=\"" + Util.checkAndTransStr(getDefaultPkVal())
				+ "\" STS=\"" + getSts() + "\">");
		String[] names = getCols();
		for (int i = 0; i < names.length; i++) {
			if (isHidden(names[i])) {
				continue;
			}
			FieldTypeDB field = getField(names[i]);
			// The text attribute is looked up from the same possibly-empty value, so masked fields
			// reveal no display text either.
			String val = isMasked(names[i]) ? "" : getFieldVal(names[i]);
			writer.write("<field name=\"" + names[i] + "\" title=\"" + Util.checkAndTransStr(field == null ? names[i] : field.getTitle())
					+ "\" editable=\"" + isEditable(names[i]) + "\" value=\"" + Util.checkAndTransStr(val) + "\" text=\""
					+ Util.checkAndTransStr(getDisValue(names[i], val)) + "\"/>");
		}
		writer.write("</xml>");
	}

	/** 模板中一个字段的HTML: 标题和输入框 */
	public String getFieldHtml(FieldItemInterface item) {
		// The form id and the upper-cased name give the input id, for example f1_NAME.
		String col = item.getFieldName().toUpperCase();
		if (isHidden(col)) {
			return "";
		}
		FieldTypeDB field = getField(col);
		String val = isMasked(col) ? "" : getFieldVal(col);
		String id = form.getFormid() + "_" + col;
		String title = "<label for=\"" + id + "\">" + Util.checkAndTransStr(field == null ? col : field.getTitle()) + "</label>";
		// A field whose default edit type is DBCheckBox becomes a checkbox. It is checked when the
		// value is "1" or "true", ignoring case.
		boolean checkBox = field != null && field.getDefaultEditType() != null && "DBCheckBox".equalsIgnoreCase(field.getDefaultEditType().getName());
		String input = "<input type=\"" + (checkBox ? "checkbox" : "text") + "\" id=\"" + id + "\" name=\"" + col + "\" value=\""
				+ Util.checkAndTransStr(val) + "\" text=\"" + Util.checkAndTransStr(getDisValue(col, val)) + "\""
				+ (checkBox && ("1".equals(val) || "true".equalsIgnoreCase(val)) ? " checked" : "")
				+ (StringUtils.isBlank(item.getWidth()) ? "" : " style=\"width:" + item.getWidth() + "px\"")
				+ (isEditable(col) && item.isEditable() ? "" : " readonly") + "/>";
		// The label goes after the input only for title position RIGHT; any other value puts it
		// first.
		return "RIGHT".equalsIgnoreCase(item.getTitlePosition()) ? input + title : title + input;
	}
}
