package com.ai.frame.desktopui;

import static org.junit.Assert.assertEquals;

import com.ai.appframe2.service.ServiceFactory;
import com.ai.frame.desktopui.bo.SysUserDesktopBean;
import com.ai.frame.desktopui.ivalues.ISysUserDesktopValue;
import com.ai.frame.desktopui.ivalues.ISysUserRecentFuncValue;
import com.ai.frame.desktopui.service.interfaces.IUserVisitControl;

import org.junit.Test;

public class UserVisitControlTest {

	@Test
	public void keepsRecentMenusAndDesktopIcons() throws Exception {
		IUserVisitControl sv = (IUserVisitControl) ServiceFactory.getService("com.ai.frame.desktopui.service.UserVisitControl");
		sv.updateUserRecentFunc(null, 1, 7, 101, "Orders", "/orders.jsp");
		Thread.sleep(5);
		sv.updateUserRecentFunc(null, 1, 7, 102, "Stock", "/stock.jsp");
		Thread.sleep(5);
		sv.updateUserRecentFunc(null, 1, 7, 103, "Bills", "/bills.jsp");
		Thread.sleep(5);
		sv.updateUserRecentFunc(null, 1, 7, 101, "Orders", "/orders2.jsp");
		ISysUserRecentFuncValue[] recent = sv.getUserRecentFuncValues(null, 1, 7, 2);
		assertEquals(2, recent.length);
		assertEquals("/orders2.jsp", recent[0].get("URL_ADDR"));
		assertEquals("Bills", recent[1].get("MENU_NAME"));

		SysUserDesktopBean icon = new SysUserDesktopBean();
		icon.set("USER_ID", new Long(7));
		icon.set("FUNC_ID", new Long(101));
		icon.setDispText("Orders");
		sv.saveUserDesktop(null, 1, new SysUserDesktopBean[] { icon });
		sv.renamePicName(null, 1, 7, 101, "My orders");
		ISysUserDesktopValue[] icons = sv.getUserDesktopValues(null, 1, 7);
		assertEquals(1, icons.length);
		assertEquals("My orders", icons[0].get("DISP_TEXT"));
	}
}
