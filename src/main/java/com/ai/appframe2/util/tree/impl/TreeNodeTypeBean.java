/*
 * Plain serializable holder behind ITreeNodeTypeValue, fitting the result of
 * ICommonTreeService.getTreeNodeMethod. Setters store values unchecked, and each getter gives null
 * until its setter has been called.
 */
package com.ai.appframe2.util.tree.impl;

import java.io.Serializable;

import com.ai.appframe2.util.tree.ITreeNodeTypeValue;

public class TreeNodeTypeBean implements ITreeNodeTypeValue, Serializable {
	private String nodeTypeId;
	private String nodeType;
	private String serviceId;
	private String methodName;

	public String getNodeTypeId() {
		return nodeTypeId;
	}

	public void setNodeTypeId(String nodeTypeId) {
		this.nodeTypeId = nodeTypeId;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
}
