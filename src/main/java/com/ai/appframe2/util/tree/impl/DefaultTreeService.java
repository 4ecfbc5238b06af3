/*
 * Reads a tree-definition XML config once into a shared cache and answers two lookups from it: the
 * service and method behind a node type, and the static child nodes of one parent in one tree.
 * loadData parses the file and stores its nodes and node-types elements under two fixed keys. Each
 * lookup fetches its element from the cache first and calls loadData only when that element is
 * absent. The cache map is static, so all instances share the parsed elements, while the two
 * element fields hold what this instance last read.
 */
package com.ai.appframe2.util.tree.impl;

import com.ai.appframe2.common.AIRootConfig;
import com.ai.appframe2.common.ServiceManager;
import com.ai.appframe2.util.XmlUtil;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.ai.appframe2.util.tree.ICommonTreeService;
import com.ai.appframe2.util.tree.ITreeNodeTypeValue;
import com.ai.appframe2.util.tree.ITreeNodeValue;
import com.ai.appframe2.web.datamodel.CommonTreeModel;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class DefaultTreeService implements ICommonTreeService {
	private static String TREE_NODE_FILE = "com/ai/appframe2/web/datamodel/CommonTreeNode.xml";

	/**
	 * Shared by every instance; once loadData succeeds it holds the two elements keyed by KEY_NODE
	 * and KEY_NODE_TYPE.
	 */
	private static Map commonTreeMap = ServiceManager.getCacheManager().getMap("com.ai.appframe2.util.tree.CommonTree");

	private final static String KEY_NODE_TYPE = "treeNodeType";
	private final static String KEY_NODE = "treeNode";

	private Element nodeTypeElement = null;
	private Element nodeElement = null;

	public void loadData() throws Exception {
		// Double-checked emptiness test: the outer check skips locking once data is loaded, and
		// the inner one stops a thread that waited on the lock from parsing the file a second
		// time.
		if (commonTreeMap.isEmpty()) {
			synchronized(commonTreeMap) {
				if(commonTreeMap.isEmpty()){
					InputStream in = null;
					// Any failure while opening the config is swallowed here, so it surfaces
					// through the null check below with a localized message naming the file.
					try {
						in = AIRootConfig.getConfigInfo(TREE_NODE_FILE);
					} catch (Throwable te) {
					}
					if (in == null) {
						String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.util.tree.tree_config_error", new String[] { TREE_NODE_FILE });
						throw new Exception(msg);
					}

					Element root = XmlUtil.parseXml(in);
					nodeElement = root.element("nodes");
					nodeTypeElement = root.element("node-types");
					// Both sections must be present; otherwise nothing is cached and the next call
					// tries the load again.
					if (nodeElement == null || nodeTypeElement == null) {
						String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.util.tree.tree_nodes_incomplete");
						throw new Exception(msg);
					}
					commonTreeMap.put(KEY_NODE, nodeElement);
					commonTreeMap.put(KEY_NODE_TYPE, nodeTypeElement);
				}
			}
		}
	}

	public ITreeNodeTypeValue getTreeNodeMethod(String nodeTypeId) throws Exception, RemoteException {
		nodeTypeElement = (Element) commonTreeMap.get(KEY_NODE_TYPE);
		if (nodeTypeElement == null) {
			loadData();
		}
		List l = nodeTypeElement.elements("node-type");
		Element e = null;
		ITreeNodeTypeValue returnValue = null;
		String typeId = null;

		// Linear scan over node-type children; the first whose id matches wins, and null is
		// returned when none does.
		for (int i = 0; i < l.size(); i++) {
			e = (Element) l.get(i);
			typeId = e.attributeValue("id");
			if (typeId.equals(nodeTypeId)) {
				returnValue = new TreeNodeTypeBean();
				returnValue.setNodeTypeId(typeId);
				returnValue.setNodeType(e.attributeValue("type"));
				returnValue.setServiceId(e.attributeValue("service-id"));
				returnValue.setMethodName(e.attributeValue("method"));
				break;
			}
		}
		return returnValue;
	}

	public ITreeNodeValue[] getStaticTreeNode(HashMap map) throws Exception {
		// An empty array, not null, is returned when no tree has the requested id.
		ITreeNodeValue[] returnValue = new ITreeNodeValue[0];
		String treeTypeId = (String) map.get(CommonTreeModel.TREE_TYPE_ID);
		String parentNodeId = (String) map.get(CommonTreeModel.PARENT_NODE_ID);

		nodeElement = (Element) commonTreeMap.get(KEY_NODE);
		if (nodeElement == null) {
			loadData();
		}

		List l = nodeElement.elements("tree");
		Element tree = null;
		String typeId = null;

		for (int i = 0; i < l.size(); i++) {
			tree = (Element) l.get(i);
			typeId = tree.attributeValue("id");
			if (typeId.equals(treeTypeId)) {
				List valueList = new ArrayList();
				List nodeList = tree.elements("node");
				Element node = null;
				String parentId = null;
				ITreeNodeValue tmp = null;
				String name = null;
				String use = null;
				for (int j = 0; j < nodeList.size(); j++) {
					node = (Element) nodeList.get(j);
					parentId = node.attributeValue("parent-id");
					use = node.attributeValue("use");
					tmp = null;

					// Nodes marked use="false" are dropped before the parent test; any other use
					// value keeps the node.
					if(use.equals("false")){
						continue;
					}
	
					// A node is kept only when its parent-id equals the requested parent id
					// exactly, so one call yields a single level of the tree.
					if (parentId.equals(parentNodeId)) {
						name = node.attributeValue("value");
						// When i18nRes is set, the display name comes from that resource key, with
						// the value attribute passed along to the lookup.
						if (StringUtils.isNotBlank(node.attributeValue("i18nRes"))){
							name = AppframeLocaleFactory.getResource(node.attributeValue("i18nRes"),name);
						}

						tmp = new TreeNodeBean();
						tmp.setNodeId(node.attributeValue("id"));
						tmp.setNodeName(name);
						tmp.setChildNodeType(node.attributeValue("child-node-type"));
						tmp.setWebUrl(node.attributeValue("web-url"));
						tmp.setOpenPicUrl(node.attributeValue("open-pic"));
						tmp.setClosePicUrl(node.attributeValue("close-pic"));
						tmp.setLeafPicUrl(node.attributeValue("leaf-pic"));
						valueList.add(tmp);
					}
				}
				// Nodes keep their document order, and the loop stops at the first tree whose id
				// matches.
				returnValue = (ITreeNodeValue[]) valueList.toArray(new ITreeNodeValue[0]);
				break;
			}
		}

		return returnValue;
	}
}
