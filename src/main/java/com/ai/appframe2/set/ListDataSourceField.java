/*
 * Pairs a ListDataSourceDB with the select name it is rendered under, and produces its output text
 * through SessionManager's list source factory. For a static source, parameter values go into a
 * map and the data object is fetched and wrapped as a CashedObject in m_object before the output
 * is built. For a dynamic source, parameters go in as a ListSourcePara array. Parameters typed
 * "Gobal" are first evaluated with Operation.
 */
package com.ai.appframe2.set;

import com.ai.appframe2.common.ListDataSourceInterface;
import com.ai.appframe2.common.ListSourcePara;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.express.Operation;
import com.ai.appframe2.listdatasource.CashedObject;
import com.ai.appframe2.listdatasource.CashedObjectFactory;

import java.util.HashMap;

public class ListDataSourceField
{
  private ListDataSourceDB lsSource;
  /**
   * Starts as the full source name; FieldTypeSetHeader.add replaces it with a short unique name.
   */
  private String selectName = "";
  /**
   * Only the static branch of toString sets this; on the dynamic branch it stays as it was.
   */
  public CashedObject m_object;
  public ListDataSourceField(ListDataSourceDB alsSource)
  {
    this.lsSource = alsSource;
	this.selectName = (alsSource==null?"":alsSource.getName());
  }

  public String getSelName()
  {
    return this.selectName;
  }

  public ListDataSourceDB getLsSource()
  {
    return lsSource;
  }
  public void setSelName(String aName)
  {
	selectName = aName;
  }
  public String toString()
  {
    StringBuilder sRe = new StringBuilder();
    if (!this.lsSource.getIsDynamic())
	{
      HashMap paralist = new HashMap();
      for (int i=0;i<lsSource.getParaCount();i++)
	  {
        String tmpStr = lsSource.getParaValue(i);
		// The value is evaluated as an expression, and a failure there is rethrown unchecked.
		// Lookup errors further down are instead printed, and whatever output was built so far is
		// returned.
		if(lsSource.getParaType(i).equalsIgnoreCase("Gobal")){
			try
			{
				tmpStr = new Operation().execute(tmpStr).toString();
			}
		   catch(Exception e)
		   {
		     throw new RuntimeException(e);
		   }
		}
        paralist.put(lsSource.getParaName(i),tmpStr);
	  }
      try
	  {
		ListDataSourceInterface list = SessionManager.getListSrcFactory().getListDataSource(lsSource.getName());
		Object obj = SessionManager.getListSrcFactory().getDataSourceObject(lsSource.getName(),paralist);
		String textattr = "";
		// Uses the first text attribute if the list has any, otherwise an empty string.
		if ( list.getTextAttrLength()>0)
		   textattr =  list.getTextAttr(0);
		m_object = CashedObjectFactory.getInstance(obj, list.getValueAttr(), textattr);
		if (!lsSource.hasNull())
		{
		  sRe.append(SessionManager.getListSrcFactory().getStaticOutputByObj(lsSource.getName(),getSelName(),"",obj,false,"",""));
		}
		else
		{
		  String strNullID = "";			
		  if(lsSource.getNullID()!=null)
		  {
			strNullID = lsSource.getNullID();
		  }
		  sRe.append(SessionManager.getListSrcFactory().getStaticOutputByObj(lsSource.getName(),getSelName(),"",obj,true,strNullID,"")); 
		}
	  }
	  catch(Exception e)
	  {
		System.out.println("DBListBox--"+lsSource.getName()+"---Error. Message:1.Maybe not find ds,please check the set;2.check if the ds is correct.");
		e.printStackTrace();
	  }
	}
	else
	{
	  ListSourcePara[] paraLists = null;
      // With no parameters, paraLists stays null and is passed on as null.
      if (lsSource.getParaCount()>0)
	  {
		paraLists = new ListSourcePara[lsSource.getParaCount()];
		for (int i=0;i<lsSource.getParaCount();i++)
		{

		  String tmpStr = lsSource.getParaValue(i);
		  String tmpType = lsSource.getParaType(i);
		  if(tmpType.equalsIgnoreCase("Gobal")){
		  	// The value is already computed here, so it is sent with type "Const" rather than as
		  	// an expression.
		  	tmpType = "Const";
		    try
			{
				tmpStr = new Operation().execute(tmpStr).toString();
			}
		   catch(Exception e)
		   {
			 throw new RuntimeException(e);
		   }
		  }
		  paraLists[i] = new ListSourcePara(lsSource.getParaName(i),tmpType,tmpStr);
		}
	  }
	  try
	  {
		if (!lsSource.hasNull())
		{
		  sRe.append(SessionManager.getListSrcFactory().getDynamicOutput(lsSource.getName(),getSelName(),"",paraLists));
		}
		else
		{
		  // This branch runs only when hasNull is true, so the flag passed is always "Y".
		  sRe.append(SessionManager.getListSrcFactory().getDynamicOutput(lsSource.getName(),lsSource.hasNull()?"Y":"N",lsSource.getNullID(),getSelName(),"",paraLists));
		}
      }
	  catch(Exception e)
	  {
		System.out.println("DBListBox--"+lsSource.getName()+"---Error. Message:1.Maybe not find ds,please check the set;2.check if the ds is correct.");
		e.printStackTrace();
	  }

	}
    return sRe.toString();
  }
 }
