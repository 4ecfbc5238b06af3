/*
 * A row of SYS_USER_DESKTOP held in a DataContainer: the object type is looked up from the factory
 * by the BO name on every construction and static call, and each setter stores its value, with
 * numbers boxed, under the column name.
 */
package com.ai.frame.desktopui.bo;

import com.ai.appframe2.bo.DataContainer;
import com.ai.appframe2.common.ObjectType;
import com.ai.appframe2.common.SessionManager;
import com.ai.frame.desktopui.ivalues.ISysUserDesktopValue;

/**
 * 用户桌面图标，表 SYS_USER_DESKTOP
 */
public class SysUserDesktopBean extends DataContainer implements ISysUserDesktopValue {

	private static String m_boName = "com.ai.frame.desktopui.bo.SysUserDesktop";

	public SysUserDesktopBean() throws Exception {
		super(getObjectTypeStatic());
	}

	/**
	 * SysUserDesktopEngine calls this too, so new beans, queries and new ids share one type lookup
	 * by m_boName.
	 */
	public static ObjectType getObjectTypeStatic() throws Exception {
		return SessionManager.getObjectTypeFactory().getInstance(m_boName);
	}

	public void setDeskPictId(long value) {
		set("DESK_PICT_ID", new Long(value));
	}

	public void setDomainId(long value) {
		set("DOMAIN_ID", new Long(value));
	}

	public void setState(int value) {
		set("STATE", new Integer(value));
	}

	public void setDispText(String value) {
		set("DISP_TEXT", value);
	}
}
