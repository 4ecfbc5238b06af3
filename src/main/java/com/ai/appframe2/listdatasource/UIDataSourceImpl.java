/*
 * Loads a list data source definition from a .ds XML file into a UIDataSrc object tree. Getters
 * and setters read and write that tree, covering the name, display, cache, data-set, option and
 * parameter settings, and save writes the tree back to disk. The constructor must run first, since
 * every accessor goes through objUIDataSrc, and most reach into its DataSet, which may be null
 * when the file had none. Setters raise a shared change flag that HasChanged reports. Option texts
 * can be translated through an i18n resource with a per-locale cache, and the function and service
 * paths call a configured class method with parameters converted from a name-keyed map.
 */
package com.ai.appframe2.listdatasource;

import com.ai.appframe2.common.DataType;
import com.ai.appframe2.common.ListDataSourceInterface;
import com.ai.appframe2.common.ServiceManager;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.common.Util;
import com.ai.appframe2.listdatasource.xml.DataSet;
import com.ai.appframe2.listdatasource.xml.OptionList;
import com.ai.appframe2.listdatasource.xml.Parameter;
import com.ai.appframe2.listdatasource.xml.TextAttr;
import com.ai.appframe2.listdatasource.xml.UIDataSrc;
import com.ai.appframe2.privilege.UserInfoInterface;
import com.ai.appframe2.util.FileUtils;
import com.ai.appframe2.util.ResourceLoader;
import com.ai.appframe2.util.StringUtils;
import com.ai.appframe2.util.locale.AII18NException;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.ai.appframe2.web.TagInvokerManager;
import com.borland.xml.toolkit.Outputter;

