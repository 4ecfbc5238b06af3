/*
 * Holds a name and an attribute, both empty strings at first; toString returns the name, and
 * clones copies both into a new instance.
 */
package com.ai.appframe2.set;

public class ActBODBImpl implements ActBODB{

	private String m_attr = "";
	private String m_name = "";
	
	public ActBODBImpl() {
	}
	public static void main(String[] args) {
		new ActBODBImpl();
		
	}
	
	public String getName() {
		return m_name;
	}
	
	public String toString() {
		 return getName();
	}
	
	public String getAttr() {
		return m_attr;
	}
	
	/**
	 * Name ORDER with attr ID gives ORDER$ID.
	 */
	public String getAttrFullName() {
		return m_name + '$' + m_attr;
	}

	public void setName(String aName){
		m_name = aName;
	}
	
	public void setAttr(String aName) {
		m_attr = aName;
	}
	
	public ActBODB clones(){
		ActBODBImpl reObj = new ActBODBImpl();
		reObj.setAttr(this.getAttr());
		reObj.setName(this.getName());
		return reObj;
	}
	
}
