/*
 * Holds one list data source definition: name, display attribute, dynamic and refer flags, type,
 * null-option settings and ordered parameters. Each parameter is a four-element ArrayList of name,
 * type, value and remark, and the accessors index into it at positions 0 to 3. addPara keeps
 * parameter names unique, ignoring case. clones builds its copy through the constructor, which
 * rebuilds the parameters via setParaList.
 */
package com.ai.appframe2.set;

import java.util.ArrayList;

public class ListDataSourceDBImpl implements ListDataSourceDB
{
	private String name = "";
	private String disAttrName = "";//显示的属性

	private boolean isDynamic;
	private boolean isReferToDis;

	/**
	 * Each element is an ArrayList laid out as [name, type, value, remark].
	 */
	private ArrayList paraList = new ArrayList();
	private ArrayList paraRemarkList = new ArrayList();
	
	/**
	 * Starts at 0 and is only changed through setType or copied by clones.
	 */
	private int type=0;

	private boolean hasNull = false;
	private String nullID = "";

	public ListDataSourceDBImpl()
	{

	}

	public int getType()
	{
		return type;
	}

	public void setType(int aType)
	{
		type=aType;
	}
	
	public ListDataSourceDBImpl(String aName, boolean aDynamicFlag,boolean aReferToDisFlag)
	{
		// A null parameter list makes setParaList clear the parameters, so the source starts with
		// none.
		this(aName,aDynamicFlag,aReferToDisFlag,null);
	}
	public ListDataSourceDBImpl(String aName, boolean aDynamicFlag,boolean aReferToDisFlag,
			ArrayList aParaList)
	{
		name = aName;
		isDynamic = aDynamicFlag;
		isReferToDis = aReferToDisFlag;
		setParaList(aParaList);
	}

	public void setName(String aName)
	{
		this.name = (aName==null?"":aName);
	}
	public void setIsDynamic(boolean aFlag)
	{
		this.isDynamic = aFlag;
	}
	/**
	 * 返回名称
	 * @return
	 */
	public String getName()
	{
		return name;
	}

	public String getDisAttrName() {
		return disAttrName;
	}

	public void setDisAttrName(String aName){
		disAttrName = (aName==null?"":aName);
	}
	
	/**
	 * 是否引用activetion的主对象，如果是动态数据，需要进行转换
	 * @return
	 */
	public boolean isReferToDis()
	{
		return isReferToDis;
	}
	/**
	 * 设置是否引用activetion的主对象，如果是动态数据，需要进行转换
	 */
	public void setIsReferToDis(boolean aFlag)
	{
		this.isReferToDis = aFlag;
	}
	/**
	 * 是否是动态的
	 * @return
	 */
	public boolean getIsDynamic()
	{
		return this.isDynamic;
	}
	/**
	 * 得到参数的个数
	 * @return
	 */
	public int getParaCount()
	{
		if (paraList != null)
			return paraList.size();
		else
			return 0;
	}
	/**
	 * 返回参数的名称
	 * @param i[0...n]
	 * @return
	 */
	public String getParaName(int i)
	{
		// An index outside the list throws from ArrayList.get; a null name element gives an empty
		// string. The type, value and remark getters below follow the same pattern at positions 1,
		// 2 and 3.
		if (paraList.get(i)!=null)
		{
		  if (((ArrayList)paraList.get(i)).get(0) != null)
			return ((ArrayList)paraList.get(i)).get(0).toString();
		  else
		  	return "";
		}
		else
			return "";
	}
	/**
	 * 返回参数的类型
	 * @param i[0...n]
	 * @return
	 */
	public String getParaType(int i)
	{

		if (paraList.get(i)!=null)
		{
		  if (((ArrayList)paraList.get(i)).get(1) != null)
			return ((ArrayList)paraList.get(i)).get(1).toString();
		  else
		  	return "";
		}
		else
			return "";
	}
	/**
	 * 返回参数值
	 * @param i[0...n]
	 * @return
	 */
	public String getParaValue(int i)
	{
		if (paraList.get(i)!=null)
		{
		  if (((ArrayList)paraList.get(i)).get(2) != null)
			return ((ArrayList)paraList.get(i)).get(2).toString();
		  else
		  	return "";
		}
		else
			return "";
	}
	/**
	 * 返回参数注释
	 * @param i[0...n]
	 * @return
	 */
	public String getParaRemark(int i)
	{
		if (paraList.get(i)!=null)
		{
		  if (((ArrayList)paraList.get(i)).get(3) != null)
			return ((ArrayList)paraList.get(i)).get(3).toString();
		  else
		  	return "";
		}
		else
			return "";
	}
	/**
	 * 添加参数
	 * @param aName
	 * @param aType
	 * @param aValue
	 * @return
	 */
	public boolean addPara(String aName,String aType,String aValue,String aRemark)
	{
		// The scan compares names ignoring case. A duplicate is rejected with false; otherwise a
		// new four-element row is appended and true is returned.
		boolean aFlag = false;
		for (int i=0;i<paraList.size();i++)
	    {
	      if (((ArrayList)paraList.get(i)).get(0).toString().equalsIgnoreCase(aName))
	      {
	        aFlag = true;
	      }
	    }
	    if (!aFlag)
	    {
			ArrayList tmpP = new ArrayList();
			tmpP.add(aName);
			tmpP.add(aType);
			tmpP.add(aValue);
			tmpP.add(aRemark);
			paraList.add(tmpP);
			return true;
	    }
		else
			return false;
	}
	/**
	 * 删除参数
	 * @param aIndex
	 * @return
	 */
	public boolean removePara(int aIndex)
	{
		// An out-of-range index throws; otherwise the row is removed and true is returned.
		paraList.remove(aIndex);
		return true;
	}
	/**
	 * 删除参数
	 * @param aName
	 * @return
	 */
	public boolean removePara(String aName)
	{

		// Only the first row with a matching name is removed; addPara already keeps names unique.
		for (int i=0;i<paraList.size();i++)
	    {
	      if (((ArrayList)paraList.get(i)).get(0).toString().equalsIgnoreCase(aName))
	      {
	        paraList.remove(i);
			return true;
	      }
	    }
		return false;
	}
	/**
	 * 删除全部
	 * @return
	 */
	public boolean removeAllPara()
	{
		paraList.clear();
		return true;
	}
	/**
	 * 设置参数
	 * @param aIndex
	 * @param aName
	 */
	public void setParaName(int aIndex,String aName)
	{
		// The index must be in range, or ArrayList.get throws before the null check runs.
		ArrayList currPara = (ArrayList)paraList.get(aIndex);
		if (currPara != null)
		{
			currPara.set(0,aName);
		}
	}
	public void setParaType(int aIndex,String aType)
	{
		ArrayList currPara = (ArrayList)paraList.get(aIndex);
		if (currPara != null)
		{
			currPara.set(1,aType);
		}
	}
	/**
	 * 设置参数
	 * @param aIndex
	 * @param aValue
	 */
	public void setParaValue(int aIndex,String aValue)
	{
		ArrayList currPara = (ArrayList)paraList.get(aIndex);
		if (currPara != null)
		{
			currPara.set(2,aValue);
		}
	}