import java.io.File;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UIDataSourceImpl implements UIDataSourceInterface, ListDataSourceInterface {
    private static transient Log log = LogFactory.getLog(UIDataSourceImpl.class);

    /**
     * Root of the parsed definition that every accessor reads or writes through. In the file-path
     * branch an empty UIDataSrc replaces a failed or empty read, so it is not null there once the
     * constructor returns.
     */
    private UIDataSrc objUIDataSrc = null;
    
	private int Index = -1;
	/**
	 * Set to true by most setters and cleared only through setChangedFalg. setI18nRes, the class,
	 * service and function setters, and removeClassFunctionName leave it unchanged.
	 */
	private boolean isChange = false;
	/**
	 * Path that save writes to. It is the absolute path from the ds resource loader when not in
	 * runtime mode, or the file part of the class-path URL otherwise.
	 */
	private String m_fileName = null;
	/**
	 * 调用方法
	 */
	private Object m_classInstance = null;
	private Method m_method = null;
	
	/**
	 * Cache of translated option texts, keyed by text plus locale suffix. It is created only for
	 * static lists that name an i18n resource at construction and is otherwise null, so
	 * _getI18nText then translates on every call.
	 */
	private Map optListMap = null;
       

	/**
	 * 构造方法
	 * @param aDataSrcName
	 * @param isRuntime
	 */
	public UIDataSourceImpl(String aDataSrcName, boolean isRuntime) {
        // Non-runtime mode reads the file from disk through the resource loader; runtime mode
        // reads it from the class path.
        if (!isRuntime) {
			ResourceLoader objLoader = new ResourceLoader("ds");
			m_fileName = objLoader.getAbsolutePath(aDataSrcName, false);
			Reader reader = null ;
			try {
				byte[] bytes = FileUtils.readFile(m_fileName);
				if(bytes != null){
					// Bytes that form valid UTF-8 are decoded as UTF-8, and anything else is
					// decoded with the platform default charset. Files written by save are always
					// UTF-8, so they read back through the first branch.
					if(Util.isValidUtf8(bytes, bytes.length)){
						reader = new StringReader(new String(bytes, "UTF-8"));
					}else{
						reader = new StringReader(new String(bytes));
					}
				}
			
            } catch (Exception e) {
                // Read failures are only logged; the reader stays null and the empty definition
                // below is used.
                log.error(AppframeLocaleFactory.getResource(
                        "com.ai.appframe2.listdatasource.UIDataSourceImpl.get_ds_error",
                        new String[]{aDataSrcName}), e);
            }
			if(reader != null){
			    objUIDataSrc = UIDataSrc.unmarshal(reader);
			}
            // An empty UIDataSrc is used when no file was read or unmarshalling returned null, so
            // accessors on the root do not hit a null.
            if (objUIDataSrc == null) {
                objUIDataSrc = new UIDataSrc();
            }
        } else {
            // Turns a dotted name into a class-path resource, e.g. "a.b.Sex" becomes "a/b/Sex.ds".
            String tmpName = aDataSrcName.replace('.', '/') + ".ds";
            URL url = Util.getResource(UIDataSourceImpl.class, tmpName);
            if (url == null) {
            	log.error(AppframeLocaleFactory.getResource(
                        "com.ai.appframe2.listdatasource.UIDataSourceImpl.enumeration_ds_not_found",
                        new String[]{aDataSrcName}));
            }
			m_fileName = url.getFile();
		
			objUIDataSrc = UIDataSrc.unmarshal((UIDataSourceImpl.class.getClassLoader()).getResourceAsStream(tmpName));			
		}
		
        
        // Only a definition with a DataSet gets SQL padding and a cache, since IsStatic and
        // getI18nRes below both read from the DataSet.
        if (objUIDataSrc.getDataSet() != null) {
        	String sql = objUIDataSrc.getDataSet().getSqlStringText();
        	if (sql != null) {
        		// Puts a space before each line break, e.g. "select a\nfrom t" becomes "select a
        		// \nfrom t". The padded text stays in the tree, so a later save writes it back.
        		sql = StringUtils.replace( sql,"\n"," \n");
        		objUIDataSrc.getDataSet().setSqlStringText(sql);
        	}
        	
        	// The cache is built only for static lists with a non-empty i18n resource; other lists
        	// translate without caching.
        	if(IsStatic() && getI18nRes() != null && !"".equals(getI18nRes())) {
        		optListMap = new HashMap();
        	}
        }
        
        if(log.isDebugEnabled()){
			log.debug(AppframeLocaleFactory.getResource(
	                "com.ai.appframe2.listdatasource.UIDataSourceImpl.enumeration_ds",
					new String[]{aDataSrcName + "(" + m_fileName + ")"}));
        }
	}

    /**
     * 判断列表的配置信息是否有改变
     * 
     * @return boolean
     */
    public boolean HasChanged() {
        return isChange;
    }
    
    /**
     * 设置改变标志
     * 
     * 修改标志
     */
    public void setChangedFalg(boolean aFlag) {
        isChange = aFlag;
    }

	public int getIndex() {
		return Index;
	}
  /**
   * 取得名称
   * 
   * @return String
   */
  public String getName() {
	return objUIDataSrc.getNameText();
  }

  /**
   * 设置名称
   * 
   * @param aName
   *          String
   */
  public void setName(String aName) {
	isChange = true;
	objUIDataSrc.setNameText(aName);
  }

  /**
   * 取得显示的类型
   * 
   * @return String
   */
  public String getDisplayType() {
    return objUIDataSrc.getDisType();
  }

  /**
   * 设置显示类型
   * 
   * @param aName
   *          String
   */
  public void setDisplayType(String aName) {
    isChange = true;
    objUIDataSrc.setDisType(aName);
  }

  /**
   * 取得cache标志
   * 
   * @return String
   */
  public String getCacheFlag() {
    return objUIDataSrc.getNeedCache();
  }

  /**
   * 设置Cache标志
   * 
   * @param aValue
   *          String
   */
  public void setCacheFlag(String aValue) {
    isChange = true;
	objUIDataSrc.setNeedCache(aValue);
  }

  public DataSet getDataSet() {
    return objUIDataSrc.getDataSet();
  }

  public void addDataSet() {
	// Replaces any existing DataSet with an empty one, discarding its SQL, options, text
	// attributes and type.
	objUIDataSrc.setDataSet(new DataSet());
    isChange = true;
  }

  /**************************************************** 数据集的类型 ***********************************/
   
  /**
   * 取得数据集的类型
   * 
   * @return String
   */
  public String getDataSetType() {
    // Like most data-set accessors, this reads through getDataSet(), so a DataSet must exist, e.g.
    // after addDataSet when the file had none.
    return objUIDataSrc.getDataSet().getSetType();
  }

  /**
   * 设置数据集的类型
   * 
   * @param aValue
   *          String
   */
  public void setDataSetType(String aValue) {
    isChange = true;
    objUIDataSrc.getDataSet().setSetType(aValue);
  }

  /**************************************************** SQL语句 ***********************************/
  
  /**
   * 取得SQL语句
   * 
   * @return String
   */
  public String getSqlString()  {
    return objUIDataSrc.getDataSet().getSqlStringText();
  }

  /**
   * 设置SQL语句
   * 
   * @param aValue
   *          String
   */
  public void setSqlString(String aValue)  {
    isChange = true;
    objUIDataSrc.getDataSet().setSqlStringText(aValue);
  }

    /**
     * 删除SQL 
     */
  public void removeSqlString() {
    isChange = true;
    // Clears the SqlString element itself rather than its text; the other remove methods below do
    // the same for their own element.
    objUIDataSrc.getDataSet().setSqlString(null);
  }
  /**************************************************** 数据源 ***********************************/
  
  /**
   * 取得数据源
   * 
   * @return String
   */
  public String getDataSource() {
    return objUIDataSrc.getDataSet().getDataSourceText();
  }

  /**
   * 设置数据源
   * 
   * @param aValue
   *          String
   */
  public void setDataSource(String aValue)  {
    isChange = true;
    objUIDataSrc.getDataSet().setDataSourceText(aValue);
  }

  /**
   * 删除数据源
   */
  public void removeDataSource() {
    isChange = true;
    objUIDataSrc.getDataSet().setDataSource(null);
  }


  /**************************************************** 包名 ***********************************/
  
  public String getPackageName() {
	  return objUIDataSrc.getPackageText();
  }
  
  public void setPackageName(String aName) {
	  isChange = true;
	  objUIDataSrc.setPackageText(aName);
  }
  
  /**************************************************** BO名 ***********************************/
  
  /**
   * 取得BO名
   * 
   * @return String
   */
  public String getBOName() {
    return objUIDataSrc.getDataSet().getBONameText();
  }

  /**
   * 设置BO名
   * 
   * @param aValue
   *          String
   */
  public void setBOName(String aValue) {
    isChange = true;
    objUIDataSrc.getDataSet().setBONameText(aValue);
  }

  /**
   * 删除BO名
   */
  public void removeBOName() {
    isChange = true;
    objUIDataSrc.getDataSet().setBOName(null);
  }  
  
  /**************************************************** 条件 ***********************************/
  
  /**
   * 取得条件
   * 
   * @return String
   */
  public String getCondition() {
    return objUIDataSrc.getDataSet().getConditonText();
  }

  /**
   * 设置条件
   * 
   * @param aValue
   *          String
   */
  public void setCondition(String aValue) {
    isChange = true;
    objUIDataSrc.getDataSet().setConditonText(aValue);
  }

  /**
   * 删除条件
   */
  public void removeCondition() {
    isChange = true;
    objUIDataSrc.getDataSet().setConditon(null);
  }

  /**************************************************** 值 ***********************************/
  
  /**
   * 取得列表中的值
   * 
   * @return String
   */
  public String getValueAttr() {
    return objUIDataSrc.getDataSet().getValueAttrText();
  }

  /**
   * 设置列表中的值
   * 
   * @param aValue
   *          String
   */
  public void setValueAttr(String aValue) {
    isChange = true;
    objUIDataSrc.getDataSet().setValueAttrText(aValue);
  }

  /**
   * 删除列表中的值
   */
  public void removeValueAttr() {
    isChange = true;
    objUIDataSrc.getDataSet().setValueAttr(null);
  }
  
  /**************************************************** 显示值 ***********************************/
  
  /**
   * 取得显示字段的个数
   * 
   * @return int
   */
  public int getTextAttrLength() {
	  return objUIDataSrc.getDataSet().getTextAttrCount();
  }

  /**
   * 删除字段
   * 
   * @param aIndex
   *          int
   */
  public void removeTextAttr(int aIndex) {
    isChange = true;
	objUIDataSrc.getDataSet().removeTextAttr(aIndex);
  }

  /**
   * 删除所有字段
   */
  public void removeAllTextAttr()  {
    isChange = true;
    // Walks from the last index down, so each removal leaves the indices still to be visited
    // unchanged; removing upward with a rising index would skip every other entry.
    for (int i = objUIDataSrc.getDataSet().getTextAttrCount() - 1; i >= 0; i--) {
 	  objUIDataSrc.getDataSet().removeTextAttr(i);
    }
  }

  /**
   * 取得显示字段
   * 
   * @param aIndex
   *          int
   * @return String
   */
  public String getTextAttr(int aIndex) {
    return objUIDataSrc.getDataSet().getTextAttr(aIndex).getText();
  }

  /**
   * 添加显示字段
   * 
   * @param aTextAttr
   *          String
   * @return boolean
   */
  public boolean addTextAttr(String aTextAttr) {
    isChange = true;
    return objUIDataSrc.getDataSet().addTextAttr(new TextAttr(aTextAttr));
  }

  /**
   * 设置显示字段
   * 
   * @param aIndex
   *          int
   * @param aName
   *          String
   */
  public void setTextAttr(int aIndex, String aName) {
    isChange = true;
    objUIDataSrc.getDataSet().setTextAttr(aIndex, new TextAttr(aName));
  }
  
  /**************************************************** 分组 ***********************************/
  
  /**
   * 取得分组字段
   * 
   * @return String
   */
  public String getGroupAttr() {
    return objUIDataSrc.getDataSet().getGroupAttrText();
  }

  /**
   * 设置分组字段
   * 
   * @param aValue
   *          String
   */
  public void setGroupAttr(String aValue) {
    isChange = true;
    objUIDataSrc.getDataSet().setGroupAttrText(aValue);
  }

  /**
   * 删除分组字段
   */
  public void removeGroupAttr() {
    isChange = true;
    objUIDataSrc.getDataSet().setGroupAttr(null);
  }
  
  /**************************************************** 列表 ***********************************/
    /**
     * 添加列表
     * 
     * @return boolean
     */
  public boolean addOptList() {
    isChange = true;
    return objUIDataSrc.getDataSet().addOptionList(new OptionList()); 
  }

  /**
   * 删除列表
   * 
   * @param aIndex
   *          int
   */
  public void removeOptList(int aIndex) {
    isChange = true;
    objUIDataSrc.getDataSet().removeOptionList(aIndex);
  }

  /**
   * 删除所有的列表
   */
  public void removeAllOptList() {
    isChange = true;
    // Same descending order as removeAllTextAttr, for the same reason.
    for (int i = objUIDataSrc.getDataSet().getOptionListCount() - 1; i >= 0; i--) {
      objUIDataSrc.getDataSet().removeOptionList(i);
    }
  }


  /**
   * 取得列表的长度
   * 
   * @return int
   */
  public int getOptListLength()  {
    return objUIDataSrc.getDataSet().getOptionListCount();
  }

  /**
   * 判断是否静态表
   * 
   * @return boolean
   */
  public boolean IsStatic()  {
    // Case-insensitive, so both the STATIC constant and "static" count; a null set type gives
    // false.
    if("static".equalsIgnoreCase(objUIDataSrc.getDataSet().getSetType())){
		return true;
	}
	return false;
  }  
  
  /**
   * 根据value取得列表选项的显示文本
   * 
   * @param aValue
   *          String
   * @return String
   */
  public String getOptListText(String aValue)  {   
	// Looks up the stored text by value first, then translates it. An unknown value gives null,
	// which _getI18nText returns unchanged.
	String oText = this.getOriginalOptListText(aValue);
	return this._getI18nText(oText);
  }
    
  /**
   * 取得列表选项的显示文本
   * 
   * @param aIndex
   *          int
   * @return String
   */
  public String getOptListText(int aIndex)  {
    String oText = this.getOriginalOptListText(aIndex);
    return this._getI18nText(oText);
  }
  
  /**
   * Translates an option text with the data set's i18n resource, using the text itself as the
   * resource key. Without a resource, or for null text, the text comes back as is.
   */
  private String _getI18nText(String oText) {
      String i18nRes = this.getI18nRes();
      String text = oText;
      String textKey = oText;
      Locale locale = ServiceManager.getLocale();
      if (textKey != null && locale != null) {
          // The cache key adds the locale, e.g. text "Male" under locale zh_CN is cached as
          // "Male_zh_CN", so one cache serves several locales. With no locale the bare text is the
          // key.
          textKey = textKey + "_" + locale.toString();
      }
      if (oText != null && i18nRes != null && !"".equals(i18nRes)) {
          // the cache only exists for static lists that had an i18n resource at construction
          text = null;
          if (optListMap != null) {
              text = (String)optListMap.get(textKey);
          }
        if (text == null) {
            try {
                text = AppframeLocaleFactory.getResource(i18nRes, oText);
            }
            catch (Throwable t) {
                System.out.println("listdatasource.OptionList.Text i18n fault: " + t.getMessage());
                text = oText;
            }
            if (optListMap != null) {
                optListMap.put(textKey, text);
            }
        }
      }
      return text;
  }
  
  /**
   * 设置列表选项的显示文本
   * 
   * @param aIndex
   *          int
   * @param aText
   *          String
   */
  public void setOptListText(int aIndex, String aText)  {
	isChange = true;
	// Changes the stored source text; a cached translation of the old text stays in optListMap
	// under its old key.
	objUIDataSrc.getDataSet().getOptionList(aIndex).setText(aText);
  }

  /**
   * 取得列表选项的值
   * 
   * @param aIndex
   *          int
   * @return String
   */
  public String getOptListValue(int aIndex)  {
    return objUIDataSrc.getDataSet().getOptionList(aIndex).getValue();
  }
/**
 * 设置列表选项的值
 * 
 * @param aIndex
 *          int
 * @param aValue
 *          String
 */
  public void setOptListValue(int aIndex, String aValue) {
    isChange = true;
    objUIDataSrc.getDataSet().getOptionList(aIndex).setValue(aValue);
  }

  public String getOptListGroup(int aIndex) 
  {
        return objUIDataSrc.getDataSet().getOptionList(aIndex).getGroup();
  }

  public void setOptListGroup(int aIndex, String aGroup) 
  {
        isChange = true;
        objUIDataSrc.getDataSet().getOptionList(aIndex).setGroup(aGroup);
  }

  public String getI18nRes()
  {
	  return objUIDataSrc.getDataSet().getI18nRes();
  }
  
  public void setI18nRes(String aValue)
  {
	  // Neither raises the change flag nor creates or drops the translation cache, which is
	  // decided only in the constructor.
	  objUIDataSrc.getDataSet().setI18nRes(aValue);
  }
  
  /**
   * 根据value取得列表选项的原始文本
   * 
   * @param aValue
   *          String
   * @return String
   */
  public String getOriginalOptListText(String aValue)  {
    
    // Linear scan that returns the text of the first option whose value equals aValue. When values
    // repeat, the later options are reachable only by index; no match gives null.
    for(int i=0;i<objUIDataSrc.getDataSet().getOptionListCount();i++){
    	if(objUIDataSrc.getDataSet().getOptionList(i).getValue().equals(aValue)){
    		return objUIDataSrc.getDataSet().getOptionList(i).getText();	
    	}
    }
    return null;
  }

  /**
   * 取得列表选项的原始文本
   * 
   * @param aIndex
   *          int
   * @return String
   */
  public String getOriginalOptListText(int aIndex)  {
    return objUIDataSrc.getDataSet().getOptionList(aIndex).getText();
  }

  /**************************************************** 输入参数 ***********************************/
  
  /**
   * 取得输入参数的个数
   * @return int
   */
  public int getParaCount()  {
	return objUIDataSrc.getParameterCount();
  }

  /**
   * 添加参数
   * 
   * @return boolean
   */
  public boolean addPara()  {
    isChange = true;
    return objUIDataSrc.addParameter(new Parameter());
  }

  /**
   * 删除单个参数
   * 
   * @param aIndex
   *          int
   */
  public void removePara(int aIndex)  {
    isChange = true;
	objUIDataSrc.removeParameter(aIndex);
  }

  /**
   * 删除所有参数
   */
  public void removeAllPara()  {
    isChange = true;
    // Same descending removal order as removeAllTextAttr.
    for (int i = objUIDataSrc.getParameterCount() - 1; i >= 0; i--) {
	  objUIDataSrc.removeParameter(i);
    }
  }

    /**
     * 取得参数的名称
     * 
     * @param aIndex
     *          int
     * @return String
     */
  public String getParaName(int aIndex)  {
    return objUIDataSrc.getParameter(aIndex).getName();
  }

  /**
   * 设置参数的名称
   * 
   * @param aIndex
   *          int
   * @param aValue
   *          String
   */
  public void setParaName(int aIndex, String aValue)  {
    isChange = true;
    objUIDataSrc.getParameter(aIndex).setName(aValue);
  }

  /**
   * 取得参数的类型
   * 
   * @param aIndex
   *          int
   * @return String
   */
  public String getParaDataType(int aIndex)  {
    return objUIDataSrc.getParameter(aIndex).getDataType();
  }

 /**
  * 设置参数的类型
  * 
  * @param aIndex
  *         int
  * @param aValue
  *         String
  */
  public void setParaDataType(int aIndex, String aValue)  {
    isChange = true;
    objUIDataSrc.getParameter(aIndex).setDataType(aValue);
  }

  /**
   * 取得参数的备注
   * 
   * @param aIndex
   *          int
   * @return String
   */
  public String getParaRemark(int aIndex)  {
    return objUIDataSrc.getParameter(aIndex).getRemark();
  }

  /**
   * 设置参数的备注
   * 
   * @param aIndex
   *          int
   * @param aValue
   *          String
   */
  public void setParaRemark(int aIndex, String aValue)  {
    isChange = true;
    objUIDataSrc.getParameter(aIndex).setRemark(aValue);
  }

  /**
   * 保存
   * 
   * @return boolean
   */	  
  public boolean save()  {

    // Overwrites m_fileName with the whole tree, marshalled as UTF-8 with two-space indentation.
    File DataSrcFile = new File(m_fileName);
    if (DataSrcFile != null) {
    	try {
    		Outputter outP = new Outputter("  ", "UTF-8");
    		StringWriter writer = new StringWriter();
    		objUIDataSrc.marshal(writer, outP);
    		
			FileUtils.writeFile(m_fileName, writer.getBuffer().toString().getBytes("UTF-8"));
		} catch (Exception e) {
			// Any failure in marshalling, encoding or writing is printed and reported as false;
			// true means the write completed.
			e.printStackTrace();
			return false;
		}
		
    }
    return true;
  }

  /**
   * 删除
   * 
   * @return boolean
   */
	public boolean remove()  {
    return false;
  }


    /**
     * 取得执行Class的名称
     * @return String
     */
    public  String getClassName()
    {
  	   return objUIDataSrc.getDataSet().getClassNameText();
    }
  
    /**
     * 设置执行Class名称
     * @param className String
     */
    public  void setClassName(String className)
    {
  	  objUIDataSrc.getDataSet().setClassNameText(className);
    }
  
    /**
     * 取得服务调用的ServiceCode
     * @return String
     */
    public  String getServiceCode()
    {
  	   return objUIDataSrc.getDataSet().getServiceCodeText();
    }
  
    /**
     * 设置ServiceCode
     * @param serviceCode String
     */
    public  void setServiceCode(String serviceCode)
    {
  	   objUIDataSrc.getDataSet().setServiceCodeText(serviceCode);
    }
  
    /**
     * 取得执行Function的名称
     * @return String
     */
    public  String getFunctionName()
    {
  	  return objUIDataSrc.getDataSet().getFunctionNameText();
    }
  
    /**
     * 设置执行Function名称
     * @param functionName String
     */
    public  void setFunctionName(String functionName)
    {
	  objUIDataSrc.getDataSet().setFunctionNameText(functionName);
    }

    /**
     * 清除执行Class和Function名称
     */
    public  void removeClassFunctionName()
    {
	  objUIDataSrc.getDataSet().setFunctionName(null);
	  // Clears both elements, so executeFunction and executeService then fail on the missing class
	  // name.
	  objUIDataSrc.getDataSet().setClassName(null);
    }
  
    /**
     * 执行方法
     * @param parameters HashMap
     * @return Object
     */
    public Object executeFunction(HashMap parameters) throws Exception
    {
  	  try
  	  {
  	     //准备参数
  			int paraCount = this.getParaCount();
  			// Builds three parallel arrays in declared parameter order: names, Java classes from
  			// each declared data type, and values taken from parameters by name and converted to
  			// that type.
  			Class[] paraClasses = new Class[paraCount];
  			Object[] paraValues = new Object[paraCount];
  			String[] paraKeys = new String[paraCount];
  			for (int i = 0; i < paraCount; i++)
  			{
  			  paraClasses[i] = DataType.getJavaClass(getParaDataType(i));
  			  paraKeys[i] = getParaName(i);
  			  paraValues[i] = DataType.transfer(parameters.get(getParaName(i)),
  																	 getParaDataType(i));
  			}
  			String className = getClassName();
  			String functionName = getFunctionName();
  			// A blank or missing class or function name fails early with an i18n exception, which
  			// the catch below logs and rethrows like any other error.
  			if(className==null||className.trim().equalsIgnoreCase(""))
  				throw new AII18NException("com.ai.appframe2.listdatasource.UIDataSourceFactory.null",new String[]{this.getName(),"class name"});
  			if(functionName==null||functionName.trim().equalsIgnoreCase(""))
  				throw new AII18NException("com.ai.appframe2.listdatasource.UIDataSourceFactory.null",new String[]{this.getName(),"function name"});
  			// Passes an empty service code, which is what separates this path from executeService.
  			return TagInvokerManager.getInstance().invoke("", 
  								   					className, 
  								   					functionName,
  								   					paraKeys,
  								   					paraClasses,
  								   					paraValues, false);
  
  	  }catch(Exception ex)
  	  {
  		// Logs with the configured class and function names, then rethrows the same exception.
  		log.error(AppframeLocaleFactory.getResource(
  				"com.ai.appframe2.listdatasource.UIDataSourceImpl.call_fun_error",
          new String[]{getClassName(),getFunctionName()}),ex);
  		throw ex;
  	  }
    }
    
    
    public Object executeService(HashMap parameters) throws Exception
    {
  	  try
  	  {
  	     //准备参数
  			int paraCount = this.getParaCount();
  			Class[] paraClasses = new Class[paraCount];
  			Object[] paraValues = new Object[paraCount];
  			String[] paraKeys = new String[paraCount];
  			for (int i = 0; i < paraCount; i++)
  			{
  				paraKeys[i] = getParaName(i);
  				// A declared type ending in UserInfoInterface is filled with the current session
  				// user instead of a map value, so callers need not put it in parameters.
  				if(getParaDataType(i).endsWith("UserInfoInterface")){
  				  paraClasses[i] = UserInfoInterface.class;
  				  paraValues[i] = SessionManager.getUser();
                } else {
    			  paraClasses[i] = DataType.getJavaClass(getParaDataType(i));
    			  paraValues[i] = DataType.transfer(parameters.get(getParaName(i)),
    																	 getParaDataType(i));  					
  				}
  			}
  			String className = getClassName();
  			String functionName = getFunctionName();
  			if(className==null||className.trim().equalsIgnoreCase(""))
  				throw new AII18NException("com.ai.appframe2.listdatasource.UIDataSourceFactory.null",new String[]{this.getName(),"class name"});
  			if(functionName==null||functionName.trim().equalsIgnoreCase(""))
  				throw new AII18NException("com.ai.appframe2.listdatasource.UIDataSourceFactory.null",new String[]{this.getName(),"function name"});
  			
  			// Unlike executeFunction, passes the configured service code to the invoker.
  			return TagInvokerManager.getInstance().invoke(getServiceCode(), 
  					   											className, 
  					   											functionName,
  					   											paraKeys,
  					   											paraClasses,
  					   											paraValues, false);
  
  	  }catch(Exception ex)
  	  {
  		log.error(AppframeLocaleFactory.getResource(
  				"com.ai.appframe2.listdatasource.UIDataSourceImpl.call_service_error",
          new String[]{getClassName(),getFunctionName()}),ex);
  		throw ex;
  	  }
    }    
    
    @Override
    public String toString()
    {
  	  // Shows the definition's name, the same text getName returns.
  	  return this.objUIDataSrc.getNameText();
    }


}
