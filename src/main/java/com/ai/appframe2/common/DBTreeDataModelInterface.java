/*
 * Defines the data model behind a tree component. It is set up from a servlet request and a
 * component definition, and it returns the tree data and the node IDs that a multi-select tree
 * starts with selected.
 */
package com.ai.appframe2.common;

import javax.servlet.ServletRequest;

/**
 * 树的数据模型
 */
public interface DBTreeDataModelInterface {

	public void init(ServletRequest request, DBGFInterface dbgf) throws Exception;

	public Object getTreeData() throws Exception;

	/** 多选树初始选中的节点ID */
	public String[] getMultiInitIDData() throws Exception;

}
