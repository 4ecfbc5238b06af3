/*
 * Looks up the node type for an id, and returns configured static tree nodes for a map of
 * parameters.
 */
package com.ai.appframe2.util.tree;

import java.rmi.RemoteException;
import java.util.HashMap;

/**
 * 通用树的服务: 节点类型的取数方法和配置的静态节点
 */
public interface ICommonTreeService {

	public ITreeNodeTypeValue getTreeNodeMethod(String nodeTypeId) throws Exception, RemoteException;

	public ITreeNodeValue[] getStaticTreeNode(HashMap map) throws Exception;

}
