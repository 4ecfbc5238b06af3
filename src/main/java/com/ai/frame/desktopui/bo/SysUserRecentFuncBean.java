/*
 * A row of SYS_USER_RECENT_FUNC held in a DataContainer typed by the BO named in m_boName: setters
 * box ids into Long and store each value under its column name, recording the user, domain, menu
 * id, menu name, URL and STATE_DATE of a visit.
 */
package com.ai.frame.desktopui.bo;

import com.ai.appframe2.bo.DataContainer;
import com.ai.appframe2.common.ObjectType;
import com.ai.appframe2.common.SessionManager;
import com.ai.frame.desktopui.ivalues.ISysUserRecentFuncValue;

import java.sql.Timestamp;

/**
 * 用户最近访问的菜单，表 SYS_USER_RECENT_FUNC
 */
public class SysUserRecentFuncBean extends DataContainer implements ISysUserRecentFuncValue {

	private static String m_boName = "com.ai.frame.desktopui.bo.SysUserRecentFunc";

	public SysUserRecentFuncBean() throws Exception {
		super(getObjectTypeStatic());
	}

	/**
	 * The constructor and SysUserRecentFuncEngine both call this, so beans and queries resolve the
	 * same BO name.
	 */
	public static ObjectType getObjectTypeStatic() throws Exception {
		return SessionManager.getObjectTypeFactory().getInstance(m_boName);
	}

	public void setUserId(long value) {
		set("USER_ID", new Long(value));
	}

	public void setDomainId(long value) {
		set("DOMAIN_ID", new Long(value));
	}

	public void setMenuId(long value) {
		set("MENU_ID", new Long(value));
	}

	public void setMenuName(String value) {
		set("MENU_NAME", value);
	}

	public void setUrlAddr(String value) {
		set("URL_ADDR", value);
	}

	public void setStateDate(Timestamp value) {
		set("STATE_DATE", value);
	}
}
