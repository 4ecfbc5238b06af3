/*
 * Mutable node for the HTML tree: holds its own display data and a list of child nodes, and links
 * to its parent only through the parent id string.
 */
package com.ai.appframe2.web.tag.dbtree;

import java.util.ArrayList;
import java.util.List;

/**
 * HTML树的节点
 */
public class AIDBTreeNode implements AIDBTreeNodeInterface {
	/**
	 * Starts empty and is returned directly, so changes through the returned list change the node;
	 * addChild only appends and sets none of the child's level, parent id or last-node flag.
	 */
	private List children = new ArrayList();
	/**
	 * Defaults to 0 and is never computed from the tree structure.
	 */
	private int level;
	/**
	 * Leaf and last-node are plain flags that nothing here derives from the children, so whoever
	 * builds the tree must set them.
	 */
	private boolean leaf;
	private boolean lastNode;
	private boolean checked;
	private String treeNodeId;
	private String parentNodeId;
	private String value;
	private String label;
	private String userObj;
	/**
	 * Icon URLs stay null until set.
	 */
	private String foldOpenPicUrl;
	private String foldClosePicUrl;
	private String leafPicUrl;

	public List getChildren() {
		return children;
	}

	public void addChild(AIDBTreeNodeInterface child) {
		children.add(child);
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public boolean isLastNode() {
		return lastNode;
	}

	public void setLastNode(boolean lastNode) {
		this.lastNode = lastNode;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getTreeNodeId() {
		return treeNodeId;
	}

	public void setTreeNodeId(String treeNodeId) {
		this.treeNodeId = treeNodeId;
	}

	public String getParentNodeId() {
		return parentNodeId;
	}

	public void setParentNodeId(String parentNodeId) {
		this.parentNodeId = parentNodeId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getUserObj() {
		return userObj;
	}

	public void setUserObj(String userObj) {
		this.userObj = userObj;
	}

	public String getFoldOpenPicUrl() {
		return foldOpenPicUrl;
	}

	public void setFoldOpenPicUrl(String foldOpenPicUrl) {
		this.foldOpenPicUrl = foldOpenPicUrl;
	}

	public String getFoldClosePicUrl() {
		return foldClosePicUrl;
	}

	public void setFoldClosePicUrl(String foldClosePicUrl) {
		this.foldClosePicUrl = foldClosePicUrl;
	}

	public String getLeafPicUrl() {
		return leafPicUrl;
	}

	public void setLeafPicUrl(String leafPicUrl) {
		this.leafPicUrl = leafPicUrl;
	}
}