	/**
	 * 设置参数
	 * @param aIndex
	 * @param aRemark
	 */
	public void setParaRemark(int aIndex,String aRemark)
	{
	  ArrayList currPara = (ArrayList)paraList.get(aIndex);
	  if (currPara != null)
	  {
		currPara.set(3,aRemark);
	  }
	}
	/**
	 * 设置参数
	 * @param aName
	 * @param aType
	 * @param aValue
	 * @param aRemark
	 * @param isCreate
	 * @return
	 */
	public boolean setPara(String aName,String aType,String aValue,String aRemark
		,boolean isCreate)
	{
        boolean isExist = false;
        int i = 0;
        // Finds the first row whose name matches, ignoring case.
        for (i=0;i<paraList.size();i++)
        {
          if (((ArrayList)paraList.get(i)).get(0).toString().equalsIgnoreCase(aName))
          {
            isExist = true;
            break;
          }
        }
        if (isExist)
        {

			ArrayList tmpA = (ArrayList)paraList.get(i);
			// The stored name is overwritten too, so a match on "ID" for an existing "id" leaves
			// the name as "ID".
			tmpA.set(0,aName);
            tmpA.set(1,aType);
			tmpA.set(2,aValue);
			tmpA.set(3,aRemark);
            paraList.set(i,tmpA);
			return true;
		}
		else if (isCreate)
		{
            // A missing name is added only when isCreate is set; otherwise false is returned and
            // nothing changes.
            return this.addPara(aName,aType,aValue,aRemark);
		}
		else
          return false;
	}
	/**
	 * 返回全部参数
	 * @return
	 */
	public ArrayList getParaList()
	{
		// Returns the live list, so changes made by the caller change this source.
		return paraList;
	}
	/**
	 * 添加全部参数--
	 * <p>***参数为父对象所引用
	 */
	public boolean setParaList(ArrayList aParaList)
	{
		if (aParaList != null)
		{
			// Copying first matters when the caller passes this object's own getParaList():
			// removeAllPara would otherwise empty the list being read.
			aParaList = new ArrayList(aParaList);
			removeAllPara();
			for (int i=0;i<aParaList.size();i++)
			{
				// Each row needs at least three elements, and the remark is read only when a
				// fourth exists. Null fields become empty strings, and for duplicate names only
				// the first is kept.
				ArrayList p = (ArrayList)aParaList.get(i);
				String sRemark = "";
				if (p.size()>=4)
				{
				  sRemark = (p.get(3)==null?"":p.get(3).toString());
				}

				this.addPara((p.get(0)==null?"":p.get(0).toString())
					,(p.get(1)==null?"":p.get(1).toString())
					,(p.get(2)==null?"":p.get(2).toString())
					,sRemark
				);
			}
			// Both branches return true, so the result does not signal whether anything was
			// loaded.
			return true;
		}
		else
		{
		    paraList.clear();
			return true;
		}
	}

    public  boolean hasNull()
	{
		return this.hasNull;
	}

	public String getNullID()
	{
	  return this.nullID;
	}

	public void setHasNull(boolean aFlag)
	{
		this.hasNull = aFlag;
	}

	public void setNullID(String aNullID)
	{
	  this.nullID = aNullID;
	}
	public ListDataSourceDB clones()
	{
		// Passing paraList to the constructor rebuilds the parameters as new rows; the remaining
		// fields are copied directly.
		ListDataSourceDBImpl reObj = new ListDataSourceDBImpl(name, isDynamic, isReferToDis, paraList);
		reObj.disAttrName = disAttrName;
		reObj.type = type;
		reObj.hasNull = hasNull;
		reObj.nullID = nullID;
		return (ListDataSourceDB)reObj;
	}

	public static void main(String[] args) {
		boolean b = false;
		System.out.println(b+"");
	}
}
