/*
 * Splits the rows of one submitted RowSet into data containers per BO, turning each row's status
 * and old and new values into container state. The constructor keeps the rows and the
 * comma-separated set or BO names. getColDataContainerInterface is then called for each index
 * below getBoCount. Each call yields one container per row, in row order, for that BO.
 */
package com.ai.appframe2.web;

import com.ai.appframe2.bo.DataContainer;
import com.ai.appframe2.bo.DataContainerFactory;
import com.ai.appframe2.common.DataContainerInterface;
import com.ai.appframe2.common.DataType;
import com.ai.appframe2.common.ObjectType;
import com.ai.appframe2.common.Property;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.set.FieldTypeDB;
import com.ai.appframe2.set.FieldTypeSetDB;
import com.ai.appframe2.set.FieldTypeSetDBFactory;
import com.ai.appframe2.util.StringUtils;
import com.ai.appframe2.web.RowSetXml.ColInterface;
import com.ai.appframe2.web.RowSetXml.RowInterface;
import com.ai.appframe2.web.RowSetXml.RowSetInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户端提交的一个RowSet的数据行，按BO分开：RowSet的FullName为set全名(如queryRowSet所写)或BO名，多个时以逗号分隔；
 * set的列名按其字段对应到BO属性，每列归入有该属性的BO。行状态Sts：N 新增(只取新值)，U 修改，D 删除，其它为未改；
 * OldID为原值，ID为新值，空串为null
 */
public class DataContainerList {

	private RowInterface[] rows;
	private String[] boNames;
	/**
	 * Optional bean class for each BO index. A null array, or an index past its end, means that BO
	 * has no bean class.
	 */
	private Class[] beanClasses;

	public DataContainerList(RowSetInterface rowSet, Class[] beanClasses) {
		this.rows = rowSet.getRows();
		this.boNames = StringUtils.split(rowSet.getFullName() == null ? "" : rowSet.getFullName(), ',');
		this.beanClasses = beanClasses;
	}

	public int getRowCount() {
		return rows.length;
	}

	public int getBoCount() {
		return boNames.length;
	}

	/** 第boIndex个BO在每行中的数据 */
	public DataContainerInterface[] getColDataContainerInterface(int boIndex) throws Exception {
		String name = boNames[boIndex].trim();
		FieldTypeSetDB set = null;
		try {
			// A name that fails to load as a set is treated as a BO name, which leaves the column
			// map empty.
			set = FieldTypeSetDBFactory.getFieldTypeSet(name, true);
		} catch (Exception ex) {
			// 不是set，是BO名
		}
		Map attrs = new HashMap();
		FieldTypeDB[] fields = set == null ? new FieldTypeDB[0] : set.getFieldList();
		for (int i = 0; i < fields.length; i++) {
			String attr = fields[i].getBOAttrName();
			// Keys are upper-cased field names, so column names match regardless of case. A field
			// with no BO attribute maps to its own name.
			attrs.put(fields[i].getName().toUpperCase(), attr == null || attr.length() == 0 ? fields[i].getName() : attr);
		}
		ObjectType type = SessionManager.getObjectTypeFactory().getInstance(set == null ? name : set.getBOName());
		Class beanClass = beanClasses != null && boIndex < beanClasses.length ? beanClasses[boIndex] : null;
		DataContainerInterface[] result = DataContainerFactory.createDataContainerArray(beanClass, rows.length);
		for (int i = 0; i < rows.length; i++) {
			DataContainer dc = (DataContainer) DataContainerFactory.createDataContainerInstance(beanClass, type);
			String sts = rows[i].getSts();
			ColInterface[] cols = rows[i].getCols();
			for (int j = 0; j < cols.length; j++) {
				String attr = (String) attrs.get(cols[j].getName().toUpperCase());
				// Columns that are neither in the set nor properties of this BO are skipped. This
				// is how the columns of one row are shared among several BOs.
				Property p = type.getProperty(attr == null ? cols[j].getName() : attr);
				if (p == null) {
					continue;
				}
				// Old values seed the container for every status except N, so U and D rows carry
				// their original state.
				if (!"N".equals(sts) && cols[j].getOldID() != null) {
					dc.initProperty(p.getName(), DataType.transfer(cols[j].getOldID(), p.getJavaDataType()));
				}
				Object value = DataType.transfer(cols[j].getID(), p.getJavaDataType());
				// An N row sets only non-null converted values. A U row sets a value whenever the
				// ID attribute exists, even if the converted value is null. Other statuses set
				// nothing, so an O row ends up with only its old values.
				if ("N".equals(sts) && value != null || "U".equals(sts) && cols[j].getID() != null) {
					dc.set(p.getName(), value);
				}
			}
			// Deletion is marked after the old values are loaded, so the container still holds the
			// row's original values.
			if ("D".equals(sts)) {
				dc.delete();
			}
			result[i] = dc;
		}
		return result;
	}
}
