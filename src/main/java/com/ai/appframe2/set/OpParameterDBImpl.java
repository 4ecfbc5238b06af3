/*
 * Holds one operation parameter. The constructor stores all seven strings as given, with no
 * checks, and each getter returns its field unchanged.
 */
package com.ai.appframe2.set;

public class OpParameterDBImpl implements OpParameterDB {
	private String name;
	private String value;
	private String type;
	private String boCommandName;
	private String boArgName;
	private String boArgRemark;
	private String boCommandRemark;

	public OpParameterDBImpl(String aName, String aValue, String aType, String aCommandName, String aArgName, String aArgRemark, String aCommandRemark) {
		name = aName;
		value = aValue;
		type = aType;
		boCommandName = aCommandName;
		boArgName = aArgName;
		boArgRemark = aArgRemark;
		boCommandRemark = aCommandRemark;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getType() {
		return type;
	}

	public String getBOCommandName() {
		return boCommandName;
	}

	public String getBOArgName() {
		return boArgName;
	}

	public String getBOArgRemark() {
		return boArgRemark;
	}

	/**
	 * Returns the command remark, which is the constructor's last argument. The argument remark
	 * comes just before it, so the two are easy to swap at a call site.
	 */
	public String getBOCommandReamrk() {
		return boCommandRemark;
	}
}
