/*
 * Wraps a list data source in a CashedObject that gives positional and by-id access to an id value
 * and a text value. getInstance chooses by runtime type: null gives an empty CashArray, object
 * arrays and Lists give a CashArray, a CachedRowSet gives a SelfCashRowSet, and anything else
 * raises an Exception. A CashArray decides once, from its first element, how every element is
 * read: as a row array, as a DataContainerInterface field, or as a bean property. getTextById is a
 * linear scan over getId and getText.
 */
package com.ai.appframe2.listdatasource;

import com.ai.appframe2.common.DataContainerInterface;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;

import javax.sql.rowset.CachedRowSet;

public class CashedObjectFactory {

	/**
	 * 根据参数构造出缓存对象,请使用方自己保证idName,textName所对应的方法都存在.
	 * @param obj：CachedRowSet、List 或对象数组.
	 * @param idName
	 * @param textName
	 * @return
	 * @throws Exception 参数不满足条件的情况下(非支持的类,如int[],则抛出异常)
	 */
	public static CashedObject getInstance(Object obj, String idName,
			String textName) throws Exception {
		if (obj == null) {
			return new CashArray(null, idName, textName);
		}
		if (obj.getClass().isArray()) {
			// A primitive array such as int[] passes isArray but fails this cast with
			// ClassCastException, so it never reaches the unsupported-type exception below.
			Object[] list = (Object[]) obj;
			return new CashArray(list, idName, textName);
		}
		if (obj instanceof List) {
			// The list is copied into an array once, so later changes to the List are not seen by
			// the wrapper.
			Object[] list = ((List) obj).toArray();
			return new CashArray(list, idName, textName);
		} else if (obj instanceof CachedRowSet) {
			return new SelfCashRowSet((CachedRowSet) obj, idName, textName);
		} else {
			String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.listdatasource.CashedObjectFactory.nonsupport_datatype");
			// The class's toString is appended to the message, for example "class
			// java.lang.Integer".
			throw new Exception(msg + obj.getClass().toString());
		}

	}

	/**
	 * 缓存Array类.obj:是任意对象数组,id,text是这些对象的方法用来获取id,text值
	 */
	public static class CashArray implements CashedObject {
		Object[] m_value;

		String m_idName;

		String m_textName;

		/**
		 * An empty input leaves type at TYPE_OTHER, which is harmless because no index is valid.
		 */
		int type = TYPE_OTHER;

		static int TYPE_ARRAY = 1;

		static int TYPE_DC = 2;

		static int TYPE_OTHER = 10;

		PropertyUtils m_util;

		public CashArray(Object[] value, String idName, String textName) {

			if (value == null) {
				m_value = new Object[0];
			} else {
				m_value = value;
			}

			m_idName = idName;
			m_textName = textName;
			// Only the first element is inspected, so all elements must be of the same kind. For
			// example, {{"1","A"},{"2","B"}} becomes TYPE_ARRAY, and getId(1) returns "2".
			if (m_value.length > 0) {
				if (m_value[0].getClass().isArray()) {
					type = TYPE_ARRAY;
				} else if (m_value[0] instanceof DataContainerInterface) {
					type = TYPE_DC;
				} else {
					m_util = new PropertyUtils();
				}
			}
		}

		/**
		 * @see com.ai.appframe2.listdatasource.CashedObject#count()
		 */
		public int count() {
			return m_value.length;
		}

		/**
		 * @see com.ai.appframe2.listdatasource.CashedObject#getId(int)
		 */
		public Object getId(int index) throws Exception {
			Object result = null;
			if (type == TYPE_ARRAY) {
				// Row arrays ignore m_idName and always take position 0 as the id.
				result = ((Object[]) m_value[index])[0];
			} else if (type == TYPE_DC) {
				result = ((DataContainerInterface) m_value[index])
						.get(m_idName);
			} else {
				result = PropertyUtils.getNestedProperty(m_value[index],
						m_idName);
			}
			return result;
		}

		/**
		 * @see com.ai.appframe2.listdatasource.CashedObject#getText(int)
		 */
		public Object getText(int index) throws Exception {
			Object result = null;
			if (type == TYPE_ARRAY) {
				// Row arrays ignore m_textName and always take position 1 as the text.
				result = ((Object[]) m_value[index])[1];
			} else if (type == TYPE_DC) {
				result = ((DataContainerInterface) m_value[index])
						.get(m_textName);
			} else {
				result = PropertyUtils.getNestedProperty(m_value[index],
						m_textName);
			}
			return result;
		}

		/**
		 * @see com.ai.appframe2.listdatasource.CashedObject#getTextById(Object)
		 */
		public Object getTextById(Object id) throws Exception {
			if (id == null)
				return null;
			for (int i = 0; i < m_value.length; i++) {
				// Ids are compared by their string forms, so an Integer 1 matches the String "1".
				// If ids repeat, the first matching row wins, and no match returns null.
				if (getId(i).toString().equals(id.toString())) {
					return getText(i);
				}
			}
			return null;
		}

		public Object getOriObject() {
			// The internal array itself is returned, which is an empty array when the wrapper was
			// built from null.
			return m_value;
		}
	}

	public static class SelfCashRowSet implements CashedObject {
		CachedRowSet m_value;

		String m_idName;

		String m_textName;

		public SelfCashRowSet(CachedRowSet value, String idName, String textName) {
			m_value = value;
			m_idName = idName;
			m_textName = textName;
		}

		/**
		 * @see com.ai.appframe2.listdatasource.CashedObject#count()
		 */
		public int count() throws Exception {
			throw new Exception(AppframeLocaleFactory.getResource("com.ai.appframe2.no_impl",     //未实现
							new String[] { "SelfCashRowSet.count" }));
		}

		/**
		 * @see com.ai.appframe2.listdatasource.CashedObject#getId(int)
		 */
		public Object getId(int index) throws Exception {
			throw new Exception(AppframeLocaleFactory.getResource("com.ai.appframe2.no_impl",     //未实现
							new String[] { "SelfCashRowSet.getId" }));
		}

		/**
		 * @see com.ai.appframe2.listdatasource.CashedObject#getText(int)
		 */
		public Object getText(int index) throws Exception {
			throw new Exception(AppframeLocaleFactory.getResource("com.ai.appframe2.no_impl",    //未实现
							new String[] { "SelfCashRowSet.getValue" }));
		}

		/**
		 * @see com.ai.appframe2.listdatasource.CashedObject#getTextById(Object)
		 */
		public Object getTextById(Object id) throws Exception {
			throw new Exception(AppframeLocaleFactory.getResource("com.ai.appframe2.no_impl",     //未实现
							new String[] { "SelfCashRowSet.getValueById" }));
		}

		public Object getOriObject() {
			return m_value;
		}

	}
}
