package com.ai.frame.desktopui.ivalues;

import com.ai.appframe2.common.DataContainerInterface;

/**
 * 用户最近访问的菜单 (BO com.ai.frame.desktopui.bo.SysUserRecentFunc)
 */
public interface ISysUserRecentFuncValue extends DataContainerInterface {
}
