/*
 * Plain holder for one form field's output settings, with defaults for a field whose settings are
 * never set.
 */
package com.ai.appframe2.web.tag;

public class FieldItemImpl implements FieldItemInterface {
	private String fieldName;
	/**
	 * New fields start editable and visible.
	 */
	private boolean editable = true;
	private boolean visible = true;
	/**
	 * Width and height are strings and stay null until set.
	 */
	private String width;
	private String height;
	/**
	 * The title defaults to the left of the input.
	 */
	private String titlePosition = "LEFT";
	/**
	 * Each field spans one column unless set otherwise.
	 */
	private int colSpan = 1;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getTitlePosition() {
		return titlePosition;
	}

	public void setTitlePosition(String titlePosition) {
		this.titlePosition = titlePosition;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}
}
