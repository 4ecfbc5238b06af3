package com.ai.appframe2.web.tag.dbtree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的节点: 值、显示文字、附加对象和子节点
 */
public class AIDBTreeNode implements AIDBTreeNodeInterface {
	private String value;
	private String label;
	private String userObj;
	private boolean leaf;
	private boolean checked;
	private List children = new ArrayList();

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

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public List getChildren() {
		return children;
	}

	public void addChild(AIDBTreeNodeInterface child) {
		children.add(child);
	}
}
