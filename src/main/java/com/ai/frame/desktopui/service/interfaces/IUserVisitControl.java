/*
 * Service contract for a user's recently visited menus and desktop icons: every method takes the
 * logged-in user first and then the domain id, and all except saveUserDesktop also take an
 * operator id.
 */
package com.ai.frame.desktopui.service.interfaces;

import com.ai.appframe2.privilege.UserInfoInterface;
import com.ai.frame.desktopui.ivalues.ISysUserDesktopValue;
import com.ai.frame.desktopui.ivalues.ISysUserRecentFuncValue;

/**
 * 服务 com.ai.frame.desktopui.service.UserVisitControl：用户最近访问的菜单和桌面图标
 */
public interface IUserVisitControl {
	public ISysUserRecentFuncValue[] getUserRecentFuncValues(UserInfoInterface user, long domainId, long operatorId,
			long count) throws Exception;

	public ISysUserDesktopValue[] getUserDesktopValues(UserInfoInterface user, long domainId, long operatorId)
			throws Exception;

	public void updateUserRecentFunc(UserInfoInterface user, long domainId, long operatorId, long menuId,
			String menuName, String url) throws Exception;

	public void saveUserDesktop(UserInfoInterface user, long domainId, ISysUserDesktopValue[] values) throws Exception;

	/**
	 * funcId selects the icon whose name is changed and reaches the DAO as func_id.
	 */
	public void renamePicName(UserInfoInterface user, long domainId, long operatorId, long funcId, String newName)
			throws Exception;
}
