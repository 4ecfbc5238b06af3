/*
 * Mutable EditType bean: each value can be replaced through its setter, and the no-argument
 * constructor leaves the name and both check values null until they are set.
 */
package com.ai.appframe2.set;

public class EditTypeDBImpl implements EditType {
	private String name;
	private String checkValue;
	private String unCheckValue;

	public EditTypeDBImpl() {
	}

	public EditTypeDBImpl(String aName) {
		name = aName;
	}

	public String getName() {
		return name;
	}

	public void setName(String aName) {
		name = aName;
	}

	public String getCheckValue() {
		return checkValue;
	}

	public void setCheckValue(String aValue) {
		checkValue = aValue;
	}

	public String getUnCheckValue() {
		return unCheckValue;
	}

	public void setUnCheckValue(String aValue) {
		unCheckValue = aValue;
	}
}
