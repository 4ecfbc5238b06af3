package com.ai.appframe2.web.tag.dbtree;

import javax.servlet.ServletRequest;

/**
 * HTML树的数据模型: 根节点和按层取子节点
 */
public interface DBTreeNewDataModelInterface {

	public void init(ServletRequest request) throws Exception;

	public AIDBTreeNodeInterface getRootNode();

	/** 取 parent 下 deep 层的子节点, 加到 parent 上 */
	public void getChildren(AIDBTreeNodeInterface parent, int deep) throws Exception;

}
