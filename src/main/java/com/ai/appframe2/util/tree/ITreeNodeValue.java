/*
 * Read-write view of one tree node. It holds the node's id and display name, the type and
 * parameter string for its children, a web URL and three picture URLs for the open, closed and
 * leaf states. TreeNodeBean is the implementation shown.
 */
package com.ai.appframe2.util.tree;

/**
 * 树节点的值
 */
public interface ITreeNodeValue {

	public String getNodeId();

	public void setNodeId(String nodeId);

	public String getNodeName();

	public void setNodeName(String nodeName);

	public String getChildNodeType();

	public void setChildNodeType(String childNodeType);

	public String getChildNodeParam();

	public void setChildNodeParam(String childNodeParam);

	public String getWebUrl();

	public void setWebUrl(String webUrl);

	public String getOpenPicUrl();

	public void setOpenPicUrl(String openPicUrl);

	public String getClosePicUrl();

	public void setClosePicUrl(String closePicUrl);

	public String getLeafPicUrl();

	public void setLeafPicUrl(String leafPicUrl);

}
