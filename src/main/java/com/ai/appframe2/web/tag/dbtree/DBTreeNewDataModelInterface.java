package com.ai.appframe2.web.tag.dbtree;

import javax.servlet.ServletRequest;

/**
 * 树标签的数据模型: 根节点和按需取得的子节点
 */
public interface DBTreeNewDataModelInterface {
	public void init(ServletRequest request) throws Exception;

	public AIDBTreeNodeInterface getRootNode();

	/** 把 parent 的子节点(deep 层)加到 parent 下 */
	public void getChildren(AIDBTreeNodeInterface parent, int deep) throws Exception;
}
