/*
 * Read-only view of one operation parameter, including the BO command and argument it binds to.
 */
package com.ai.appframe2.set;

/**
 * 操作的参数
 */
public interface OpParameterDB {
	public String getName();

	public String getValue();

	public String getType();

	public String getBOCommandName();

	public String getBOArgName();

	public String getBOArgRemark();

	public String getBOCommandReamrk();
}
