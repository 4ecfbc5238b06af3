/*
 * Loads a field-type set (an XML document of fields, operators and child sets tied to a BO) into
 * editable Java objects, lets callers change them, and writes them back as UTF-8 XML. Loading runs
 * from a stream, a class-loader resource or a file found through ResourceLoader; the stream and
 * set-name paths unmarshal a ROOTINFO, turn its field list and op list into FieldTypeDB and
 * OperatorDB arrays, copy child-set entries into a Hashtable and copy header values such as name,
 * title and BO name into fields. saveToFile reverses these conversions into the same ROOTINFO, so
 * an instance must have loaded before it saves.
 */
package com.ai.appframe2.set;

import com.ai.appframe2.common.AIConfigManager;
import com.ai.appframe2.common.AIException;
import com.ai.appframe2.common.Util;
import com.ai.appframe2.set.FieldTypeSetXml.ActBO;
import com.ai.appframe2.set.FieldTypeSetXml.Child;
import com.ai.appframe2.set.FieldTypeSetXml.ChildFieldTypeSet;
import com.ai.appframe2.set.FieldTypeSetXml.ChildListDataSource;
import com.ai.appframe2.set.FieldTypeSetXml.DataType;
import com.ai.appframe2.set.FieldTypeSetXml.DefaultValue;
import com.ai.appframe2.set.FieldTypeSetXml.Field;
import com.ai.appframe2.set.FieldTypeSetXml.FieldList;
import com.ai.appframe2.set.FieldTypeSetXml.FieldTypeSet;
import com.ai.appframe2.set.FieldTypeSetXml.IDDataType;
import com.ai.appframe2.set.FieldTypeSetXml.ListDataSource;
import com.ai.appframe2.set.FieldTypeSetXml.ListParameter;
import com.ai.appframe2.set.FieldTypeSetXml.Op;
import com.ai.appframe2.set.FieldTypeSetXml.OpList;
import com.ai.appframe2.set.FieldTypeSetXml.OpParameter;
import com.ai.appframe2.set.FieldTypeSetXml.ROOTINFO;
import com.ai.appframe2.set.TypeCollection.TypeCollection;
import com.ai.appframe2.util.FileUtils;
import com.ai.appframe2.util.ResourceLoader;
import com.ai.appframe2.util.charset.CharsetFactory;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.borland.xml.toolkit.Outputter;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Field and operator arrays stay null until loaded, added or assigned; the add, remove and set
 * methods build a new array from an ArrayList copy instead of changing it in place, so an array
 * obtained earlier from getFieldList keeps its old contents after those edits.
 */
