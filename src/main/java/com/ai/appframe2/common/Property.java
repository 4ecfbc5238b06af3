/*
 * Defines one business-object property: its name, its Java data type and its column name.
 */
package com.ai.appframe2.common;

/**
 * BO的一个属性
 */
public interface Property {

	public String getName();

	public String getJavaDataType();

	public String getColumnName();

}
