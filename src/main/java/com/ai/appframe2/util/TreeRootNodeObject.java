/*
 * Assembles TreeNodeObject nodes into a forest whatever order they arrive in, linking them only
 * through id and parent id. A node whose parent is not yet present stays in the root list until
 * that parent is added, and is then moved beneath it.
 */
package com.ai.appframe2.util;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>功能描述：树根节点对象</p>
 */
public class TreeRootNodeObject {
	/**
	 * Current roots, in the order they became roots.
	 */
	List m_list = new ArrayList();
	
	public TreeRootNodeObject(){
		
	}
	
	/**
	 * <p>功能描述：增加一个结点对象到树中
	 *操做过程：       
	 * 1．遍历所有树，循环调用某一棵树AddNodeToSingleTree，直到一棵树增加成功，退出循环。      1.1．如果根结点是父Node则将此Node作为新Node的子Node 1.2．遍历根结点下所有子结点，递归调用此函数。
	 * 3.循环遍历所有树根结点，如果根Node是新Node的子Node ，将根Node作为新Node的子Node，删除根Node。
	 */
	public void addNode(TreeNodeObject aNewNode){
		boolean isFind = false;
		//1．遍历所有树，循环调用某一棵树AddNodeToSingleTree，直到一棵树增加成功，退出循环。
		for(int i = 0; i < m_list.size(); i++){
			//1.1．如果根结点是父Node则将此Node作为新Node的子Node 
			//1.2．遍历根结点下所有子结点，递归调用此函数。
			if(addNodeToSingleTree((TreeNodeObject)m_list.get(i), aNewNode)){
				isFind = true;
				break;
			}
		}
		//3.循环遍历所有树根结点，如果根Node是新Node的子Node ，将根Node作为新Node的子Node，删除根Node。
		for(int i = m_list.size() - 1; i >= 0; i--){
			TreeNodeObject tempNode = (TreeNodeObject)m_list.get(i);
			if(tempNode.m_parentId == aNewNode.m_id){
				aNewNode.addChild(tempNode);
				m_list.remove(i);
			}
		}
		if(!isFind){
			m_list.add(aNewNode);
		}
	}
	
	private static boolean addNodeToSingleTree(TreeNodeObject aRootTreeNode, TreeNodeObject aNewNode){
		// Depth-first search; the first node whose id equals the new node's parent id receives it,
		// so with duplicate ids later matches are never used.
		if(aRootTreeNode.m_id == aNewNode.m_parentId){
			aRootTreeNode.addChild(aNewNode);
			return true;
		}
		
		if(aRootTreeNode.m_childs == null)
			return false;
		for(int i = 0; i < aRootTreeNode.m_childs.size(); i++){
			TreeNodeObject objTmpNode = (TreeNodeObject)aRootTreeNode.m_childs.get(i);
			if(addNodeToSingleTree(objTmpNode, aNewNode))
				return true;
		}
		return false;
	}
	
	/**
	 * <p>功能描述：取出根结点集合
	 */
	public TreeNodeObject[] getRootChilds(){
		// Returns a new array; changing it does not alter the forest.
		return (TreeNodeObject[])m_list.toArray(new TreeNodeObject[0]);
	}
}
