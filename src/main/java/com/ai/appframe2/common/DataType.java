/*
 * Converts between framework type names and Java values. TYPES maps full class names, simple names
 * and short aliases to classes. getJavaClass looks a name up there first and falls back to class
 * loading. transfer uses that class to coerce a value, parsing its trimmed text for dates,
 * characters, booleans and numbers. The remaining methods render modifiers, class names and values
 * as strings.
 */
package com.ai.appframe2.common;

import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 框架数据类型名(Java 类名, 基本类型, String/Long/Date 等简称)与 Java 对象之间的转换
 */
public class DataType {

	private static final Map TYPES = new HashMap();
	static {
		Class[] c = { String.class, Integer.class, Long.class, Short.class, Byte.class, Double.class, Float.class,
				Boolean.class, Character.class, BigDecimal.class, java.util.Date.class, java.sql.Date.class,
				java.sql.Time.class, Timestamp.class };
		for (int i = 0; i < c.length; i++) {
			TYPES.put(c[i].getName(), c[i]);
			// Simple names collide: both java.util.Date and java.sql.Date give "Date". The later
			// java.sql.Date would win, so the line after this loop puts java.util.Date back.
			TYPES.put(StringUtils.substringAfterLast(c[i].getName(), "."), c[i]);
		}
		TYPES.put("Date", java.util.Date.class);
		TYPES.put("DateTime", Timestamp.class);
		TYPES.put("int", int.class);
		TYPES.put("long", long.class);
		TYPES.put("short", short.class);
		TYPES.put("byte", byte.class);
		TYPES.put("double", double.class);
		TYPES.put("float", float.class);
		TYPES.put("boolean", boolean.class);
		TYPES.put("char", char.class);
	}

	/**
	 * 类型名对应的类, 未知的类型名按类名加载
	 */
	public static Class getJavaClass(String typeName) {
		Class c = (Class) TYPES.get(typeName);
		if (c != null) {
			return c;
		}
		try {
			// Unknown names load through the context class loader; ClassNotFoundException is
			// rethrown unchecked.
			return Class.forName(typeName, true, Thread.currentThread().getContextClassLoader());
		} catch (ClassNotFoundException ex) {
			throw new RuntimeException("unknown data type: " + typeName, ex);
		}
	}

	/**
	 * 把值转换为类型名所指的类型; 空串与 null 转为 null (基本类型为其零值)
	 */
	public static Object transfer(Object value, String typeName) {
		Class c = getJavaClass(typeName);
		if (c.isPrimitive()) {
			// Null or blank input for a primitive becomes its zero text and is then parsed as the
			// boxed class. So transfer(null, "int") returns Integer 0, while a non-primitive type
			// returns null.
			if (value == null || value.toString().trim().length() == 0) {
				value = c == boolean.class ? "false" : c == char.class ? "\0" : "0";
			}
			c = c == int.class ? Integer.class : c == long.class ? Long.class : c == short.class ? Short.class
					: c == byte.class ? Byte.class : c == double.class ? Double.class : c == float.class ? Float.class
					: c == boolean.class ? Boolean.class : Character.class;
		}
		if (value == null || c.isInstance(value)) {
			return value;
		}
		String s = value.toString().trim();
		if (c == String.class) {
			// Strings are returned untrimmed; only the parsing branches below use the trimmed text
			// s.
			return value.toString();
		}
		if (s.length() == 0) {
			return null;
		}
		if (java.util.Date.class.isAssignableFrom(c)) {
			// Date values keep their milliseconds. Text longer than 10 characters is parsed as
			// yyyy-mm-dd hh:mm:ss. Text for Time with no '-' is parsed as hh:mm:ss, and anything
			// else as yyyy-mm-dd. The result is then wrapped in the requested date class.
			long time = value instanceof java.util.Date ? ((java.util.Date) value).getTime() : s.length() > 10
					? Timestamp.valueOf(s).getTime() : c == java.sql.Time.class && s.indexOf('-') < 0
					? java.sql.Time.valueOf(s).getTime() : java.sql.Date.valueOf(s).getTime();
			return c == java.sql.Date.class ? new java.sql.Date(time) : c == java.sql.Time.class
					? (Object) new java.sql.Time(time) : c == Timestamp.class ? new Timestamp(time) : new java.util.Date(time);
		}
		if (c == Character.class) {
			return new Character(s.charAt(0));
		}
		if (c == Boolean.class) {
			return Boolean.valueOf(s);
		}
		if (Number.class.isAssignableFrom(c)) {
			// Numbers are parsed through BigDecimal and then narrowed, so "12.9" to Integer gives
			// 12. Values out of range wrap as the narrowing methods do, and a BigDecimal target
			// gets d itself.
			BigDecimal d = new BigDecimal(s);
			return c == Integer.class ? (Object) new Integer(d.intValue()) : c == Long.class ? (Object) new Long(d.longValue())
					: c == Short.class ? (Object) new Short(d.shortValue()) : c == Byte.class ? (Object) new Byte(d.byteValue())
					: c == Double.class ? (Object) new Double(d.doubleValue()) : c == Float.class ? (Object) new Float(d.floatValue()) : d;
		}
		// Reached by a non-null value that is not an instance of c, when c is none of the classes
		// handled above.
		throw new RuntimeException("can not transfer " + value.getClass().getName() + " to " + typeName);
	}

	public static Timestamp getAsDateTime(Object value) {
		return (Timestamp) transfer(value, "DateTime");
	}

	/**
	 * 修饰符的源码形式
	 */
	public static String getModifyName(int modifiers) {
		return Modifier.toString(modifiers);
	}

	/**
	 * 类名的源码形式, 如 java.lang.String[] 与 int
	 */
	public static String getClassName(Class c) {
		// Arrays recurse on their component type, so int[][] gives "int[][]". Nested class names
		// have '$' replaced by '.'.
		return c.isArray() ? getClassName(c.getComponentType()) + "[]" : c.getName().replace('$', '.');
	}

	/**
	 * 值的字符串形式; 日期按格式名 "DateTime"(yyyy-MM-dd HH:mm:ss) 或 "Date"(yyyy-MM-dd), null 为空串
	 */
	public static String transferToString(Object value, String format) {
		if (value instanceof java.util.Date) {
			// Any format other than "Date", including null, uses the date-time pattern; a new
			// formatter is built on each call.
			return new java.text.SimpleDateFormat("Date".equals(format) ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").format((java.util.Date) value);
		}
		return value == null ? "" : value.toString();
	}
}
