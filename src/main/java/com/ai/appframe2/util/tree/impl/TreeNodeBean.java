/*
 * Plain serializable holder behind ITreeNodeValue, fitting the array that
 * ICommonTreeService.getStaticTreeNode returns. Each setter stores its argument as given with no
 * check, so null and empty strings pass through unchanged. Each getter returns null until its
 * setter has been called. Being Serializable lets these beans travel through the remote service,
 * whose methods declare RemoteException. Every field is a String, so nothing else needs to be
 * serializable.
 */
package com.ai.appframe2.util.tree.impl;

import java.io.Serializable;

import com.ai.appframe2.util.tree.ITreeNodeValue;

public class TreeNodeBean implements ITreeNodeValue, Serializable {
	private String nodeId;
	private String nodeName;
	private String childNodeType;
	private String childNodeParam;
	private String webUrl;
	private String openPicUrl;
	private String closePicUrl;
	private String leafPicUrl;

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getChildNodeType() {
		return childNodeType;
	}

	public void setChildNodeType(String childNodeType) {
		this.childNodeType = childNodeType;
	}

	public String getChildNodeParam() {
		return childNodeParam;
	}

	public void setChildNodeParam(String childNodeParam) {
		this.childNodeParam = childNodeParam;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getOpenPicUrl() {
		return openPicUrl;
	}

	public void setOpenPicUrl(String openPicUrl) {
		this.openPicUrl = openPicUrl;
	}

	public String getClosePicUrl() {
		return closePicUrl;
	}

	public void setClosePicUrl(String closePicUrl) {
		this.closePicUrl = closePicUrl;
	}

	public String getLeafPicUrl() {
		return leafPicUrl;
	}

	public void setLeafPicUrl(String leafPicUrl) {
		this.leafPicUrl = leafPicUrl;
	}
}
