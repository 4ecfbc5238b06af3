/*
 * Reads and writes per-user desktop icon rows and recently used menu rows, binding each query's
 * user, domain and other keys as named parameters from a map. Desktop rows are never removed: a
 * deleted icon is saved with state 0, and reads and renames match only rows with state 1. A
 * recent-menu entry is updated in place when the same user, domain and menu already has a row,
 * otherwise created, and its state date is reset to now, which sets its place in the newest-first
 * recent list.
 */
package com.ai.frame.desktopui.dao.impl;

import com.ai.appframe2.common.DataType;
import com.ai.appframe2.common.ServiceManager;
import com.ai.appframe2.common.Util;
import com.ai.frame.desktopui.bo.SysUserDesktopBean;
import com.ai.frame.desktopui.bo.SysUserDesktopEngine;
import com.ai.frame.desktopui.bo.SysUserRecentFuncBean;
import com.ai.frame.desktopui.bo.SysUserRecentFuncEngine;
import com.ai.frame.desktopui.dao.interfaces.IUserVisitControlDAO;
import com.ai.frame.desktopui.ivalues.ISysUserDesktopValue;
import com.ai.frame.desktopui.ivalues.ISysUserRecentFuncValue;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

public class UserVisitControlDAOImpl implements IUserVisitControlDAO {
	/**
	 * Takes domain before operator, unlike getUserRecentFuncValues; operatorId is matched against
	 * USER_ID.
	 */
	public ISysUserDesktopValue[] getUserDesktopValues(long domainId, long operatorId) throws Exception {
		String filter = "USER_ID= :user_id and DOMAIN_ID= :domain_id and state=1";
		HashMap params = new HashMap();
		params.put("user_id", new Long(operatorId));
		params.put("domain_id", new Long(domainId));
		return SysUserDesktopEngine.getBeans(filter,params);
	}

	public ISysUserRecentFuncValue[] getUserRecentFuncValues(
			long operatorId, long domainId, long menu_number)
			throws Exception {
		// The filter carries its own ORDER BY and FETCH FIRST, so menu_number caps the result at
		// the newest STATE_DATE rows; with 5 at most the five most recently touched menus come
		// back.
		String filter = "USER_ID= :user_id  and DOMAIN_ID= :domain_id ORDER BY STATE_DATE DESC FETCH FIRST :menu_number ROWS ONLY ";
		HashMap params = new HashMap();
		params.put("user_id", new Long(operatorId));
		params.put("domain_id", new Long(domainId));
		params.put("menu_number", new Long(menu_number));
		return SysUserRecentFuncEngine.getBeans(filter,params);	
	}
	
	public void updateUserRecentFunc(long domainId, long operatorId,
			long menuId, String menuName, String url) throws Exception {
		String filter = "USER_ID= :user_id  and DOMAIN_ID= :domain_id and MENU_ID= :menu_id ";
		HashMap params = new HashMap();
		params.put("user_id", new Long(operatorId));
		params.put("domain_id", new Long(domainId));
		params.put("menu_id", new Long(menuId));
		SysUserRecentFuncBean[] bean = SysUserRecentFuncEngine.getBeans(filter,params);
		SysUserRecentFuncBean save = null;
		// Only the first match is updated; further rows for the same user, domain and menu stay as
		// they are.
		if(bean!=null && bean.length>0){
			save = bean[0];
			save.setMenuName(menuName);
			save.setUrlAddr(url);
		}else{
			save = new SysUserRecentFuncBean();
			save.setUserId(operatorId);
			save.setMenuId(menuId);
			save.setDomainId(domainId);
			save.setMenuName(menuName);
			save.setUrlAddr(url);
		}
		// Setting the date on both paths is what moves this menu to the front of the recent list.
		save.setStateDate(DataType.getAsDateTime(Util.getSysDate()));
		save.save();		
	}	
	
	public void saveUserDesktop(long domainId,ISysUserDesktopValue[] values) throws Exception {
		Connection conn=null;
		if(values==null||values.length==0)return;
		ArrayList list=new ArrayList();
		try{
			conn = ServiceManager.getSession().getConnection();
			for(int i=0; i<values.length; i++){
				// New values get an id from the engine, active state and the caller's domain;
				// values neither deleted nor new are saved as received.
				if(values[i].isDeleted()){
					values[i].setState(0);
				}else if(values[i].isNew()){
					long newId=SysUserDesktopEngine.getNewId().longValue();
					values[i].setDeskPictId(newId);
					values[i].setState(1);
					values[i].setDomainId(domainId);
				}
			}
			// The cast requires the array's runtime type to be SysUserDesktopBean[], not merely to
			// hold such beans; all values go in one save call.
			ServiceManager.getDataStore().save(conn,(SysUserDesktopBean[])values);
		}catch(Exception e){
			throw e;
		}finally{
			// Closing in finally releases the connection on failure as well.
			if(conn!=null)conn.close();
		}
	}
	
	public void renamePicName(long domainId,long operatorId , long func_id,  String newName  )throws Exception{
		String filter = "USER_ID= :user_id  and DOMAIN_ID= :domain_id and FUNC_ID= :func_id and state=1";
		HashMap params = new HashMap();
		params.put("user_id", new Long(operatorId));
		params.put("domain_id", new Long(domainId));
		params.put("func_id", new Long(func_id));
		SysUserDesktopBean[] beans = SysUserDesktopEngine.getBeans(filter,params);
		// With no active icon there is nothing to rename; with several matches only the first
		// changes.
		if(beans==null||beans.length==0)return;
		beans[0].setDispText(newName);
		beans[0].save();
	}
}
