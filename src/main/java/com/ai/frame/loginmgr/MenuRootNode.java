/*
 * Fixed root menu node: its id is FuncNode.ROOT_FUNC_ID, its parent id is -1, every text getter
 * returns an empty string and its order is 0.
 */
package com.ai.frame.loginmgr;

/**
 * 菜单树的根，编号为 AIConfig 项 MENU_ROOT_FUNC_ID
 */
public class MenuRootNode implements MenuNodeInterface {
	public long getId() {
		return FuncNode.ROOT_FUNC_ID;
	}

	public long getParentId() {
		return -1;
	}

	public String getCaption() {
		return "";
	}

	public String getImg() {
		return "";
	}

	public String getUrl() {
		return "";
	}

	public String getArgs() {
		return "";
	}

	public String getAuthentication() {
		return "";
	}

	public long getOrderSeq() {
		return 0;
	}
}
