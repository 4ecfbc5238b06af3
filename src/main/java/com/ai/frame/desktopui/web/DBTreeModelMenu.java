/*
 * Feeds a tree tag with the current user's menu: a root node built from the menu root id, then the
 * children of one parent per getChildren call. Each node's value holds its menu id as text, which
 * a later call parses to find that node's own children.
 */
package com.ai.frame.desktopui.web;

import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.privilege.UserManager;
import com.ai.appframe2.privilege.UserManagerFactory;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.ai.appframe2.web.tag.dbtree.AIDBTreeNode;
import com.ai.appframe2.web.tag.dbtree.AIDBTreeNodeInterface;
import com.ai.appframe2.web.tag.dbtree.DBTreeNewDataModelInterface;
import com.ai.frame.loginmgr.MenuNodeInterface;
import com.ai.frame.loginmgr.MenuRootNode;

import java.util.List;

import javax.servlet.ServletRequest;

public class DBTreeModelMenu implements DBTreeNewDataModelInterface {


	public void init(ServletRequest request) throws Exception {
	}

	public void getChildren(AIDBTreeNodeInterface pParentNode,int getChildDeep) throws Exception {
		if (pParentNode.isLeaf()) 		return;
		UserManager userManager = UserManagerFactory.getUserManager();
		
		// The user's full menu list is fetched on every expansion and filtered below by parent id.
		List list = userManager.getUserMenuNodeList(SessionManager.getUser().getCode(), "H", SessionManager.getUser().getDomainId());
		for (int i = 0; i < list.size(); i++) {
			AIDBTreeNode node = new AIDBTreeNode();
			MenuNodeInterface menuNode = (MenuNodeInterface) list.get(i);
			if(menuNode.getParentId() != Long.parseLong(pParentNode.getValue()))    continue;
			node.setValue("" + menuNode.getId());
			node.setLabel(menuNode.getCaption());
			
			// Url and image are joined with "$_$" so the page can split them apart again.
			node.setUserObj(menuNode.getUrl() + "$_$" + menuNode.getImg()); //url＋"$_$"＋img
								
			// A menu with a non-empty url is a leaf to open; one without it is a folder expanded
			// later.
			if((menuNode.getUrl() != null) && !menuNode.getUrl().equals("")) {
	            //是树叶
				node.setLeaf(true);
			 } else {
				 node.setLeaf(false);
			 }
			
			// Children inherit a checked parent's mark.
			if(pParentNode.isChecked()) {
				node.setChecked(true);
			}
			((AIDBTreeNode)pParentNode).addChild(node);
		}
	}

	/**
	 * 得到根节点
	 * @return AIDBTreeNodeInterface 根节点
	 */
	public AIDBTreeNodeInterface getRootNode() {
		AIDBTreeNode node = new AIDBTreeNode();
		node.setValue("" + new MenuRootNode().getId());
		node.setLabel(AppframeLocaleFactory.getResource("com.ai.frame.logo"));
		// The root carries "E" instead of a url and image pair.
		node.setUserObj("E");
		return node;
	}

}
