/*
 * Read-write view of one node type, holding its id, its type and the service id and method name to
 * call; TreeNodeTypeBean implements it.
 */
package com.ai.appframe2.util.tree;

/**
 * 树节点类型: 取子节点的服务和方法
 */
public interface ITreeNodeTypeValue {

	public String getNodeTypeId();

	public void setNodeTypeId(String nodeTypeId);

	public String getNodeType();

	public void setNodeType(String nodeType);

	public String getServiceId();

	public void setServiceId(String serviceId);

	public String getMethodName();

	public void setMethodName(String methodName);

}