public class FieldTypeSetDBImpl
		implements FieldTypeSetDB
{
	private static transient Log	log					= LogFactory
																.getLog(FieldTypeSetDBImpl.class);

	/**
	 * Fields in ascending display sequence after loading, or null when the set has none; the
	 * name-based lookups and edits below compare names ignoring case.
	 */
	private FieldTypeDB			fieldArray[]		= null;
	/**
	 * Operators in XML order after loading, or null when the set has none; the name-based lookups
	 * and edits compare names ignoring case.
	 */
	private OperatorDB 				operatorList[]		= null;
	/**
	 * The set element of the loaded document; convertXmlObjToFieldArray and convertXmlObjToOpArray
	 * read its BO name, act BO name and i18n resource, so it has to be assigned before they run.
	 */
	private FieldTypeSet			fieldTypeSet		= null;
	/**
	 * Root XML object kept after loading so saveToFile can write the edited state back into it;
	 * saveToFile dereferences it without a null check.
	 */
	private ROOTINFO			rootInfo			= null;
	/**
	 * Where the set came from: an absolute path for file loading, the URL's file part for runtime
	 * loading, or the no-file message for stream loading; saveToFile writes to this value.
	 */
	private String				m_fileName			= "";
	/**
	 * Prefix of the set name before its last dot, combined with name by getFullName and refresh.
	 */
	private String				packageName = "";
	private String				boName				= "";
	private String				name				= "";
	private String				mainField			= "";
	private String				title				= "";
	private String				i18nRes = null;
	private String				actBOName			= "";
	/**
	 * Distinct act BO names collected from the fields during loading; later field edits do not
	 * recompute it, so getActBOCount reflects the state at load time.
	 */
	private String[]	actBONames			= null;
	/**
	 * Maps each child set name to a two-element ArrayList: index 0 holds the condition text and
	 * index 1 the extend flag as text, with a blank flag stored as "false"; saveToFile,
	 * getChildSetCondition and getIsChildExtend read these two positions.
	 */
	Hashtable							childFieldSet		= new Hashtable();

	/**
	 * Localized text used in place of a file name for sets built from a stream, which has no path.
	 */
	private String				m_noFileName		= AppframeLocaleFactory
																.getResource(
																		"com.ai.appframe2.set.FieldTypeSetDBImpl.no_file");

	// 是否直接从InputStream反序列化set，否则按默认字符集读取
	private static boolean READ_SET_BY_INPUTSTREAM = false ;

	/**
	 * Only a config value equal to "true" ignoring case turns the flag on; any Throwable from the
	 * config lookup is logged and the flag stays false.
	 */
	static
	{
		// 初始化当前的运行模式
		try
		{
			String strReadSetByInputStream = AIConfigManager
					.getConfigItem("READ_SET_BY_INPUTSTREAM");
			if (!StringUtils.isBlank(strReadSetByInputStream)
					&& strReadSetByInputStream.equalsIgnoreCase("true"))
			{
				READ_SET_BY_INPUTSTREAM = true;
			}
		}
		catch (Throwable ex)
		{
			log
					.error(
							AppframeLocaleFactory
									.getResource(
											"com.ai.appframe2.set.FieldTypeSetDBImpl.get_read_set_error"), ex);
			READ_SET_BY_INPUTSTREAM = false;
		}
	}

	/**
	 * 构造函数，根据set对应的inputstream构造对象
	 * 
	 * @param aSetName
	 * @param in
	 * @throws AIException
	 */
	public FieldTypeSetDBImpl(String aSetName,InputStream in) throws AIException
	{
		// getm_fileName returns this message for stream-loaded sets, since no path is known.
		m_fileName = this.m_noFileName;
		this.loadFormInputStream(aSetName,in);
	}

	
	/**
	 * 构造函数，根据set的名称和BO name构造Set对象
	 * 
	 * @param aSetName 
	 * @param aBOName 
	 */
	public FieldTypeSetDBImpl(String aSetName, String aBOName,boolean isRuntime) throws AIException
	{
		// Design-time loading resolves a path on disk through ResourceLoader; runtime loading
		// looks the set up on the class path instead.
		if (!isRuntime) {
			this.loadFormFile(aSetName, aBOName);
		}
		else {
			// 运行时通过classLoader加载set
			String tmpName = aSetName.replace('.', '/') + ".set";
			// Dots in the set name become slashes, so "com.x.EmpSet" is looked up as
			// "com/x/EmpSet.set" through the current thread's context class loader.
			URL url = Thread.currentThread().getContextClassLoader().getResource(tmpName);
			if (url == null)
			{
				// A missing resource ends construction with AIException rather than leaving an
				// empty set.
				throw new AIException(
						AppframeLocaleFactory
								.getResource(
										"com.ai.appframe2.set.FieldTypeSetDBImpl.no_set",
										new String[] {
											tmpName }));
			} else {
				log.info( 	AppframeLocaleFactory
										.getResource(
												"com.ai.appframe2.set.FieldTypeSetDBImpl.load_info",
												new String[] {
													tmpName,
													url.getFile()}) );
			}			
			
			// The resource is resolved again here; m_fileName keeps the URL's file part for the
			// debug message and getSinglem_fileName, and the stream goes through the same path as
			// the stream constructor.
			m_fileName = Thread.currentThread().getContextClassLoader().getResource(tmpName).getFile();
			loadFormInputStream(aSetName,Thread.currentThread().getContextClassLoader().getResourceAsStream(tmpName));
		}
		if (log.isDebugEnabled())
			log.debug(AppframeLocaleFactory.getResource("com.ai.appframe2.set.FieldTypeSetDBImpl.set_debug",new String[] { aSetName, m_fileName }));
	}

	/**
	 * 通过inputStream加载set对象
	 * @param aSetName
	 * @param in
	 * @return
	 * @throws AIException
	 */
	public boolean loadFormInputStream(String aSetName,InputStream in) throws AIException{
		// With the flag on, the raw stream is handed to the unmarshaller; otherwise it is decoded
		// with CharsetFactory's default charset, and any failure there is rethrown as AIException
		// wrapping the cause.
		if (READ_SET_BY_INPUTSTREAM)
		{
			rootInfo = ROOTINFO.unmarshal(in);
		}
		else
		{
			try
			{
				rootInfo = ROOTINFO.unmarshal(new InputStreamReader(in,CharsetFactory.getDefaultCharset()));
			}
			catch (Exception ex)
			{
				throw new AIException(ex.getMessage(),ex);
			}
		}
		
		// A document without a FieldTypeSet element is logged and rejected with AIException, so a
		// normal return always leaves rootInfo and fieldTypeSet non-null.
		if(rootInfo == null || rootInfo.getFieldTypeSet() == null) {
		  	String msg = AppframeLocaleFactory
					.getResource(
							"com.ai.appframe2.set.FieldTypeSetDBImpl.load_error",
							new String[] {
								aSetName });
		  log.error(msg);
		  throw new AIException(msg);
		} else {
			// fieldTypeSet is assigned before the conversions because they read its BO name, act
			// BO name and i18n resource.
			fieldTypeSet = rootInfo.getFieldTypeSet();
			try
			{
				// A conversion exception is only printed; the array it was building is not
				// assigned, so it keeps its earlier value (null for a new instance) and loading
				// carries on.
				fieldArray = convertXmlObjToFieldArray(fieldTypeSet.getFieldList());
				
				operatorList = convertXmlObjToOpArray(fieldTypeSet.getOpList());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Each child becomes a Hashtable entry keyed by its name. Entries go into the existing
			// map without clearing it, so a reload overwrites children of the same name and keeps
			// any others.
			ChildFieldTypeSet tmpChildSet = fieldTypeSet.getChildFieldTypeSet();
			if (tmpChildSet != null)
			{
				for (int i = 0; i < tmpChildSet.getChildCount(); i++)
				{
					ArrayList childContent = new ArrayList();
					childContent.add(tmpChildSet.getChild(i).getChildConditionText());
					if (tmpChildSet.getChild(i).getIsExtendText() != null && !tmpChildSet.getChild(i).getIsExtendText().equals(""))
					{
						childContent.add(tmpChildSet.getChild(i).getIsExtendText());
					}
					else
					{
						childContent.add("false");
					}
					childFieldSet.put(tmpChildSet.getChild(i).getChildNameText(), childContent);
				}
			}

			name = fieldTypeSet.getName();
			mainField = fieldTypeSet.getMainField();
			title = fieldTypeSet.getTitle();
			i18nRes = fieldTypeSet.getI18nRes();
			// The package is the part of aSetName before its last dot: "com.x.EmpSet" gives
			// "com.x", while a name with no dot, or whose only dot is the first character, gives
			// "".
			String strPackage = "";
			int iIndex = aSetName.lastIndexOf(".");
			if (iIndex > 0)
			{
				strPackage = aSetName.substring(0,iIndex);
			}
			packageName = strPackage;
			// Runs after fieldArray is built because getActBONames collects names from the fields;
			// when no field has an act BO, actBONames keeps its earlier value.
			List tmpList = getActBONames();
			if (tmpList != null && tmpList.size()>0)
			{
				actBONames = (String[]) tmpList.toArray(new String[0]);
			}
			boName = fieldTypeSet.getBOName();
			actBOName = fieldTypeSet.getActBOName();			
			return true;
		}		
	}
	
	/**
	 * Loads from a file resolved by ResourceLoader with the "set" suffix. The BO branch only reads
	 * the file into rootInfo and derives name, title and package from the BO name, without
	 * converting fields, operators or children; the set-name branch converts like
	 * loadFormInputStream and returns false only when nothing could be unmarshalled.
	 */
	public boolean loadFormFile(String aSetName, String aBOName)
	{
		/* 根据set的路径和boname加载FieldTypeSet */
		if (aSetName == "")
		{
			ResourceLoader rsLoader = new ResourceLoader("", "set");
			
			// In this branch the BO name, not the set name, decides which file is read.
			m_fileName = rsLoader.getAbsolutePath(aBOName, false);
			Reader reader=null;
			try{
				// Bytes that form valid UTF-8 are decoded as UTF-8 and anything else with the
				// platform default charset; a read failure is logged and leaves reader null.
				byte[] bytes=FileUtils.readFile(m_fileName);
				if(bytes!=null){
					if(Util.isValidUtf8(bytes,bytes.length))
						reader= new StringReader(new String(bytes,"UTF-8"));
					else
						reader= new StringReader(new String(bytes));
				}
			}catch(Exception e){
				log.error(
						AppframeLocaleFactory
								.getResource(
										"com.ai.appframe2.set.FieldTypeSetDBImpl.get_set_error",
										new String[] {aBOName }),
						e);
			}
			// With no document, a fresh ROOTINFO holding an empty FieldTypeSet is created so that
			// saveToFile has an object to fill.
			if (reader != null)
				rootInfo = ROOTINFO.unmarshal(reader);
			if (rootInfo == null)
			{
				rootInfo = new ROOTINFO();
				fieldTypeSet = new FieldTypeSet();
				rootInfo.setFieldTypeSet(fieldTypeSet);
			}
			// Splits the BO name at its last dot: "com.x.Emp" gives package "com.x", name "Emp"
			// and title "Emp_Title"; "Emp" gives package "" because lastIndexOf returns -1 and
			// substring from 0 keeps the whole name.
			String strSingleBOName = "";
			String strBOPackage = "";
			if (!aBOName.equals(""))
			{
				int iIndex = aBOName.lastIndexOf(".");
				if (iIndex > 0)
				{
					strBOPackage = aBOName.substring(0,iIndex);
				}
				strSingleBOName = aBOName.substring(iIndex + 1,aBOName.length());
			}
			name = strSingleBOName;
			title = strSingleBOName + "_Title";
			packageName = strBOPackage;
			boName = aBOName;
			actBOName = "";
			return true;
		}
		else
		{
			ResourceLoader rsLoader = new ResourceLoader("", "set");
			
			// In this branch the set name decides which file is read.
			m_fileName = rsLoader.getAbsolutePath(aSetName, false);
		
			Reader reader=null;
			
			try{
				// Same UTF-8 choice as above, but without a null check on bytes; a missing file
				// raises inside the try, is logged, and leaves reader null.
				byte[] bytes=FileUtils.readFile(m_fileName);
				if(Util.isValidUtf8(bytes,bytes.length))
					reader= new StringReader(new String(bytes,"UTF-8"));
				else
					reader= new StringReader(new String(bytes));
			}catch(Exception e)
			{
				log.error("Get set " + aSetName + " error : "+e.getMessage());
			}
			rootInfo = ROOTINFO.unmarshal(reader);
			// No readable set: header values fall back to defaults derived from the set name, the
			// arrays are cleared, and false tells the caller the file was not loaded.
			if (rootInfo == null)
			{
				rootInfo = new ROOTINFO();
				fieldTypeSet = new FieldTypeSet();
				rootInfo.setFieldTypeSet(fieldTypeSet);
				String strPackage = "";
				int iIndex = aSetName.lastIndexOf(".");
				if (iIndex > 0)
				{
					strPackage = aSetName.substring(0,iIndex);
				}
				// The short name is the text after the last dot, so "com.x.EmpSet" gives name
				// "EmpSet" and title "EmpSet_Title"; a name without a dot is used whole.
				String strSingleSetName = aSetName.substring(aSetName.lastIndexOf(".") + 1,aSetName.length());
				name = strSingleSetName;
				boName = aBOName;
				title = strSingleSetName + "_Title";
				packageName = strPackage;
				fieldArray = null;
				operatorList = null;
				mainField = "";
				actBOName = "";
				i18nRes = null;
				return false;
			}
			else
			{
				fieldTypeSet = rootInfo.getFieldTypeSet();

				// A parsed document without a FieldTypeSet element takes the same defaults as an
				// unreadable file, but rootInfo is kept and the method still returns true.
				if (fieldTypeSet != null)
				{
					try
					{
						// Same conversion, child copying and header copying as in
						// loadFormInputStream, including the requirement that fieldArray exists
						// before getActBONames runs.
						fieldArray = convertXmlObjToFieldArray(fieldTypeSet.getFieldList());
						
						operatorList = convertXmlObjToOpArray(fieldTypeSet.getOpList());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					ChildFieldTypeSet tmpChildSet = fieldTypeSet.getChildFieldTypeSet();
					if (tmpChildSet != null)
					{
						for (int i = 0; i < tmpChildSet.getChildCount(); i++)
						{
							ArrayList childContent = new ArrayList();
							childContent.add(tmpChildSet.getChild(i).getChildConditionText());
							if (tmpChildSet.getChild(i).getIsExtendText() != null && !tmpChildSet.getChild(i).getIsExtendText().equals(""))
							{
								childContent.add(tmpChildSet.getChild(i).getIsExtendText());
							}
							else
							{
								childContent.add("false");
							}
							childFieldSet.put(tmpChildSet.getChild(i).getChildNameText(), childContent);
						}
					}
					name = fieldTypeSet.getName();
					mainField = fieldTypeSet.getMainField();
					title = fieldTypeSet.getTitle();
					i18nRes = fieldTypeSet.getI18nRes();
					String strPackage = "";
					int iIndex = aSetName.lastIndexOf(".");
					if (iIndex > 0)
					{
						strPackage = aSetName.substring(0,iIndex);
					}
					packageName = strPackage;
					List tmpList = getActBONames();
					if (tmpList != null && tmpList.size()>0)
					{
						actBONames = (String[]) tmpList.toArray(new String[0]);
					}
					boName = fieldTypeSet.getBOName();
					actBOName = fieldTypeSet.getActBOName();					
				}
				else
				{
					String strPackage = "";
					int iIndex = aSetName.lastIndexOf(".");
					if (iIndex > 0)
					{
						strPackage = aSetName.substring(0,iIndex);
					}
					String strSingleSetName = aSetName.substring(aSetName.lastIndexOf(".") + 1,aSetName.length());
					name = strSingleSetName;
					boName = aBOName;
					title = strSingleSetName + "_Title";
					packageName = strPackage;
					fieldArray = null;
					operatorList = null;
					mainField = "";
					actBOName = "";
					i18nRes = null;
				}
				return true;
			}
		}
	}

	/** 添加一个FieldType对象,在Field对象的name不相同的条件下，可以添加成功 */
	public boolean addField(FieldTypeDB aField)
	{
		// Works on a copy so fieldArray is replaced only when the add succeeds.
		ArrayList tmpList = null;
		if (this.fieldArray != null)
		{
			tmpList = new ArrayList(Arrays.asList(this.fieldArray));
		}
		else
		{
			tmpList = new ArrayList();
		}
		// A name already present ignoring case is refused, so adding "EMP_ID" to a set holding
		// "emp_id" returns false and changes nothing.
		boolean aFlag = true;
		if (this.fieldArray != null)
		{
			for (int i = 0; i < this.fieldArray.length; i++)
			{
				if (this.fieldArray[i].getName().equalsIgnoreCase(aField.getName()))
				{
					aFlag = false;
					break;
				}
			}
		}
		if (aFlag == true)
		{
			tmpList.add(aField);
			// On success fieldArray becomes a new array one element longer, with the new field
			// last; it is not re-sorted by display sequence.
			this.fieldArray = (FieldTypeDB[]) tmpList.toArray(new FieldTypeDB[0]);
			return true;
		}
		else
		{
			return false;
		}
	}

	/** 根据FieldType对象删除FieldList中的FieldType对象 */
	public boolean removeField(FieldTypeDB aField)
	{
		if ((this.fieldArray == null) || (this.fieldArray.length == 0))
			return false;
		try
		{
			ArrayList tmpList = new ArrayList(Arrays.asList(this.fieldArray));
			// List.remove matches by equals; a field that is not found still leads to true, with
			// fieldArray replaced by an unchanged copy. False comes only from a null or empty
			// array.
			tmpList.remove(aField);
			this.fieldArray = (FieldTypeDB[]) tmpList.toArray(new FieldTypeDB[0]);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/** 根据FieldType的名称删除FieldList中的FieldType对象 */
	public boolean removeField(String aFieldName)
	{
		if ((this.fieldArray == null) || (this.fieldArray.length == 0))
			return false;
		try
		{
			ArrayList tmpList = new ArrayList(Arrays.asList(this.fieldArray));
			// Removes only the first name matched ignoring case; index i fits the copy because the
			// copy is untouched until that remove. No match still returns true.
			for (int i = 0; i < this.fieldArray.length; i++)
			{
				if (this.fieldArray[i].getName().equalsIgnoreCase(aFieldName))
				{
					tmpList.remove(i);
					break;
				}
			}
			this.fieldArray = (FieldTypeDB[]) tmpList.toArray(new FieldTypeDB[0]);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/** 根据FieldType的位置删除FieldList中的FieldType对象 */
	public boolean removeField(int aIndex)
	{
		if ((this.fieldArray == null) || (this.fieldArray.length == 0))
			return false;
		try
		{
			ArrayList tmpList = new ArrayList(Arrays.asList(this.fieldArray));
			// An index outside 0 to length-1 throws IndexOutOfBoundsException, which the catch
			// turns into false.
			tmpList.remove(aIndex);
			this.fieldArray = (FieldTypeDB[]) tmpList.toArray(new FieldTypeDB[0]);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/** 清空FieldList对象 */
	public boolean removeFieldList()
	{
		if ((this.fieldArray == null) || (this.fieldArray.length == 0))
			return false;
		try
		{
			// Returns false when already null or empty; otherwise fieldArray becomes a zero-length
			// array rather than null, so getFieldCount gives 0 and convertFieldArrayToXmlObj
			// yields null for it.
			ArrayList tmpList = new ArrayList(Arrays.asList(this.fieldArray));
			tmpList.clear();
			this.fieldArray = (FieldTypeDB[]) tmpList.toArray(new FieldTypeDB[0]);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/** 根据FieldType的位置修改FieldType对象 */
	public boolean setField(int aIndex, FieldTypeDB aField)
	{
		if ((this.fieldArray == null) || (this.fieldArray.length == 0))
			return false;
		// There is no try block here, so an out-of-range index throws IndexOutOfBoundsException to
		// the caller instead of returning false.
		ArrayList tmpList = new ArrayList(Arrays.asList(this.fieldArray));
		tmpList.set(aIndex, aField);
		this.fieldArray = (FieldTypeDB[]) tmpList.toArray(new FieldTypeDB[0]);
		return true;
	}

	// 支持改变字段名称，aOldFieldName为空时按aField的名称查找
	public boolean setField(FieldTypeDB aField, boolean isCreate, String aOldFieldName)
	{
		// With no fields there is nothing to replace, so isCreate alone decides between adding
		// through addField and returning false.
		if ((this.fieldArray == null) || (this.fieldArray.length == 0))
		{
			if (isCreate)
			{
				return addField(aField);
			}
			else
			{
				return false;
			}
		}
		int tmpIndex = -1;
		String strOldName = "";
		// An empty aOldFieldName means match by aField's own name; otherwise the old name is
		// matched, which permits renaming: passing a field named "B" with old name "A" replaces
		// field "A" in place. aOldFieldName must be non-null here because equals is called on it.
		for (int i = 0; i < this.fieldArray.length; i++)
		{
			if(aOldFieldName.equals("")){
				strOldName = aField.getName();
			}else{
				strOldName = aOldFieldName;
			}
			if (this.fieldArray[i].getName().equalsIgnoreCase(strOldName))
			{
				System.out.println("this.fieldArray[i].getName()="+this.fieldArray[i].getName()+"and aField.getName():"+aField.getName());
				tmpIndex = i;
				break;
			}
		}
		if (tmpIndex >= 0)
		{
			try
			{
				ArrayList tmpList = new ArrayList(Arrays.asList(this.fieldArray));
				// The replacement keeps the matched position, so field order is unchanged, and the
				// new name is not checked against the other fields.
				tmpList.set(tmpIndex, aField);
				this.fieldArray = (FieldTypeDB[]) tmpList.toArray(new FieldTypeDB[0]);
				return true;
			}
			catch (Exception e)
			{
				return false;
			}
		}
		else
		{
			// Not found: with isCreate the field is added through addField, which still refuses a
			// name already present.
			if (isCreate)
			{
				return addField(aField);
			}
			else
			{
				return false;
			}
		}
	}

	public boolean setFieldList(FieldTypeDB[] aFL)
	{
		// Stores the caller's array itself, so later changes to that array show in this set; no
		// sorting or duplicate check is applied.
		this.fieldArray = aFL;
		return true;
	}

	/** 添加一个Operator对象 */
	public boolean addOperator(OperatorDB aOperator)
	{
		// Same copy-then-replace pattern as addField: an operator whose name is already present
		// ignoring case is refused and false returned.
		ArrayList tmpList = null;
		if (this.operatorList != null)
		{
			tmpList = new ArrayList(Arrays.asList(this.operatorList));
		}
		else
		{
			tmpList = new ArrayList();
		}
		boolean aFlag = true;
		if (this.operatorList != null)
		{
			for (int i = 0; i < this.operatorList.length; i++)
			{
				if (this.operatorList[i].getName().equalsIgnoreCase(aOperator.getName()))
				{
					aFlag = false;
					break;
				}
			}
		}
		if (aFlag == true)
		{
			tmpList.add(aOperator);
			this.operatorList = (OperatorDB[]) tmpList.toArray(new OperatorDB[0]);
			return true;
		}
		else
		{
			return false;
		}
	}
	

	/** 根据Operator对象删除OpList中的Operator对象 */
	public boolean removeOperator(OperatorDB aOp)
	{
		if ((this.operatorList == null) || (this.operatorList.length == 0))
			return false;
		try
		{
			ArrayList tmpList = new ArrayList(Arrays.asList(this.operatorList));
			// Matches by equals; an operator that is not found still yields true with an unchanged
			// copy.
			tmpList.remove(aOp);
			this.operatorList = (OperatorDB[]) tmpList.toArray(new OperatorDB[0]);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/** 根据Operator名称删除OpList中的Operator对象 */
	public boolean removeOperator(String aOpName)
	{
		if ((this.operatorList == null) || (this.operatorList.length == 0))
			return false;
		// No try block here; only the first name match ignoring case is removed, and a call
		// without a match still returns true.
		ArrayList tmpList = new ArrayList(Arrays.asList(this.operatorList));
		for (int i = 0; i < this.operatorList.length; i++)
		{
			if (this.operatorList[i].getName().equalsIgnoreCase(aOpName))
			{
				tmpList.remove(i);
				break;
			}
		}
		this.operatorList = (OperatorDB[]) tmpList.toArray(new OperatorDB[0]);
		return true;
	}

	/** 根据Operator的位置删除OpList中的Operator对象 */
	public boolean removeOperator(int aIndex)
	{
		try
		{
			if ((this.operatorList == null) || (this.operatorList.length == 0))
				return false;
			// An index outside the array throws IndexOutOfBoundsException, caught below to return
			// false.
			ArrayList tmpList = new ArrayList(Arrays.asList(this.operatorList));
			tmpList.remove(aIndex);
			this.operatorList = (OperatorDB[]) tmpList.toArray(new OperatorDB[0]);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/** 清空removeOperatorList对象 */
	public boolean removeOperatorList()
	{
		try
		{
			if ((this.operatorList == null) || (this.operatorList.length == 0))
				return false;
			// Leaves a zero-length array rather than null, so convertOpArrayToXmlObj returns null
			// for it on save.
			ArrayList tmpList = new ArrayList(Arrays.asList(this.operatorList));
			tmpList.clear();
			this.operatorList = (OperatorDB[]) tmpList.toArray(new OperatorDB[0]);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/** 给OperatorList赋值 */
	public boolean setOperatorList(OperatorDB[] aOPL)
	{
		// Stores the caller's array itself, with no duplicate check.
		this.operatorList = aOPL;
		return true;
	}

	/** 设置operator对象 */
	public boolean setOperator(OperatorDB aOP, boolean isCreate)
	{
		if ((this.operatorList == null) || (this.operatorList.length == 0))
		{
			if (isCreate)
			{
				return addOperator(aOP);
			}
			else
			{
				return false;
			}
		}
		// Operators are matched by aOP's own name only, so unlike setField there is no way to
		// rename through this method.
		int tmpIndex = -1;
		for (int i = 0; i < this.operatorList.length; i++)
		{
			if (this.operatorList[i].getName().equalsIgnoreCase(aOP.getName()))
			{
				tmpIndex = i;
				break;
			}
		}
		if (tmpIndex >= 0)
		{
			ArrayList tmpList = new ArrayList(Arrays.asList(this.operatorList));
			tmpList.set(tmpIndex, aOP);
			this.operatorList = (OperatorDB[]) tmpList.toArray(new OperatorDB[0]);
			return true;
		}
		else
		{
			if (isCreate)
			{
				return addOperator(aOP);
			}
			else
			{
				return false;
			}
		}
	}

	/** 根据位置设置OperatorList中的operator对象 */
	public boolean setOperator(int aIndex, OperatorDB aOP)
	{
		try
		{
			if ((this.operatorList == null) || (this.operatorList.length == 0))
				return false;
			// An out-of-range index is caught and reported as false, unlike setField with an
			// index, which lets the exception through.
			ArrayList tmpList = new ArrayList(Arrays.asList(this.operatorList));
			tmpList.set(aIndex, aOP);
			this.operatorList = (OperatorDB[]) tmpList.toArray(new OperatorDB[0]);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/** 将Field对象保存成set文件 */
	public boolean saveToFile()
	{
		// Rebuilds the XML from the in-memory arrays, child map and header values, then writes the
		// file; rootInfo is non-null after any constructor that returned.
		System.out.println("Start marshal File");
		FieldList tmpList = convertFieldArrayToXmlObj(this.fieldArray);
		OpList tmpOp = convertOpArrayToXmlObj(this.operatorList);
		Child tmpChild = null;
		ChildFieldTypeSet tmpChildSet = new ChildFieldTypeSet();
		System.out.println("this.childFieldSet.length="+this.childFieldSet.size());
		// Child entries come out in Hashtable enumeration order, which need not match the order
		// they were loaded in; index 0 of each list becomes the condition and index 1 the extend
		// text.
		Enumeration tmpObj1= this.childFieldSet.keys();
		Object tmpObj=null;
		while(tmpObj1.hasMoreElements()){
			tmpObj=tmpObj1.nextElement();
			if (tmpObj != null)
			{
				tmpChild = new Child();
				tmpChild.setChildNameText(tmpObj.toString());
				System.out.println("ChildName(1).toString():"+tmpObj.toString());
				if((this.childFieldSet.get(tmpObj.toString()) != null)&&this.childFieldSet.get(tmpObj.toString()) != null){
					tmpChild.setChildConditionText(((ArrayList)this.childFieldSet.get(tmpObj.toString())).get(0).toString());
					tmpChild.setIsExtendText(((ArrayList)this.childFieldSet.get(tmpObj.toString())).get(1).toString());
				}						
				tmpChildSet.addChild(tmpChild);
			}			
		}
		// A new ChildFieldTypeSet replaces the old one, so children removed from childFieldSet
		// also disappear from the written file.
		rootInfo.getFieldTypeSet().setChildFieldTypeSet(tmpChildSet);
		rootInfo.getFieldTypeSet().setFieldList(tmpList);
		rootInfo.getFieldTypeSet().setOpList(tmpOp);
		rootInfo.getFieldTypeSet().setName(this.name);
		rootInfo.getFieldTypeSet().setMainField(this.mainField);
		rootInfo.getFieldTypeSet().setTitle(this.title);
		rootInfo.getFieldTypeSet().setActBOName(this.actBOName);
		rootInfo.getFieldTypeSet().setI18nRes(this.i18nRes);
		System.out.println("fun()->this.savetoFile()***********************this.boName="+this.boName);
		rootInfo.getFieldTypeSet().setBOName(this.boName);
		rootInfo.getFieldTypeSet().setPackage(packageName);
		try
		{
			// Output uses two-space indentation and UTF-8, matching the byte encoding used when
			// the file is written below.
			Outputter outP = new Outputter("  ","UTF-8");
			System.out.println("this.m_fileName="+this.m_fileName);
			// Parent directories are created only when the path contains a backslash; a path with
			// only forward slashes skips this step.
			if (m_fileName.lastIndexOf("\\")!=-1)
			{
				String tmpPath=m_fileName.substring(0,m_fileName.lastIndexOf("\\"));
				System.out.println("tmpPath="+tmpPath);
				File tmpFile=new File(tmpPath);
				if(!tmpFile.isDirectory()){
					tmpFile.mkdirs();
				}
			}
			System.out.println("End Create Directory");
			// Marshalling into a StringWriter first means the file is written in one call with the
			// whole UTF-8 byte array, and nothing is written if marshalling throws.
			StringWriter writer=new StringWriter();
			rootInfo.marshal(writer, outP);
			
			FileUtils.writeFile(this.m_fileName,writer.getBuffer().toString().getBytes("UTF-8"));
			System.out.println("End marshal File");
		}
		catch (Exception e)
		{
			// Any failure while creating directories, marshalling or writing is printed and
			// reported as false.
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/** 将Field对象保存成数据库文件 */
	public boolean saveToDB()
	{
		return true;
	}

	/** 将FieldTypeDB数组转换成FildList对象 */
	public FieldList convertFieldArrayToXmlObj(FieldTypeDB[] aFieldArray)
	{
		// A null or empty array gives null rather than an empty FieldList, so saveToFile then
		// stores no field list.
		if ((aFieldArray == null) || (aFieldArray.length == 0))
			return null;
		FieldList tmpList = new FieldList();
		Field tmpField;
		ListDataSource tmpLS;
		ListParameter tmpLsp;
		com.ai.appframe2.set.FieldTypeSetXml.EditType tmpEditType;
		DataType tmpDataType;
		IDDataType tmpIDDataType;
		DefaultValue tmpDf;
		ChildListDataSource tmpChildLS;
		for (int i = 0; i < aFieldArray.length; i++)
		{
			tmpField = new Field();
			tmpField.setBOAttrNameText(aFieldArray[i].getBOAttrName());
			tmpField.setBODisplayAttrNameText(aFieldArray[i].getBODisplayAttrName());
			tmpField.setNameText(aFieldArray[i].getName());
			tmpField.setLinkOpName(aFieldArray[i].getLinkOpName());
			tmpField.setIDText(aFieldArray[i].getId());
			// One ActBO element is written per act BO name, with its attribute looked up on the
			// field by that name.
			for (int m = 0; m < aFieldArray[i].getActBOCount(); m++)
			{
				ActBO tmpAct = new ActBO();
				String strActBOName = aFieldArray[i].getActBOName(m);
				tmpAct.setName(strActBOName);
				tmpAct.setAttr(aFieldArray[i].getActBOAttrName(strActBOName));
				tmpField.addActBO(tmpAct);
			}
			// Display sequence and the three visibility flags are written as text such as "true"
			// and "false", while the null, primary-key and enabled flags below use "Y" and "N";
			// convertXmlObjToFieldArray reads each back in the same form.
			tmpField.setDisplaySeq(Integer.toString(aFieldArray[i].getDisplaySeq()));
			tmpField.setFormVisible(aFieldArray[i].isFormVisible() + "");
			tmpField.setGridVisible(aFieldArray[i].isGridVisible() + "");
			tmpField.setNewFormVisible(aFieldArray[i].isNewFormVisible() + "");

			tmpField.setAuthorityText(aFieldArray[i].getAuthority());
			if (aFieldArray[i].getIsNull())
			{
				tmpField.setIsNullText("Y");
			}
			else
			{
				tmpField.setIsNullText("N");
			}
			if (aFieldArray[i].getIsPk())
			{
				tmpField.setIsPkText("Y");
			}
			else
			{
				tmpField.setIsPkText("N");
			}
			if (aFieldArray[i].getIsEnabled())
			{
				tmpField.setIsEnabled("Y");
			}
			else
			{
				tmpField.setIsEnabled("N");
			}
			if (aFieldArray[i].getListDataSource() != null)
			{
				tmpLS = new ListDataSource();
				tmpLS.setLSName(aFieldArray[i].getListDataSource().getName());
				tmpLS.setAttrName(aFieldArray[i].getListDataSource().getDisAttrName());
				// Type and hasNull go out as the text of an int and a boolean, and parameters are
				// written in index order with name, type, value and remark.
				tmpLS.setType(aFieldArray[i].getListDataSource().getType() + "");
				tmpLS.setHasNull(aFieldArray[i].getListDataSource().hasNull()+"");
				tmpLS.setNullID(aFieldArray[i].getListDataSource().getNullID());
				if (aFieldArray[i].getListDataSource().getIsDynamic())
				{
					tmpLS.setIsDynamic("Y");
				}
				else
				{
					tmpLS.setIsDynamic("N");
				}
				System.out.println("aFieldArray[i].getListDataParaCoutn="+aFieldArray[i].getListDataSource().getParaCount());
				for (int j = 0; j < aFieldArray[i].getListDataSource().getParaCount(); j++)
				{
					System.out.println("aFieldArray[i].getListDataParaType(j)="+aFieldArray[i].getListDataSource().getParaType(j));
					tmpLsp = new ListParameter();
					tmpLsp.setLSPName(aFieldArray[i].getListDataSource().getParaName(j));
					tmpLsp.setLSPType(aFieldArray[i].getListDataSource().getParaType(j));
					tmpLsp.setLSPValue(aFieldArray[i].getListDataSource().getParaValue(j));
					tmpLsp.setLSPRemark(aFieldArray[i].getListDataSource().getParaRemark(j));
					tmpLS.addListParameter(tmpLsp);
				}
				tmpField.setListDataSource(tmpLS);
			}
			if (aFieldArray[i].getChildListSource()!=null)
			{
				tmpChildLS = new ChildListDataSource();
				// The child list source writes only name, display attribute, dynamic flag and
				// parameters, the same parts convertXmlObjToFieldArray reads back for it.
				tmpChildLS.setLSName(aFieldArray[i].getChildListSource().getName());
				tmpChildLS.setAttrName(aFieldArray[i].getChildListSource().getDisAttrName());
				if (aFieldArray[i].getChildListSource().getIsDynamic())
				{
					tmpChildLS.setIsDynamic("Y");
				}
				else
				{
					tmpChildLS.setIsDynamic("N");
				}
				System.out.println("aFieldArray[i].getListDataParaCoutn="+aFieldArray[i].getChildListSource().getParaCount());
				for (int j = 0; j < aFieldArray[i].getChildListSource().getParaCount(); j++)
				{
					System.out.println("aFieldArray[i].getListDataParaType(j)="+aFieldArray[i].getChildListSource().getParaType(j));
					tmpLsp = new ListParameter();
					tmpLsp.setLSPName(aFieldArray[i].getChildListSource().getParaName(j));
					tmpLsp.setLSPType(aFieldArray[i].getChildListSource().getParaType(j));
					tmpLsp.setLSPValue(aFieldArray[i].getChildListSource().getParaValue(j));
					tmpLsp.setLSPRemark(aFieldArray[i].getChildListSource().getParaRemark(j));
					tmpChildLS.addListParameter(tmpLsp);
				}
				tmpField.setChildListDataSource(tmpChildLS);
			}
			// The title is written from getOrignialTitle, not getTitle.
			tmpField.setTitleText(aFieldArray[i].getOrignialTitle());
			if (aFieldArray[i].getDataType() != null)
			{
				tmpDataType = new DataType();
				tmpDataType.setText(aFieldArray[i].getDataType().getName());
				tmpDataType.setMaxLength(aFieldArray[i].getDataType().getMaxLength());
				tmpDataType.setDecimal(aFieldArray[i].getDataType().getDecimal());
				tmpField.setDataType(tmpDataType);
			}
			if (aFieldArray[i].getIDDataType() != null)
			{
				tmpIDDataType = new IDDataType();
				tmpIDDataType.setText(aFieldArray[i].getIDDataType().getName());
				tmpIDDataType.setMaxLength(aFieldArray[i].getIDDataType().getMaxLength());
				tmpIDDataType.setDecimal(aFieldArray[i].getIDDataType().getDecimal());
				tmpField.setIDDataType(tmpIDDataType);
			}

			if (aFieldArray[i].getDefaultEditType() != null)
			{
				tmpEditType = new com.ai.appframe2.set.FieldTypeSetXml.EditType();
				tmpEditType.setText(aFieldArray[i].getDefaultEditType().getName());
				tmpEditType.setCheckValue(aFieldArray[i].getDefaultEditType().getCheckValue());
				tmpEditType.setUnCheckValue(aFieldArray[i].getDefaultEditType().getUnCheckValue());
				tmpField.setEditType(tmpEditType);
			}

			// A DefaultValue element is written only when the field has a default id; without one,
			// the default value text is not written.
			if ((aFieldArray[i].getDefaultId() != null) && (aFieldArray[i].getDefaultId() != ""))
			{
				tmpDf = new DefaultValue();
				tmpDf.setID(aFieldArray[i].getDefaultId());
				tmpDf.setText(aFieldArray[i].getDefaultValue());
				tmpField.setDefaultValue(tmpDf);
			}

			tmpList.addField(tmpField);
		}
		return tmpList;
	}

	/** 将FieldTypeDB数组按显示顺序排序 */
	public void sortFieldArray(FieldTypeDB[] aFieldArray)
	{
		// Sorts the given array in place by ascending display sequence: for each position i, any
		// later element with a smaller sequence is swapped into i. Example [30,10,20]: at i=0 the
		// 10 is swapped in giving [10,30,20]; at i=1 the 20 is swapped in giving [10,20,30]. The
		// swaps can change the order of fields with equal sequences.
		int j = 0;
		int i = 0;
		int iSeq = 0;
		int iSeq2 = 0;
		int iCompareTimes=0;
		FieldTypeDB[] tmpFieldArray =aFieldArray;
		for (i = 0; i < tmpFieldArray.length; i++)
		{
			for (j = i; j < tmpFieldArray.length; j++)
			{
				iSeq = tmpFieldArray[i].getDisplaySeq();
				iSeq2 = tmpFieldArray[j].getDisplaySeq();
				if (iSeq2 < iSeq)
				{
					FieldTypeDB tmpSwap = tmpFieldArray[j];
					tmpFieldArray[j] = tmpFieldArray[i];
					tmpFieldArray[i] = tmpSwap;
				}
				iCompareTimes++;
			}
		}
	}

	/** 将FiledList对象转换成FieldTypeDB数组 */
	public FieldTypeDB[] convertXmlObjToFieldArray(FieldList aFieldList)
	{
		// Returns null for a missing list; reads this.fieldTypeSet, so that field must be set
		// before the call.
		if (aFieldList == null)
			return null;
		ArrayList tmpList = new ArrayList();
		FieldTypeDBImpl tmpFieldDB = null;
		DataTypeDBImpl tmpDataType;
		EditTypeDBImpl tmpEditType;
		ListDataSourceDBImpl tmpLS;
		for (int i = 0; i < aFieldList.getFieldCount(); i++)
		{
			// Each field takes the set's i18n resource and BO name, plus an id number of "C" and
			// its XML position ("C0", "C1" and so on), given before sorting, so these ids follow
			// file order rather than display order.
			tmpFieldDB = new FieldTypeDBImpl(this.fieldTypeSet.getI18nRes());
			tmpFieldDB.setIdNumber("C" + i);
			tmpFieldDB.setBOName(this.fieldTypeSet.getBOName());
			tmpFieldDB.setBOAttrName(aFieldList.getField(i).getBOAttrNameText());
			tmpFieldDB.setBODisplayAttrName(aFieldList.getField(i).getBODisplayAttrNameText());
			tmpFieldDB.setAuthority(aFieldList.getField(i).getAuthorityText());
			// A single act BO attribute on the field is paired with the set-level act BO name;
			// explicit ActBO elements are then merged in through setActBO.
			if ((aFieldList.getField(i).getActBOAttrName() != null) && !aFieldList.getField(i).getActBOAttrName().equals(""))
			{
				ActBODBImpl tmpAct = new ActBODBImpl();
				tmpAct.setName(this.fieldTypeSet.getActBOName());
				tmpAct.setAttr(aFieldList.getField(i).getActBOAttrName());
				tmpFieldDB.addActBO(tmpAct);
			}
			for (int m = 0; m < aFieldList.getField(i).getActBOCount(); m++)
			{
				if (aFieldList.getField(i).getActBO(m) != null)
				{
					ActBODBImpl tmpAct = new ActBODBImpl();
					tmpAct.setName(aFieldList.getField(i).getActBO(m).getName());
					tmpAct.setAttr(aFieldList.getField(i).getActBO(m).getAttr());
					tmpFieldDB.setActBO(tmpAct, "", true);
				}

			}

			// Display sequence defaults to 100 and is clamped: "250" becomes 100, "-5" becomes
			// -100, and text that is not an integer is printed and leaves 100.
			int iSeq = 100;
			if (aFieldList.getField(i).getDisplaySeq() != null)
			{
				try
				{
					iSeq = Integer.parseInt(aFieldList.getField(i).getDisplaySeq());
					if (iSeq < 0)
					{
						iSeq = -100;
					}
					if (iSeq > 100)
					{
						iSeq = 100;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			tmpFieldDB.setDisplaySeq(iSeq);
			// Only the text "false" in any case hides a view; missing or other text leaves the
			// setter uncalled.
			if ((aFieldList.getField(i).getFormVisible() != null) && aFieldList.getField(i).getFormVisible().equalsIgnoreCase("false"))
				tmpFieldDB.setFormVisible(false);

			if ((aFieldList.getField(i).getGridVisible() != null) && aFieldList.getField(i).getGridVisible().equalsIgnoreCase("false"))
				tmpFieldDB.setGridVisible(false);

			if ((aFieldList.getField(i).getNewFormVisible() != null) && aFieldList.getField(i).getNewFormVisible().equalsIgnoreCase("false"))
				tmpFieldDB.setNewFormVisible(false);

			tmpDataType = null;
			if (aFieldList.getField(i).getDataType() != null)
			{
				tmpDataType = new DataTypeDBImpl(aFieldList.getField(i).getDataTypeText(), aFieldList.getField(i).getDataType().getMaxLength(), aFieldList
						.getField(i).getDataType().getDecimal());
				// With no Java type in the XML, the first TypeCollection entry whose text equals
				// the data type name ignoring case supplies it; no match leaves it unset.
				if ((aFieldList.getField(i).getDataType().getJavaDataType() != null) && !aFieldList.getField(i).getDataType().getJavaDataType().equals(""))
				{
					tmpDataType.setJavaDataType(aFieldList.getField(i).getDataType().getJavaDataType());
				}
				else
				{
					TypeCollection typeColl = FieldTypeSetDBFactory.getTypeCollection(true);
					if ((typeColl != null) && (typeColl.getDataTypes() != null))
					{
						for (int iTypeNum = 0; iTypeNum < typeColl.getDataTypes().getDTypeCount(); iTypeNum++)
						{
							if ((typeColl.getDataTypes().getDType(iTypeNum).getText() != null)
									&& typeColl.getDataTypes().getDType(iTypeNum).getText().equalsIgnoreCase(aFieldList.getField(i).getDataTypeText()))
							{
								tmpDataType.setJavaDataType(typeColl.getDataTypes().getDType(iTypeNum).getJavaDataType());
								break;
							}
						}
					}
				}
				tmpFieldDB.setDataType(tmpDataType);
			}
			tmpEditType = null;
			if (aFieldList.getField(i).getEditType() != null)
			{
				tmpEditType = new EditTypeDBImpl(aFieldList.getField(i).getEditTypeText());
				tmpEditType.setCheckValue(aFieldList.getField(i).getEditType().getCheckValue());
				tmpEditType.setUnCheckValue(aFieldList.getField(i).getEditType().getUnCheckValue());
				tmpFieldDB.setDefaultEditType(tmpEditType);
			}
			// The default id is read only when the element exists, but the default value text is
			// always passed on, even when missing.
			if (aFieldList.getField(i).getDefaultValue() != null)
			{
				tmpFieldDB.setDefaultId(aFieldList.getField(i).getDefaultValue().getID());
			}
			tmpFieldDB.setDefaultValue(aFieldList.getField(i).getDefaultValueText());
			tmpFieldDB.setId(aFieldList.getField(i).getIDText());
			if (aFieldList.getField(i).getIDDataType() != null)
			{
				tmpDataType = new DataTypeDBImpl(aFieldList.getField(i).getIDDataTypeText(), aFieldList.getField(i).getIDDataType().getMaxLength(), aFieldList
						.getField(i).getIDDataType().getDecimal());
				if ((aFieldList.getField(i).getIDDataType().getJavaDataType() != null) && !aFieldList.getField(i).getIDDataType().getJavaDataType().equals(""))
				{
					tmpDataType.setJavaDataType(aFieldList.getField(i).getIDDataType().getJavaDataType());
				}
				else
				{
					TypeCollection typeColl = FieldTypeSetDBFactory.getTypeCollection(true);
					if ((typeColl != null) && (typeColl.getDataTypes() != null))
					{
						for (int iTypeNum = 0; iTypeNum < typeColl.getDataTypes().getDTypeCount(); iTypeNum++)
						{
							if ((typeColl.getDataTypes().getDType(iTypeNum).getText() != null)
									&& typeColl.getDataTypes().getDType(iTypeNum).getText().equalsIgnoreCase(aFieldList.getField(i).getIDDataTypeText()))
							{
								tmpDataType.setJavaDataType(typeColl.getDataTypes().getDType(iTypeNum).getJavaDataType());
								break;
							}
						}
					}
				}
				tmpFieldDB.setIDDataType(tmpDataType);
				tmpDataType = null;
			}
			// Nullable unless the text is "N" in any case, so missing or other text gives true.
			if ((aFieldList.getField(i).getIsNullText() != null) && (aFieldList.getField(i).getIsNullText() != ""))
			{
				if (aFieldList.getField(i).getIsNullText().equalsIgnoreCase("N"))
					tmpFieldDB.setIsNull(false);
				else
					tmpFieldDB.setIsNull(true);
			}
			else
			{
				tmpFieldDB.setIsNull(true);
			}

			// Primary key only for the text "Y" in any case; anything else, including missing
			// text, gives false.
			if ((aFieldList.getField(i).getIsPkText() != null) && (aFieldList.getField(i).getIsPkText() != ""))
			{
				if (aFieldList.getField(i).getIsPkText().equalsIgnoreCase("Y"))
					tmpFieldDB.setIsPk(true);
				else
					tmpFieldDB.setIsPk(false);
			}
			else
			{
				tmpFieldDB.setIsPk(false);
			}

			// isEnable设值
			boolean isEnabledFlag = true;
			// Enabled unless the text is "N" in any case.
			if ((aFieldList.getField(i).getIsEnabled() != null) && aFieldList.getField(i).getIsEnabled().equalsIgnoreCase("N"))
			{
				isEnabledFlag = false;
			}
			tmpFieldDB.setIsEnabled(isEnabledFlag);

			if (aFieldList.getField(i).getListDataSource() != null)
			{
				String aName = aFieldList.getField(i).getListDataSource().getLSName();
				boolean tmpLsFlag = false;
				// The dynamic and refer-to-display flags need exactly "Y"; the refer flag is
				// computed whether or not the list is dynamic. Each parameter becomes a
				// four-element list of name, type, value and remark.
				if ((aFieldList.getField(i).getListDataSource().getIsDynamic() != null) && aFieldList.getField(i).getListDataSource().getIsDynamic().equals("Y"))
					tmpLsFlag = true;
					boolean tmpReferDisFlag = false;
					if ((aFieldList.getField(i).getListDataSource().getIsReferToDis() != null)
							&& aFieldList.getField(i).getListDataSource().getIsReferToDis().equals("Y"))
					{
						tmpReferDisFlag = true;
					}				
				ArrayList tmpDSList = new ArrayList();
				ArrayList tmpParaList = null;

				for (int j = 0; j < aFieldList.getField(i).getListDataSource().getListParameterCount(); j++)
				{
					tmpParaList = new ArrayList();
					tmpParaList.add(aFieldList.getField(i).getListDataSource().getListParameter(j).getLSPName());
					tmpParaList.add(aFieldList.getField(i).getListDataSource().getListParameter(j).getLSPType());
					tmpParaList.add(aFieldList.getField(i).getListDataSource().getListParameter(j).getLSPValue());
					tmpParaList.add(aFieldList.getField(i).getListDataSource().getListParameter(j).getLSPRemark());
					tmpDSList.add(tmpParaList);
				}
				tmpLS = new ListDataSourceDBImpl(aName, tmpLsFlag, tmpReferDisFlag,tmpDSList);
				String LSDisAttrName=aFieldList.getField(i).getListDataSource().getAttrName();
				tmpLS.setDisAttrName(LSDisAttrName);
				
				// Type falls back to 0 when missing, blank or not an integer; hasNull is true only
				// for the text "true" in any case, which is what the Boolean string constructor
				// yields, and false for null.
				int iType =0;
				if((aFieldList.getField(i).getListDataSource().getType()!=null)&&(!aFieldList.getField(i).getListDataSource().getType().equals("")))
				{
					try
					{
						iType =Integer.parseInt(aFieldList.getField(i).getListDataSource().getType());
					}
					catch (Exception e)
					{
						e.printStackTrace();
						iType =0;
					}	
				}
				boolean hasNull =false; 
				try
				{
					hasNull = new Boolean(aFieldList.getField(i).getListDataSource().getHasNull()).booleanValue();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				tmpLS.setType(iType);
				tmpLS.setHasNull(hasNull);
				tmpLS.setNullID(aFieldList.getField(i).getListDataSource().getNullID());	
				tmpFieldDB.setListDataSource(tmpLS);
			}
			if (aFieldList.getField(i).getChildListDataSource() != null)
			{
				// Built like the list data source above but without type, hasNull or null id,
				// matching what convertFieldArrayToXmlObj writes for it.
				String childSourceName = aFieldList.getField(i).getChildListDataSource().getLSName();
				boolean tmpLsFlag = false;
				if ((aFieldList.getField(i).getChildListDataSource().getIsDynamic() != null) && aFieldList.getField(i).getChildListDataSource().getIsDynamic().equals("Y"))
					tmpLsFlag = true;
					boolean tmpReferDisFlag = false;
					if ((aFieldList.getField(i).getChildListDataSource().getIsReferToDis() != null)
							&& aFieldList.getField(i).getChildListDataSource().getIsReferToDis().equals("Y"))
					{
						tmpReferDisFlag = true;
					}				
				ArrayList tmpDSList = new ArrayList();
				ArrayList tmpParaList = null;

				for (int j = 0; j < aFieldList.getField(i).getChildListDataSource().getListParameterCount(); j++)
				{
					tmpParaList = new ArrayList();
					tmpParaList.add(aFieldList.getField(i).getChildListDataSource().getListParameter(j).getLSPName());
					tmpParaList.add(aFieldList.getField(i).getChildListDataSource().getListParameter(j).getLSPType());
					tmpParaList.add(aFieldList.getField(i).getChildListDataSource().getListParameter(j).getLSPValue());
					tmpParaList.add(aFieldList.getField(i).getChildListDataSource().getListParameter(j).getLSPRemark());
					tmpDSList.add(tmpParaList);
				}
				tmpLS = new ListDataSourceDBImpl(childSourceName, tmpLsFlag, tmpReferDisFlag,tmpDSList);
				String LSDisAttrName=aFieldList.getField(i).getChildListDataSource().getAttrName();
				tmpLS.setDisAttrName(LSDisAttrName);
				tmpFieldDB.setChildListSource(tmpLS);
			}
			tmpFieldDB.setName(aFieldList.getField(i).getNameText());
			tmpFieldDB.setTitle(aFieldList.getField(i).getTitleText());

			tmpFieldDB.setLinkOpName(aFieldList.getField(i).getLinkOpName());

			tmpList.add(tmpFieldDB);
		}
		FieldTypeDB[] tmpFieldArray = (FieldTypeDB[]) tmpList.toArray(new FieldTypeDB[0]);
		// Sorting after every field is built hands loaders the fields in display order.
		sortFieldArray(tmpFieldArray);
		return tmpFieldArray;
	}

	/** 将OperatorDB数组转换成Operator对象 */
	public OpList convertOpArrayToXmlObj(OperatorDB[] aOpArray)
	{
		// A null or empty array gives null; the enabled flag is written as "true" or "false" and
		// the row-set flag as "Y" or "N".
		if ((aOpArray == null) || (aOpArray.length == 0))
			return null;
		OpList tmpList = new OpList();
		Op tmpOp;
		OpParameter tmpOpp;
		for (int i = 0; i < aOpArray.length; i++)
		{
			tmpOp = new Op();
			tmpOp.setBOOPName(aOpArray[i].getBOOPName());
			tmpOp.setAction(aOpArray[i].getAction());
			if (aOpArray[i].getDefaultEditType() != null)
			{
				tmpOp.setEditType(aOpArray[i].getDefaultEditType().getName());
			}
			if (aOpArray[i].getIsEnabled())
			{
				tmpOp.setIsEnable("true");
			}
			else
			{
				tmpOp.setIsEnable("false");
			}
			if(aOpArray[i].isRowSetAction())
			{
				tmpOp.setIsRowSetAction("Y");
			}
			else
			{
				tmpOp.setIsRowSetAction("N");
			}
			tmpOp.setName(aOpArray[i].getName());
			tmpOp.setJumpModel(aOpArray[i].getJumpModel());
			tmpOp.setJumpView(aOpArray[i].getJumpView());
			tmpOp.setTitle(aOpArray[i].getTitle());
			tmpOp.setType(aOpArray[i].getType());
			for (int j = 0; j < aOpArray[i].getParameterCount(); j++)
			{
				tmpOpp = new OpParameter();
				tmpOpp.setName(aOpArray[i].getParameters(j).getName());
				tmpOpp.setValue(aOpArray[i].getParameters(j).getValue());
				tmpOpp.setType(aOpArray[i].getParameters(j).getType());

				tmpOpp.setBOCommandName(aOpArray[i].getParameters(j).getBOCommandName());
				tmpOpp.setBOArgName(aOpArray[i].getParameters(j).getBOArgName());
				tmpOpp.setBOArgRemark(aOpArray[i].getParameters(j).getBOArgRemark());
				tmpOpp.setBOCommandRemark(aOpArray[i].getParameters(j).getBOCommandReamrk());
				tmpOp.addOpParameter(tmpOpp);
			}
			tmpList.addOp(tmpOp);
		}
		return tmpList;
	}

	/** 将Operator对象转换成OperatorDB数组 */
	public OperatorDB[] convertXmlObjToOpArray(OpList aOpList)
	{
		if (aOpList == null)
			return null;
		ArrayList tmpList = new ArrayList();
		OperatorDBImpl tmpOp = null;
		for (int i = 0; i < aOpList.getOpCount(); i++)
		{
			tmpOp = new OperatorDBImpl();
			tmpOp.setBOName(this.fieldTypeSet.getBOName());
			tmpOp.setBOOPName(aOpList.getOp(i).getBOOPName());
			// The row-set flag needs exactly "Y"; the enabled flag below accepts "true" in any
			// case, and a missing value gives false for both.
			if((aOpList.getOp(i).getIsRowSetAction() != null)&&aOpList.getOp(i).getIsRowSetAction().equals("Y"))
			{
				tmpOp.setIsRowSetAction(true);
			}
			else
			{
				tmpOp.setIsRowSetAction(false);
			}			
			tmpOp.setName(aOpList.getOp(i).getName());
			tmpOp.setTitle(aOpList.getOp(i).getTitle());
			// An EditTypeDBImpl is created even when the XML has no edit type, from whatever
			// getEditType returns.
			tmpOp.setDefaultEditType(new EditTypeDBImpl(aOpList.getOp(i).getEditType()));
			tmpOp.setType(aOpList.getOp(i).getType());
			tmpOp.setAction(aOpList.getOp(i).getAction());
			if ("true".equalsIgnoreCase(aOpList.getOp(i).getIsEnable()))
			{
				tmpOp.setIsEnabled(true);
			}
			else
			{
				tmpOp.setIsEnabled(false);
			}
			tmpOp.setJumpModel(aOpList.getOp(i).getJumpModel());
			tmpOp.setJumpView(aOpList.getOp(i).getJumpView());
			// Parameters are added in XML order with their name, value, type, BO command, BO
			// argument and both remarks.
			for (int j = 0; j < aOpList.getOp(i).getOpParameterCount(); j++)
			{
				tmpOp.addParameter(aOpList.getOp(i).getOpParameter(j).getName(),aOpList.getOp(i).getOpParameter(j).getValue(), aOpList.getOp(i).getOpParameter(j).getType(),
						aOpList.getOp(i).getOpParameter(j).getBOCommandName(),aOpList.getOp(i).getOpParameter(j).getBOArgName(), aOpList.getOp(i).getOpParameter(j).getBOArgRemark(),
						aOpList.getOp(i).getOpParameter(j).getBOCommandRemark());
			}
			tmpList.add(tmpOp);
		}
		return (OperatorDB[]) tmpList.toArray(new OperatorDB[0]);
	}

	/** 获取FieldList对象 */
	public FieldTypeDB[] getFieldList()
	{
		// Returns the internal array, possibly null; edits to its elements show in this set.
		return fieldArray;
	}

	/** 根据位置获取FieldType对象 */
	public FieldTypeDB getField(int aIndex)
	{
		// Null for a missing array or an index outside 0 to length-1.
		if (this.fieldArray == null)
			return null;
		if ((aIndex >= this.fieldArray.length) || (aIndex < 0))
			return null;
		return this.fieldArray[aIndex];
	}

	/** 根据名字获取FieldType对象 */
	public FieldTypeDB getField(String aName)
	{
		// Returns the first field whose name matches ignoring case, or null.
		if (this.fieldArray == null)
			return null;
		for (int i = 0; i < this.fieldArray.length; i++)
		{
			if (this.fieldArray[i].getName().equalsIgnoreCase(aName))
			{
				return this.fieldArray[i];
			}
		}
		return null;
	}

	/** 获取OperatorList对象 */
	public OperatorDB[] getOperatorList()
	{
		return operatorList;
	}

	/** 根据名字获取Operator对象 */
	public OperatorDB getOperator(String aName)
	{
		if (this.operatorList == null)
			return null;
		for (int i = 0; i < this.operatorList.length; i++)
		{
			if (this.operatorList[i].getName().equalsIgnoreCase(aName))
			{
				return this.operatorList[i];
			}
		}
		return null;
	}

	/** 根据位置获取OperatorDB对象 */
	public OperatorDB getOperator(int aIndex)
	{
		if (this.operatorList == null)
			return null;
		if ((aIndex >= this.operatorList.length) || (aIndex < 0))
			return null;
		return this.operatorList[aIndex];
	}

	/** 获取文件名称 */
	public String getm_fileName()
	{
		return m_fileName;
	}

	/** 设置文件名称 */
	public boolean setm_fileName(String aName)
	{
		this.m_fileName = aName;
		return true;
	}

	/** 获取对象的名称 */
	public String getName()
	{
		// name may hold a dotted form; only the text after the last dot is returned, so
		// "com.x.EmpSet" gives "EmpSet".
		String sRe = name;
		if (name != null && name.indexOf(".") != -1)
		{
			sRe = sRe.substring(sRe.lastIndexOf(".") + 1, sRe.length());
		}
		return sRe;
	}
	
	public String getAlias(){
		// Replaces each dot of the full name with an underscore, so "com.x.EmpSet" gives
		// "com_x_EmpSet"; null or empty is returned as is.
		String sRe = getFullName();
		if (sRe == null || sRe.equals("")) return sRe;
		return sRe.replace('.', '_');		
	}
	
	public void setAlias(String aAlias){
		
	}

	public String getFullName()
	{
		// Joins package and short name with a dot, or returns the short name alone when there is
		// no package.
		if (this.getPackage() != null && !this.getPackage().equals(""))
			return this.getPackage() + "." + this.getName();
		else
			return this.getName();
	}

	/** 获取对象的主字段 */
	public String getMainField()
	{
		return this.mainField;
	}

	public String getI18nRes()
	{
		return i18nRes;
	}

	/** 获取对象的标题 */
	public String getTitle()
	{
		return this.title;
	}

	/** 设置对象的BO name */
	public void setBOName(String aName)
	{
		// Null is stored as "", so getBOName never returns null after this call.
		this.boName = (aName == null) ? "" : aName;
	}

	/** 设置对象的名称 */
	public boolean setName(String aName)
	{
		this.name = aName;
		return true;
	}

	/** 设置对象的主字段 */
	public boolean setMainField(String aMF)
	{
		this.mainField = aMF;
		return true;
	}

	public boolean setI18nRes(String i18nRes)
	{
		this.i18nRes = i18nRes;
		return true;
	}

	/** 设置对象的标题 */
	public boolean setTitle(String aTitle)
	{
		this.title = aTitle;
		return true;
	}

	/** 获取字段总数 */
	public int getFieldCount()
	{
		// Zero for a null array as well as an empty one.
		if (fieldArray == null)
			return 0;
		return fieldArray.length;
	}

	/** 获取Operator总数 */
	public int getOperatorCount()
	{
		if (operatorList == null)
			return 0;
		return operatorList.length;
	}

	/** 获取对应的BO名称 */
	public String getBOName()
	{
		return boName;
	}

	/** 获取Active Bo */
	public String getActBOName()
	{
		return actBOName;
	}

	public void setActBOName(String aActBOName)
	{
		this.actBOName = (aActBOName==null)?"":aActBOName;
	}

	public String getSinglem_fileName()
	{
		// Keeps the text after the last forward slash and drops the extension:
		// "/app/set/EmpSet.set" gives "EmpSet"; backslashes are not treated as separators.
		String sName = "";
		if (m_fileName.lastIndexOf("/") == -1)
		{
			sName = m_fileName;
		}
		else
		{
			sName = m_fileName.substring(m_fileName.lastIndexOf("/") + 1, m_fileName.length());
		}
		if (sName.lastIndexOf(".") != -1)
			sName = sName.substring(0, sName.lastIndexOf("."));
		System.out.println("sNmae=" + sName);
		return sName;
	}

	

	/** 刷新set,重新读入类文件 */
	public void refresh()
	{
		// Rebuilds the full set name from package and name and reloads through the set-name branch
		// of loadFormFile. "" is passed as the BO name, so when the file cannot be read boName
		// becomes "", and children already in childFieldSet stay unless overwritten.
		String setName = "";
		if ((packageName != null) && !packageName.equals(""))
		{
			setName = packageName + "." + name;
		}
		else
		{
			setName = name;
		}
		loadFormFile(setName, "");
	}

	/** 获取子集的个数 */
	public int getChildFieldSetCount()
	{
		return childFieldSet.size();
	}

	/** 获取子集名称的组 */

	public Enumeration getChildSetNames()
	{
		return childFieldSet.keys();
	}

	/** 获取指定set的条件 */
	public String getChildSetCondition(String aSetName)
	{
		// Returns "" for a child name that is not in the map.
		String sRe = "";
		if (this.childFieldSet.get(aSetName) != null)
		{
			sRe = ((ArrayList) this.childFieldSet.get(aSetName)).get(0).toString();
		}
		return sRe;
	}

	/** 获取指定set的是否延伸 */
	public boolean getIsChildExtend(String aSetName)
	{
		// True only when the stored flag text is "true" in any case; an unknown child name gives
		// false.
		boolean reFlag = false;
		if (this.childFieldSet.get(aSetName) != null)
		{
			if (((ArrayList) this.childFieldSet.get(aSetName)).get(1).toString().equalsIgnoreCase("true"))
			{
				reFlag = true;
			}
			else
			{
				reFlag = false;
			}
		}
		return reFlag;
	}

	/** 添加子集的方法  */
	public boolean addChildFieldSet(String aName,String aCondition,boolean isExtend)
	{
		// The flag is stored as text so entries look the same as ones loaded from XML.
		ArrayList tmpList=new ArrayList();
		tmpList.add(aCondition);
		tmpList.add(isExtend?"true":"false");
		// 重复时作为更新方法
		childFieldSet.put(aName,tmpList);
		return true;
	}

	/** 修改set的名称和条件 */
	public void setChildSet(String aName, String aCondition,String aOldName, boolean isExtend, boolean isCreate)
	{		
			// Removing aOldName first makes this a rename when the names differ and an update when
			// they match; if aOldName is absent it simply adds aName.
			childFieldSet.remove(aOldName);
			ArrayList tmpList=new ArrayList();
			tmpList.add(aCondition);
			tmpList.add(isExtend?"true":"false");
			childFieldSet.put(aName,tmpList);
	}

	/** 删除子集的方法 */
	public void removeChildSet(String aName)
	{
		this.childFieldSet.remove(aName);
	}

	/** 删除所有子集方法 */

	public void removeAllChildSet()
	{
		this.childFieldSet.clear();
	}

	/** 获取所在包的包名称 */
	public String getPackage()
	{
		return this.packageName;
	}

	/** 设置所在包的包名称 */
	public void setPackage(String aPackage)
	{
		this.packageName = (aPackage == null) ? "" : aPackage;
	}

	/** 获取所有主键字段 */
	public FieldTypeDB[] getPkField()
	{
		// Returns null when there are no fields or none is a primary key, never an empty array.
		if (this.fieldArray == null)
			return null;
		FieldTypeDB[] reFields = null;
		ArrayList tmpList = new ArrayList();
		for (int i = 0; i < this.fieldArray.length; i++)
		{
			if (this.fieldArray[i].getIsPk())
			{
				tmpList.add(this.fieldArray[i]);
			}
		}
		if (tmpList.size() > 0)
			reFields = (FieldTypeDB[]) tmpList.toArray(new FieldTypeDB[0]);
		return reFields;
	}

	/** 判断是否存在键值类型字段 */
	public boolean isFKFieldExist()
	{
		if (this.fieldArray == null)
			return false;
		boolean reFlag = false;
		for (int i = 0; i < this.fieldArray.length; i++)
		{
			// True as soon as any field has a non-empty BO display attribute name.
			if ((this.fieldArray[i].getBODisplayAttrName() != null) && !this.fieldArray[i].getBODisplayAttrName().equals(""))
			{
				reFlag = true;
				break;
			}
		}
		return reFlag;
	}

	/** 返回Active BO 的个数 */
	public int getActBOCount()
	{
		int iRe = 0;
		if (this.actBONames != null)
			iRe = this.actBONames.length;
		return iRe;
	}

	/** 返回指定位置的actBo名称 */
	public String getActBOName(int i)
	{
		// Returns "" for an index outside the names collected at load time.
		String sRe = "";
		if (this.actBONames != null && i >= 0 && i < actBONames.length)
		{
			sRe = this.actBONames[i];
		}
		return sRe;
	}

	/**
	 * Null when there are no fields; otherwise act BO names in field order without
	 * case-insensitive repeats, keeping the first spelling: "Emp", "EMP", "Dept" give ["Emp",
	 * "Dept"].
	 */
	private List getActBONames()
	{
		List sRe = null;
		if (this.fieldArray == null)
		{
			sRe = null;
			return sRe;
		}
		List tmpList = new ArrayList();
		for (int i = 0; i < this.fieldArray.length; i++)
		{
			FieldTypeDB f = this.fieldArray[i];
			for (int j = 0; j < f.getActBOCount(); j++)
			{
				String strName = f.getActBOName(j);
				if (!isStringExist(tmpList, strName))
					tmpList.add(strName);
			}
		}
		sRe = tmpList;
		return sRe;
	}

	private boolean isStringExist(List aList, String aStr)
	{
		// Null list entries are skipped, and comparison ignores case.
		boolean bRe = false;
		if (aList == null)
			return false;
		for (int i = 0; i < aList.size(); i++)
		{
			if (aList.get(i) != null && aList.get(i).toString().equalsIgnoreCase(aStr))
			{
				bRe = true;
				break;
			}
		}
		return bRe;
	}
	
	/**
	 * 根据显示属性获得BO的查询属性
	 * @param dispAttr 显示属性名称
	 * @return BO的查询属性 => 若BO不存在相应的显示属性则返回dispAttr
	 */
	public String getBOAttr(String dispAttr){
		// Needs a non-null field list. Returns the BO attribute name of the first field whose name
		// matches dispAttr ignoring case, else dispAttr unchanged.
		String boAttrName = dispAttr;
		for (int i=0;i<this.getFieldList().length;i++){
		   	if(this.getField(i).getName().equalsIgnoreCase(dispAttr)){
				boAttrName = this.getField(i).getBOAttrName();
		   		break;
		   	}
		} 
		return boAttrName;
	}
}
