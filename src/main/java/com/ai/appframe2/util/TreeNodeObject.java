/*
 * Holds one tree node: its own id, its parent's id, a payload and a lazily created child list that
 * TreeRootNodeObject fills by matching ids.
 */
package com.ai.appframe2.util;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>功能描述：通用TreeNodeObject结构实现</p>
 */
public class TreeNodeObject {
	int m_id;
	int m_parentId;
	Object m_value;
	TreeNodeObject m_parent;
	/**
	 * Created on the first addChild; the fields are package-private so TreeRootNodeObject reads
	 * them directly.
	 */
	List m_childs;
	
	public TreeNodeObject(int aId, int aParentId, Object aValue) {
		m_id = aId;
		m_parentId = aParentId;
		m_value = aValue;
	}

	/**
	 * <p>功能描述：取得ID
	 */
	public int getId(){
		return m_id;
	}
	
	/**
	 * <p>功能描述：取得ParentID
	 */
	public int getParentId(){
		return m_parentId;
	}
	
	/**
	 * <p>功能描述：取得结点数据对象
	 */
	public Object getValue(){
		return m_value;
	}
	
	/**
	 * <p>功能描述：取得子结点集合
	 */
	public TreeNodeObject[] getChilds(){
		// Callers always get an array, empty when no child was added.
		if(m_childs == null)
			return new TreeNodeObject[0];
		return (TreeNodeObject[])m_childs.toArray(new TreeNodeObject[0]);
	}
	
	/**
	 * <p>功能描述：增加子结点
	 */
	public void addChild(TreeNodeObject aChildNode){
		// Null children are ignored; duplicates are kept, in insertion order.
		if(aChildNode == null)
			return;
		if(m_childs == null)
			m_childs = new ArrayList();
		m_childs.add(aChildNode);
	}

	public String toString(){
		// Delegates to the payload, so the value must be non-null for printing.
		return m_value.toString();
	}
}
