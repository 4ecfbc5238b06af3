/*
 * Getter and setter pairs for the layout settings of a single field; FieldItemFactory returns the
 * implementation.
 */
package com.ai.appframe2.web.tag;

/**
 * 自动布局表单中一个字段的输出设置
 */
public interface FieldItemInterface {

	public String getFieldName();

	public void setFieldName(String fieldName);

	public boolean isEditable();

	public void setEditable(boolean editable);

	public boolean isVisible();

	public void setVisible(boolean visible);

	public String getWidth();

	public void setWidth(String width);

	public String getHeight();

	public void setHeight(String height);

	/** LEFT 或 RIGHT: 标题在输入框的左边或右边 */
	public String getTitlePosition();

	public void setTitlePosition(String titlePosition);

	/**
	 * Number of layout columns the field occupies; the shown implementation defaults to 1.
	 */
	public int getColSpan();

	public void setColSpan(int colSpan);

}
