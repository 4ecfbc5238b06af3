/*
 * Read-only view of an operation on a field set: its names, action, jump target, enabled and
 * row-set flags, default edit type and parameters read by index.
 */
package com.ai.appframe2.set;

/**
 * 字段集上的操作
 */
public interface OperatorDB {
	public String getName();

	public String getTitle();

	public String getType();

	public String getAction();

	public String getBOOPName();

	public String getJumpModel();

	public String getJumpView();

	public boolean getIsEnabled();

	public boolean isRowSetAction();

	public EditType getDefaultEditType();

	public int getParameterCount();

	public OpParameterDB getParameters(int aIndex);
}
