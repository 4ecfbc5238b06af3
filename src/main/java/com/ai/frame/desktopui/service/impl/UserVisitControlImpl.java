/*
 * Implements the user visit service by forwarding each call to the IUserVisitControlDAO that
 * ServiceFactory returns, fetched again on every call; the UserInfoInterface argument is not used
 * by any method here.
 */
package com.ai.frame.desktopui.service.impl;

import com.ai.appframe2.privilege.UserInfoInterface;
import com.ai.appframe2.service.ServiceFactory;
import com.ai.frame.desktopui.dao.interfaces.IUserVisitControlDAO;
import com.ai.frame.desktopui.ivalues.ISysUserDesktopValue;
import com.ai.frame.desktopui.ivalues.ISysUserRecentFuncValue;
import com.ai.frame.desktopui.service.interfaces.IUserVisitControl;

/**
 * 用户访问控制服务，交给 IUserVisitControlDAO
 */
public class UserVisitControlImpl implements IUserVisitControl {

	private IUserVisitControlDAO getDAO() {
		return (IUserVisitControlDAO) ServiceFactory.getService(IUserVisitControlDAO.class);
	}

	public ISysUserRecentFuncValue[] getUserRecentFuncValues(UserInfoInterface user, long domainId, long operatorId,
			long count) throws Exception {
		// The DAO takes operatorId before domainId, the reverse of this method's order, so the two
		// are swapped on purpose; count is passed on as menu_number.
		return getDAO().getUserRecentFuncValues(operatorId, domainId, count);
	}

	public ISysUserDesktopValue[] getUserDesktopValues(UserInfoInterface user, long domainId, long operatorId)
			throws Exception {
		// The desktop lookup keeps domainId first, matching this method's own order.
		return getDAO().getUserDesktopValues(domainId, operatorId);
	}

	public void updateUserRecentFunc(UserInfoInterface user, long domainId, long operatorId, long menuId,
			String menuName, String url) throws Exception {
		getDAO().updateUserRecentFunc(domainId, operatorId, menuId, menuName, url);
	}

	public void saveUserDesktop(UserInfoInterface user, long domainId, ISysUserDesktopValue[] values) throws Exception {
		getDAO().saveUserDesktop(domainId, values);
	}

	public void renamePicName(UserInfoInterface user, long domainId, long operatorId, long funcId, String newName)
			throws Exception {
		getDAO().renamePicName(domainId, operatorId, funcId, newName);
	}
}
