package com.ai.appframe2.web.tag.dbtree;

import java.util.List;

/**
 * 树的节点
 */
public interface AIDBTreeNodeInterface {
	public String getValue();

	public String getLabel();

	public String getUserObj();

	public boolean isLeaf();

	public boolean isChecked();

	/** 子节点，没有时为空表 */
	public List getChildren();
}
