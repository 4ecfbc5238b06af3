/*
 * Value interface for a desktop icon row, adding typed setters for picture id, domain and state.
 */
package com.ai.frame.desktopui.ivalues;

import com.ai.appframe2.common.DataContainerInterface;

/**
 * 用户桌面图标 (BO com.ai.frame.desktopui.bo.SysUserDesktop)
 */
public interface ISysUserDesktopValue extends DataContainerInterface {
	public void setDeskPictId(long value);

	public void setDomainId(long value);

	public void setState(int value);
}
