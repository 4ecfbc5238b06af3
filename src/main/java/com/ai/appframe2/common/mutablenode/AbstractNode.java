/*
 * Base for nodes of a mutable tree. Each node holds a root reference, a parent reference, a name,
 * and children keyed by name in a TreeMap, so iteration follows the sorted order of the names.
 * Linking is left to the caller: adding or removing a child does not change that child's parent or
 * root fields.
 */
package com.ai.appframe2.common.mutablenode;

import java.util.Map;
import java.util.TreeMap;

/**
 * 可变树的节点: 根, 父, 名称和按名称排序的子节点
 */
public abstract class AbstractNode {

  private AbstractNode m_Root;
  private AbstractNode m_Parent;
  private String m_Name;
  /**
   * Created lazily on the first addChild, so leaves hold no map.
   */
  private Map m_Childs = null;

  public AbstractNode(AbstractNode aRoot, AbstractNode aParent, String aName) {
    m_Root = aRoot;
    m_Parent = aParent;
    m_Name = aName;
  }

  public String getName() {
    return m_Name;
  }

  public AbstractNode getRootNode() {
    return m_Root;
  }

  public void setRootNode(AbstractNode aRoot) {
    m_Root = aRoot;
  }

  public AbstractNode getParentNode() {
    return m_Parent;
  }

  public void setParentNode(AbstractNode aParent) {
    m_Parent = aParent;
  }

  /**
   * 子节点表, 加入第一个子节点前为 null
   */
  public Map getChildSet() {
    return m_Childs;
  }

  public AbstractNode getChild(String aName) {
    // Returns null both when there are no children and when no child has the name.
    return m_Childs == null ? null : (AbstractNode) m_Childs.get(aName);
  }

  public void addChild(String aName, AbstractNode aChild) {
    if (m_Childs == null) {
      // TreeMap keeps the children sorted by the given key, which need not equal aChild.getName().
      m_Childs = new TreeMap();
    }
    // Putting a name that already exists replaces the earlier child under that name.
    m_Childs.put(aName, aChild);
  }

  public void removeChild(String aName) {
    if (m_Childs != null) {
      // Does nothing when no child was ever added or the name is absent.
      m_Childs.remove(aName);
    }
  }

}
