/*
 * Serves the desktop pages over HTTP: each action reads its request parameters, takes the session
 * user, looks up the user-visit service by its registered name and passes the work on. The two
 * query actions write an XML declaration and then the value objects, serialised through the
 * field-type set of the matching business object, as GBK-encoded XML. Saving and renaming change
 * desktop icons, and the recent-menu update records that a menu was opened. Errors reach the
 * caller, except in saveUserDesktop, which logs them and answers with a localised failure message.
 */
package com.ai.frame.desktopui.web;

import com.ai.appframe2.common.GenFieldTypeSet;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.privilege.UserInfoInterface;
import com.ai.appframe2.service.ServiceFactory;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.ai.appframe2.web.DataContainerList;
import com.ai.appframe2.web.HttpUtil;
import com.ai.appframe2.web.action.BaseAction;
import com.ai.frame.desktopui.bo.SysUserDesktopBean;
import com.ai.frame.desktopui.ivalues.ISysUserDesktopValue;
import com.ai.frame.desktopui.ivalues.ISysUserRecentFuncValue;
import com.ai.frame.desktopui.service.interfaces.IUserVisitControl;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserVisitControlAction extends BaseAction {
	private transient static Log log = LogFactory
	.getLog(UserVisitControlAction.class);
    /**
     * Registered name under which ServiceFactory finds the user-visit service for every action
     * here.
     */
    private static final String USER_VISIT_CONTROL = "com.ai.frame.desktopui.service.UserVisitControl";
	/**
	 * 查询用户最近访问的菜单
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void queryUserRecentMenu(HttpServletRequest request,HttpServletResponse response) throws Exception {
		response.setContentType("text/xml; charset=GBK");
		String operatorId_str = HttpUtil.getParameter(request,"operatorId");
		String recent_func_number_str = HttpUtil.getParameter(request,"recent_func_number");
		// Long.parseLong throws NumberFormatException when either parameter is missing or not
		// numeric, so both are required.
		long recent_fun_number = Long.parseLong(recent_func_number_str);
		long operatorId = Long.parseLong(operatorId_str);
	    UserInfoInterface userInfo = SessionManager.getUser();
	    IUserVisitControl service=(IUserVisitControl)ServiceFactory.getService(USER_VISIT_CONTROL);
	    // The domain comes from the session user, not from the request; recent_fun_number is
	    // passed on as the number of entries wanted.
	    ISysUserRecentFuncValue[] values = service.getUserRecentFuncValues(userInfo,userInfo.getDomainId(),operatorId,recent_fun_number);
        PrintWriter writer=response.getWriter();
        writer.print(HttpUtil.getXmlDeclare());
	    String setName = "com.ai.frame.desktopui.bo.SysUserRecentFunc";
		GenFieldTypeSet genFieldTypeSet = SessionManager.getSetFactory().getGenFieldTypeSet(setName);
		// This call names the columns URL_ADDR and MENU_NAME, where queryUserDesktopInfo passes
		// null.
		genFieldTypeSet.toString(writer,values, new String[]{"URL_ADDR","MENU_NAME"});
	}
	/**
	 * 查询用户的桌面信息
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void queryUserDesktopInfo(HttpServletRequest request,HttpServletResponse response) throws Exception {
		response.setContentType("text/xml; charset=GBK");
		String operatorId_str = HttpUtil.getParameter(request,"operatorId");
		long operatorId = Long.parseLong(operatorId_str);
	    UserInfoInterface userInfo = SessionManager.getUser();
	    IUserVisitControl service=(IUserVisitControl)ServiceFactory.getService(USER_VISIT_CONTROL);
	    ISysUserDesktopValue[] values = service.getUserDesktopValues(userInfo,userInfo.getDomainId(),operatorId);
        PrintWriter writer=response.getWriter();
        writer.print(HttpUtil.getXmlDeclare());
	    String setName = "com.ai.frame.desktopui.bo.SysUserDesktop";
		GenFieldTypeSet genFieldTypeSet = SessionManager.getSetFactory().getGenFieldTypeSet(setName);
		// Null is passed where the recent-menu query names its two columns.
		genFieldTypeSet.toString(writer,values, null);
	}
	/**
	 * 更新用户的最近访问菜单
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void updateUserRecentFunc(HttpServletRequest request,HttpServletResponse response) throws Exception {
		String operatorId_str = HttpUtil.getParameter(request,"operatorId");
		long operatorId = Long.parseLong(operatorId_str);
		// menuid is optional: when absent or empty, menuId stays 0 instead of failing the parse.
		long menuId = 0;
		String menuId_str = HttpUtil.getParameter(request,"menuid");
		if(menuId_str != null && menuId_str.equals("") == false){
			menuId = Long.parseLong(menuId_str);
		}
        // menuname and url are passed on unchecked and may be null.
        String menuName =  HttpUtil.getParameter(request,"menuname");
	    String url =  HttpUtil.getParameter(request,"url");
	    UserInfoInterface userInfo = SessionManager.getUser();
	    IUserVisitControl service=(IUserVisitControl)ServiceFactory.getService(USER_VISIT_CONTROL);
	    service.updateUserRecentFunc(userInfo,userInfo.getDomainId(),operatorId,menuId,menuName,url);
	}
	/**
	 * 保存用户桌面
	 * @param req
	 * @param res
	 * @throws Exception
	 */
	public void saveUserDesktop(HttpServletRequest req,
			HttpServletResponse res) throws Exception {
		try
		{
			// The request body is parsed into data containers mapped onto SysUserDesktopBean, and
			// only the first list is read.
			DataContainerList dcLists[]=HttpUtil.getDataContainerLists(req.getInputStream(), 
					new Class[]{SysUserDesktopBean.class});
			// No containers at all returns with nothing written, while an empty value set below is
			// reported as a failed save.
			if(dcLists==null||dcLists.length==0)return;
			ISysUserDesktopValue[] values=(ISysUserDesktopValue[])
			dcLists[0].getColDataContainerInterface(0);
			if(values==null||values.length==0) {
				HttpUtil.showInfo(res, AppframeLocaleFactory
						.getResource("com.ai.frame.save_failed"));
				return;
			}
			UserInfoInterface userInfo = SessionManager.getUser();
			IUserVisitControl service=
				(IUserVisitControl)ServiceFactory.getService(USER_VISIT_CONTROL);
			service.saveUserDesktop(userInfo,userInfo.getDomainId(),values);
			HttpUtil.showInfo(res, AppframeLocaleFactory
					.getResource("com.ai.frame.save_success"));
		}
		catch(Exception e)
		{
			// Any failure in parsing or saving is logged here and turned into a failure message,
			// so the exception never reaches the caller.
			log.error(e.getMessage(), e);
			HttpUtil.showError(res, AppframeLocaleFactory
					.getResource("com.ai.frame.save_failed"));
		}
	}
	/**
	 * 重命名桌面图标
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void renameDesktopPic(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// getSession() creates the HTTP session if none exists; its result is not kept.
		request.getSession();
		UserInfoInterface userInfo = SessionManager.getUser();
		String operatorId_str = HttpUtil.getParameter(request,"operatorId");
		long operatorId = Long.parseLong(operatorId_str);
		long func_id = 0;
		String func_id_str = HttpUtil.getParameter(request,"func_id");
		// func_id is optional in the same way as menuid and defaults to 0.
		if(func_id_str != null && func_id_str.equals("") == false){
			func_id = Long.parseLong(func_id_str);
		}
        // ico_name is passed on as the new display text without a null check.
        String ico_name =  HttpUtil.getParameter(request,"ico_name");		
	    IUserVisitControl service=(IUserVisitControl)ServiceFactory.getService(USER_VISIT_CONTROL);
	    service.renamePicName(userInfo,userInfo.getDomainId(),operatorId,func_id,ico_name );
	}
}
