/*
 * DAO contract behind UserVisitControlImpl: read a user's desktop icons and recent menus in a
 * domain, record a menu visit, save desktop icons for a domain and rename an icon by function id.
 */
package com.ai.frame.desktopui.dao.interfaces;

import com.ai.frame.desktopui.ivalues.ISysUserDesktopValue;
import com.ai.frame.desktopui.ivalues.ISysUserRecentFuncValue;

/**
 * 用户最近访问的菜单(SYS_USER_RECENT_FUNC)和桌面图标(SYS_USER_DESKTOP)的存取
 */
public interface IUserVisitControlDAO {
	public ISysUserDesktopValue[] getUserDesktopValues(long domainId, long operatorId) throws Exception;

	/**
	 * Argument order differs from getUserDesktopValues: operatorId comes before domainId here.
	 */
	public ISysUserRecentFuncValue[] getUserRecentFuncValues(long operatorId, long domainId, long menu_number)
			throws Exception;

	public void updateUserRecentFunc(long domainId, long operatorId, long menuId, String menuName, String url)
			throws Exception;

	public void saveUserDesktop(long domainId, ISysUserDesktopValue[] values) throws Exception;

	public void renamePicName(long domainId, long operatorId, long func_id, String newName) throws Exception;
}
