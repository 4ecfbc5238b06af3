/*
 * Read-only edit type holding the values for the checked and unchecked states.
 */
package com.ai.appframe2.set;

/**
 * 字段或操作的编辑类型
 */
public interface EditType {
	public String getName();

	public String getCheckValue();

	public String getUnCheckValue();
}
