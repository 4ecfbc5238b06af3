/*
 * Gives default pixel sizes by edit type: 20 for check boxes and radios, 300 wide by 60 high for
 * text areas, and 150 by 20 otherwise.
 */
package com.ai.appframe2.web.tag;

/**
 * 表单控件的默认大小(像素)
 */
public class DBFormElementFactory {

	/** suffix 为 _WIDTH 或 _HEIGHT */
	public static int getFieldLength(String editTypeName, String value, String suffix) {
		boolean width = "_WIDTH".equalsIgnoreCase(suffix);
		if ("DBCheckBox".equalsIgnoreCase(editTypeName) || "DBRadio".equalsIgnoreCase(editTypeName)) {
			return 20;
		}
		if ("DBTextArea".equalsIgnoreCase(editTypeName)) {
			return width ? 300 : 60;
		}
		return width ? 150 : 20;
	}
}
