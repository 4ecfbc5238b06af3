/*
 * Declares the operations on a list data source definition: constants for its data-set type,
 * paired getters, setters and removers over its settings, text attributes, options and parameters,
 * a change flag, persistence, and execution through a configured class method or service.
 * UIDataSourceImpl implements it over a parsed XML tree, where most of these calls need a DataSet
 * to exist.
 */
package com.ai.appframe2.listdatasource;

import com.ai.appframe2.listdatasource.xml.DataSet;

import java.util.HashMap;

public interface UIDataSourceInterface { 
	
	/**
	 * Data-set type values. IsStatic in UIDataSourceImpl compares the set type with "static"
	 * ignoring case, so DS_TYPE_STATIC matches it.
	 */
	public static final String DS_TYPE_STATIC = "STATIC";
	public static final String DS_TYPE_SQL = "SQLDATA";
	public static final String DS_TYPE_BO = "BODATA";
	public static final String DS_TYPE_FUNCTION = "FUNCTION";
	public static final String DS_TYPE_SERVICE = "SERVICE";
  
    /**
     * The flag reported here is raised by most setters and cleared only by an explicit
     * setChangedFalg(false).
     */
    public boolean HasChanged();
	
	public void setChangedFalg(boolean aFlag);

	public int getIndex();
  
	public String getPackageName();
 
	public void setPackageName(String aName);
	 
	public String getName();
 
	public void setName(String aName);
	 
	public String getDisplayType();
	
	public void setDisplayType(String aName);
	
	public String getCacheFlag();
	
	public void setCacheFlag(String aValue);

	public DataSet getDataSet();
	
	public void addDataSet();
 
	public String getDataSetType();
	
	public void setDataSetType(String aValue);
	
	public String getSqlString();
	
	public void setSqlString(String aValue);

	public void removeSqlString();
	
	public String getDataSource();
	
	public void setDataSource(String aValue);
	
	public void removeDataSource();
  
	public String getBOName();
	
	public void setBOName(String aValue);

	public void removeBOName();
	
	public void removeTextAttr(int aIndex);

	public void removeAllTextAttr();
	
	public String getCondition();
	
	public void setCondition(String aValue);

	public void removeCondition();

	public String getValueAttr();
	
	public void setValueAttr(String aValue);

	public void removeValueAttr();

	public int getTextAttrLength() ;
  
	public String getTextAttr(int aIndex);
 
	public boolean addTextAttr(String aTextAttr);

	public void setTextAttr(int aIndex, String aName);
	
	public String getGroupAttr();
	
	public void setGroupAttr(String aValue);
   	
	public void removeGroupAttr();
  
	public String getI18nRes();
	
	public void setI18nRes(String aValue);
	
	public boolean addOptList();
	
	public void removeOptList(int aIndex); 
	
	public void removeAllOptList();
  
	public int getOptListLength();
	
	public boolean IsStatic();
	 
	/**
	 * Both getOptListText forms return translated text, while getOriginalOptListText returns the
	 * stored text untouched.
	 */
	public String getOptListText(String aValue);
	
	public String getOptListText(int aIndex) ;	
	
	public void setOptListText(int aIndex, String aText) ;

	public String getOptListValue(int aIndex) ;
	
	public void setOptListValue(int aIndex, String aValue) ;

	public String getOptListGroup(int aIndex) ;

	public void setOptListGroup(int aIndex, String aGroup) ;

	public String getOriginalOptListText(String aValue) ;
	
	public String getOriginalOptListText(int aIndex) ;

	public int getParaCount() ;
	
	public boolean addPara() ;
  
	public void removePara(int aIndex) ;
	
	public void removeAllPara() ;
	
	public String getParaName(int aIndex) ;
 
	public void setParaName(int aIndex, String aValue) ;
	
	public String getParaDataType(int aIndex) ;
	
	public void setParaDataType(int aIndex, String aValue) ;
	
	public String getParaRemark(int aIndex) ;
	
	public void setParaRemark(int aIndex, String aValue) ;
  
	public boolean save() ;

	public boolean remove() ;

	public String getClassName();
	  
	 public void setClassName(String className);
	  
	 public String getServiceCode();
	  
	 public void setServiceCode(String serviceCode);
	  
	 public String getFunctionName();
	  
	 public void setFunctionName(String functionName);
 
	 public void removeClassFunctionName();
	  
	 /**
	  * Both execute methods take parameter values from the map by declared parameter name and
	  * convert them to each declared type before invoking the configured class and function. Only
	  * executeService passes a service code and injects the session user.
	  */
	 public Object executeFunction(HashMap parameters) throws Exception;
	  
	 public String toString();
	
	 public Object executeService(HashMap parameters) throws Exception;

}
