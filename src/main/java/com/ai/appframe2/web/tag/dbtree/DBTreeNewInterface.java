/*
 * Ties a tree id to its data model; getDBTreeChildHtml takes the request, an output writer, the
 * parent node, a map named for the parents' last-node flags and a depth.
 */
package com.ai.appframe2.web.tag.dbtree;

import java.io.Writer;
import java.util.HashMap;

import javax.servlet.ServletRequest;

/**
 * HTML树: 展开节点时写出子节点的HTML
 */
public interface DBTreeNewInterface {

	public String getTreeid();

	public DBTreeNewDataModelInterface getDataModel();

	public void getDBTreeChildHtml(ServletRequest request, Writer writer, AIDBTreeNodeInterface parentTreeNode,
			HashMap pAllParentLastNode, int pGetdeep) throws Exception;

}
