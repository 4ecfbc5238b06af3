/*
 * One menu item: id and parent id place it in the menu tree, and the other getters carry its
 * display data.
 */
package com.ai.frame.loginmgr;

/**
 * 菜单项(功能点)
 */
public interface MenuNodeInterface {
	public long getId();

	public long getParentId();

	public String getCaption();

	public String getImg();

	public String getUrl();

	/** 参数 k=v;k=v */
	public String getArgs();

	public String getAuthentication();

	/** 同级菜单的顺序 */
	public long getOrderSeq();
}
