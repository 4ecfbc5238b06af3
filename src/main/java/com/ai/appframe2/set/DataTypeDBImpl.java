/*
 * Holds a field data type whose name, length and decimal are fixed at construction and kept as the
 * given strings. The Java type name is separate and mutable, and it stays null until
 * setJavaDataType is called.
 */
package com.ai.appframe2.set;

public class DataTypeDBImpl implements DataTypeDB {
	private String name;
	private String maxLength;
	private String decimal;
	private String javaDataType;

	public DataTypeDBImpl(String aName, String aMaxLength, String aDecimal) {
		name = aName;
		maxLength = aMaxLength;
		decimal = aDecimal;
	}

	public String getName() {
		return name;
	}

	public String getMaxLength() {
		return maxLength;
	}

	public String getDecimal() {
		return decimal;
	}

	public String getJavaDataType() {
		return javaDataType;
	}

	public void setJavaDataType(String aType) {
		javaDataType = aType;
	}
}
