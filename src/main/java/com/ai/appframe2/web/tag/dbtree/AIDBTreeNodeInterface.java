/*
 * Contract for a node of an HTML tree: the id, parent id and level place the node, the leaf and
 * last-node flags and the three picture URLs govern how it is drawn, and value, label and user
 * object carry its data.
 */
package com.ai.appframe2.web.tag.dbtree;

import java.util.List;

/**
 * HTML树的节点
 */
public interface AIDBTreeNodeInterface {

	/** 子节点, 不为 null */
	public List getChildren();

	public void addChild(AIDBTreeNodeInterface child);

	public String getTreeNodeId();

	public void setTreeNodeId(String treeNodeId);

	public int getLevel();

	public void setLevel(int level);

	public String getParentNodeId();

	public void setParentNodeId(String parentNodeId);

	public boolean isLeaf();

	public void setLeaf(boolean leaf);

	public boolean isLastNode();

	public void setLastNode(boolean lastNode);

	public boolean isChecked();

	public String getValue();

	public String getLabel();

	public String getUserObj();

	public String getFoldOpenPicUrl();

	public String getFoldClosePicUrl();

	public String getLeafPicUrl();

}
