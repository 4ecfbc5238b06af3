/*
 * Implements a JSP form tag that renders an editable data form and can later rebuild the same form
 * from a posted request to send it fresh values. doStartTag checks formid and setname, then
 * initForm resolves the field set, creates a DBFormBuilder, applies any permission condition and
 * picks the data model. Next it loads data into the builder and writes the header XML. doEndTag
 * writes the tag's settings as a hidden FormInfo block and clears the builder. getFormFromRequest
 * parses that block from a request body into a new instance, after which refresh writes the field
 * values as CustomProperty XML. builder, m_model and conditionNameVal carry state between these
 * steps, so initForm must run before any of them.
 */
package com.ai.appframe2.web.tag;

import com.ai.appframe2.common.AIException;
import com.ai.appframe2.common.DBFormDataModelInterface;
import com.ai.appframe2.common.DBFormInterface;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.privilege.QueryCondition;
import com.ai.appframe2.set.FieldTypeSetDB;
import com.ai.appframe2.set.FieldTypeSetDBFactory;
import com.ai.appframe2.util.XmlUtil;
import com.ai.appframe2.util.charset.CharsetFactory;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.ai.appframe2.web.CustomProperty;
import com.ai.appframe2.web.HttpUtil;
import com.ai.appframe2.web.WebClassLoader;
import com.ai.appframe2.web.datamodel.QueryModelForService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.List;

import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Element;

/**
 * 可输入&可更新的数据区
 *
 */
public class DBFormImpl
implements DBFormInterface
{
	
	/**
	 * One logger shared by every instance. Errors raised inside the tag are logged here and often
	 * written to the page instead of being rethrown.
	 */
	private static transient Log log = LogFactory.getLog(DBFormImpl.class);

	protected String setName;
	protected String setType;
	protected String dataModel;
	protected String formId;
	/**
	 * Created by initForm. It stays null until then, and getBOAttrCols returns null in that state.
	 */
	protected DBFormBuilder builder = null;
	protected String onvalchange;
	protected String conditionname;
	protected String parametersname;
	/**
	 * Only the text "false", in any letter case, makes isFormEditable return false. Any other
	 * value leaves the form editable.
	 */
	protected String editable = "true";//是否可编辑，TRUE则可编辑，否则不可编辑
	/**
	 * isInitial treats only "false", in any case, as off. In that case doStartTag builds empty
	 * inputs and does not query the data model.
	 */
	protected String initial = "true";//是否初始化,初始化为 true

	/**
	 * getDBFormModel creates this once and caches it. doEndTag resets it to null, so the next use
	 * creates a new model.
	 */
	protected DBFormDataModelInterface m_model = null;

	protected String ondblink;
	protected String onkeypress;
	protected String onkeydown;
	protected String onbeforepaste;
	protected String onfocusin;
	protected String onfocusout;

	protected String cacheid;
	/**
	 * Passed to builder.getFormHeadXml in doStartTag together with this tag.
	 */
	protected long pk_seq = -1; //主键序列号
	
	/**
	 * 实现性能提示属性，服务名和方法名。
	 */
	private String implservice_name="";
	/**
	 * These service settings are written into FormInfo by generatorFormInfo. Because they default
	 * to empty strings, writeItemInfo leaves them out until they are set.
	 */
	private String implservice_querymethod="";
	private String implservice_countmethod="";
	private String servicecode="";
	private String count_serviceCode="";
	private String isquerycount="";                                     
	/**
	 * 缺省的自动产生的主键
	 */
	protected long m_autoset_pk = -1;
	
	/**
	 * 非页面元素，动态权限使用
	 */
	protected QueryCondition queryCondition = null;
	
	/**
	 * When both mo and operator are non-blank, initForm fetches a QueryCondition for the current
	 * user and requires modealtype to be set.
	 */
	protected String mo;
	
	protected String operator;
	
	protected String modealtype; //动态权限处理方式
	
	/**
	 * Holds the conditionname value as it was when initForm ran, before doStartTag overwrites
	 * conditionname with "condition". generatorFormInfo and refresh use this saved value.
	 */
	protected String conditionNameVal; //更新节点动态查询时记录中节点condition值

	/**
	 * Writes the FormInfo block and then always clears builder data and m_model, even if writing
	 * failed. The tag instance can therefore be reused for another form.
	 */
	public int doEndTag(PageContext aPageContext)
		throws JspException {
		try{
	        //初始化完成输出
	        generatorFormInfo(aPageContext.getOut());
		}catch(Exception e){
			// The error is only logged, so a failure in the form info does not stop the rest of
			// the page.
			log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.DBFormImpl.gen_cache_error"),e);
		}
		
		   //清除Builder中数据
		   if (builder != null) {
			   builder.clearData();
		   }
		   m_model=null;
		   return Tag.EVAL_PAGE;
	}
	
	/**
	 * Resolves the field set, creates the builder, applies permissions and sets up the model.
	 * initCols, when non-empty, adds columns to the builder last, which gives them priority over
	 * anything set earlier.
	 */
	protected void initForm(ServletRequest request,String[] initCols) throws Exception{
		FieldTypeSetDB fieldTypeSetDB =null;
		  // Set names starting with "$" are dynamic sets. For example, "$orders" gives AUTOSET,
		  // while "orders" gives SET.
		  if(getSetType(getSetname()).equalsIgnoreCase("AUTOSET")){
	    	setSetType("AUTOSET");
		    // With the cache on, dynamic sets are keyed by session id and set name. On a miss,
		    // addAutoSetCache builds the set and stores it.
		    if(HttpUtil.autoSetCache()){
		       fieldTypeSetDB = HttpUtil.getAutoSetFromCache(SessionManager.getRequest().getSession().getId(), getSetname());
		       if(fieldTypeSetDB==null){
		    	   fieldTypeSetDB = HttpUtil.addAutoSetCache(request, getSetname(), SessionManager.getRequest().getSession().getId());
		       }
		    } else { 	
		       fieldTypeSetDB = HttpUtil.getAutoFieldTypeSet(request, getSetname());
		    }
	     } else{
	       setSetType("SET");
	       fieldTypeSetDB = HttpUtil.getAutoFieldTypeSet(request, getSetname());
	     }
	     // Replaces the tag's name with the set's full name, so FormInfo and getBOAttrCols later
	     // use the resolved name.
	     setSetname(fieldTypeSetDB.getFullName());
	     
		   // The builder must exist before dealSecrity runs below, because dealSecrity pushes the
		   // permission field lists into it.
		   builder = new DBFormBuilder(this, fieldTypeSetDB);
		   //非页面元素，动态权限使用
           if(StringUtils.isNotBlank(getMo())&&StringUtils.isNotBlank(getOperator())){
        	   // If mo and operator are given without a deal type, the tag cannot apply the
        	   // permissions, so it fails with a JspException.
        	   if(StringUtils.isBlank(modealtype)){
        		   log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.DBFormImpl.modeltype_null"));
        		   String msg=AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.mo_set_error");
        		   throw new JspException(msg);
        	   }
        	   // The condition comes from the security factory for the session user. dealSecrity
        	   // then copies its visible and modifiable field lists into the builder.
        	   queryCondition = SessionManager.getSecurityFactory().getQueryCondition(getMo(),SessionManager.getUser(),getOperator());
        	   dealSecrity();
           }
           
           // Condition and parameter models get the tag's names, or the defaults "condition" and
           // "parametername" when the tag's names are null.
           m_model = getDBFormModel();
           if (m_model instanceof ConditionAndParameterModel) {
               ( (ConditionAndParameterModel) m_model).setConditionName(getConditionname() == null ?
                   "condition" : getConditionname());
               ( (ConditionAndParameterModel) m_model).setParametersName(getParametersname() == null ?
                   "parametername" : getParametersname());
           }
           //记录条件名值
           conditionNameVal = getConditionname();
		 //优先级高，initCols 不为空，则使用initCols指定的必填
		 if(initCols!=null && initCols.length>0){
			//重新设置必填字段
			for(int i=0;i<initCols.length;i++){
				// Skips blank entries. For example, the cols text "A;;B" splits into "A", "" and
				// "B", and only A and B are added.
				if(initCols[i]==null||initCols[i].trim().equals("")){
					continue;
				}
				builder.addCols(initCols[i]);
			}
		}
	}
	
	/**
	 * 初始化表单数据并输出页头xml。
	 * 
	 * @param aPageContext PageContext
	 * @throws JspException
	 * @return int
	 */
	public int doStartTag(PageContext aPageContext)
		throws JspException {
		// formid is mandatory because it names the request attribute, the hidden FormInfo element
		// and the error entries.
		if (getFormid() == null || StringUtils.isBlank(getFormid())) {
			log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.DBFormImpl.formId_null"));
			throw new JspException(AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.DBFormImpl.formId_null"));
		}
		if (getSetname() == null || StringUtils.isBlank(getSetname())) {
			log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.DBFormImpl.setName_null"));
			throw new JspException(AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.DBFormImpl.setName_null"));
		}

		try {
                 // Tag rendering passes no extra columns. Only getFormFromRequest supplies
                 // initCols.
                 initForm(aPageContext.getRequest(),null);
		    // With initial data on, the model reads the request and this tag before its form data
		    // is handed to the builder. Otherwise initData(null) produces empty inputs.
		    if (isInitial()) {
		    	//生成输入框
				m_model.init(aPageContext.getRequest(), this);
				Object dataObj = m_model.getFormData();
				builder.initData(dataObj);
		    } else {
				//生成输入框
		    	builder.initData(null);
		    }
		}
		catch (AITagException ex) { 
			// A tag data error is written into the page as a custom FormRowSet and stored in the
			// request under "DBForm" and formId. Rendering then continues with the header below.
			try{
			  log.info(AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.DBFormImpl.obtain_data_error"));
			  log.info(ex.toXmlString());
			  ex.writerCustomData(aPageContext.getOut(),"FormRowSet",formId);
			  AITAGExceptionData.putReq("DBForm",formId,ex.toXmlString(),aPageContext.getRequest());
			}catch(Exception e){
			  String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.print_exception_error");
			  throw new JspException(msg+".ex:"+e.getMessage(),e);
		    }
		}
		catch (Exception ex) {
			//如果是tag内部抛出的异常，就单独处理，不然抛出到外面以后，异常的类型变了，诊断不到异常的表名和字段名了
			if(ex.getCause()!=null && ex.getCause() instanceof AITagException){
				try{
					  log.info(AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.DBFormImpl.obtain_data_error"));
					  log.info(((AITagException)ex.getCause()).toXmlString());
					  ((AITagException)ex.getCause()).writerCustomData(aPageContext.getOut(),"FormRowSet",formId);
					  AITAGExceptionData.putReq("DBForm",formId,((AITagException)ex.getCause()).toXmlString(),aPageContext.getRequest());
				}catch(Exception e){
				  String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.print_exception_error");
				  throw new JspException(msg+".ex:"+e.getMessage(),e.getCause());
			    }
			}else{
				  // Any other failure puts the message in the request, writes an error div to the
				  // page and skips the tag body.
				  log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.DBFormImpl.call_dostart_error"),ex);
				  //把信息放入request中，供显示使用
				  AITAGExceptionData.putReq("DBForm",formId,ex.getCause() == null?ex.getMessage():ex.getCause().getMessage(),aPageContext.getRequest());
				  ex.printStackTrace();
		          String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.invoke_tag_error",new String[]{"DBForm"});
		          String errorMsg = msg+".ex:"+(ex.getCause() == null?ex.toString():ex.getCause().toString());
		          sendSysErrorInfo(aPageContext.getOut(),errorMsg);
		          return Tag.SKIP_BODY;
			}
		}
		try {
			// 判断是否使用缺省的dataModel
			aPageContext.getRequest().setAttribute(getFormid(), builder);
			// The builder is exposed as a request attribute named by formid before the header is
			// written. A null or blank model, or the default model class name, switches the
			// condition name to "condition". conditionNameVal already holds the earlier value.
			if (getDatamodel() == null || StringUtils.isBlank(getDatamodel())||getDatamodel().equalsIgnoreCase("com.ai.appframe2.web.tag.DefaultDataModel")) {
				setConditionname("condition");

				//获取页头xml
				builder.getFormHeadXml(aPageContext.getOut(), pk_seq,this); 

				return Tag.EVAL_BODY_INCLUDE;
			}
			// A custom model that takes a condition and parameters also gets the name "condition"
			// here, after initForm has already passed it the tag's own value.
			if (m_model instanceof ConditionAndParameterModel) {
				setConditionname("condition");
			}
			
			//获取页头xml
	        builder.getFormHeadXml(aPageContext.getOut(), pk_seq,this); 

			return Tag.EVAL_BODY_INCLUDE;
		}
		catch (Exception ex1) {
			  // A header failure writes an error div and returns SKIP_PAGE, which stops evaluation
			  // of the rest of the page.
			  log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.DBFormImpl.obtain_headxml_error"),ex1);
		   //把错误输出到页面上，保证不影响正常的页面请求
           String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.get_property_error");
           String errorMsg = msg+".ex:"+ (ex1.getCause() == null?ex1.toString():ex1.getCause().toString());
                       sendSysErrorInfo(aPageContext.getOut(),errorMsg);
			return Tag.SKIP_PAGE;
		}
	}

	public void setSetname(String s) {
		setName = s;
	}

	public String getDatamodel() {
		return dataModel;
	}

	public void setDatamodel(String datamodel) {
		dataModel = datamodel;
	}

	public String getFormid() {
		return formId;
	}

	public void setFormid(String formid) {
		formId = formid;
	}

	public String getOnvalchange() {
		return onvalchange;
	}

	public void setOnvalchange(String onvalchange) {
		this.onvalchange = onvalchange;
	}
	
	public String getConditionname() {
		return conditionname;
	}

	public void setConditionname(String conditionname) {
		this.conditionname = conditionname;
	}

	
	public String getParametersname() {
		return parametersname;
	}

	public void setParametersname(String parametersname) {
		this.parametersname = parametersname;
	}

	
	/**
	 * 获取自动属性字段
	 */
	public String[] getBOAttrCols() {
		// Maps the builder's columns to business-object attribute names. It falls back to every
		// field of the builder's set when there are no columns or no set name.
		String[] displayAttrCols = null, reArray = null;
		// Returns null until initForm has created a builder with columns.
		if (builder == null || builder.getCols() == null) {
			//暂时返回null
			return reArray;
		}
		else {
			//如显示的字段不为空。 就只去显示字段的属性
			displayAttrCols = builder.getCols();
			// For example, columns {"A","B"} with a set name give a two-element array holding
			// getBOAttr("A") and getBOAttr("B") from the factory's set.
			if (displayAttrCols != null && displayAttrCols.length > 0
				&& (getSetname() != null && !StringUtils.isBlank(getSetname()))
				
				) {
				reArray = new String[displayAttrCols.length];
				try {
					FieldTypeSetDB fieldTypeSetDB = FieldTypeSetDBFactory.
						getFieldTypeSet(getSetname(), true);

					for (int i = 0; i < displayAttrCols.length; i++) {
								reArray[i] =
									fieldTypeSetDB.getBOAttr(displayAttrCols[i]);
					}
					return reArray;
				}
				catch (AIException ex) {
                 // The error is logged, and the method returns the array allocated above, with any
                 // entries not yet filled left null.
                 log.error(ex,ex);
				}
			}
			//如显示字段为空，或集合名为空，就取所有的属性
			else {
				try {
					// Indexes the builder's field list directly, so the array has one entry per
					// field, in field-list order.
					reArray = new String[builder.getFieldTypeSetDB().getFieldList().length];

					for (int i = 0, y = builder.getFieldTypeSetDB().
						getFieldList().length; i < y; i++) {
						reArray[i] =
							builder.getFieldTypeSetDB().getField(i).getBOAttrName();
					}
					return reArray;
				}
				catch (Exception ex1) {
                 log.error(ex1,ex1);
				}
			}
		}
		return reArray;
	}

	/**
	 * Reloads data for a form rebuilt by getFormFromRequest and writes the result as XML. initForm
	 * must have run first to create the builder and set conditionNameVal.
	 */
	public void refresh(Writer writer, ServletRequest request) throws Exception {
		m_model = getDBFormModel();
		// The default and service query models always use the fixed names "condition" and
		// "parametername".
		if (m_model instanceof DefaultDataModel || m_model instanceof QueryModelForService){
			( (ConditionAndParameterModel) m_model).setConditionName("condition");
			( (ConditionAndParameterModel) m_model).setParametersName(
				"parametername");
		} else if (m_model instanceof ConditionAndParameterModel) {
			// For other condition models, a non-blank "condition" request parameter takes priority
			// over the value saved in conditionNameVal.
			String condition = HttpUtil.getParameter(request,"condition");
			if (condition == null || condition.trim().equalsIgnoreCase("")){
				( (ConditionAndParameterModel) m_model).
					setConditionName(conditionNameVal.trim());
			} else {
				((ConditionAndParameterModel) m_model).setConditionName(condition.trim());
			}
			// The parameter name is only replaced when FormInfo carried one. Otherwise the name
			// set during initForm stays.
			if (parametersname != null)
				( (ConditionAndParameterModel) m_model).setParametersName(
					parametersname.trim());
		}
		
		m_model.init(request, this);
		Object dataObj = m_model.getFormData();
		builder.initData(dataObj);
		CustomProperty custProp = CustomProperty.getInstance();
		// CustomProperty is obtained through getInstance and cleared first, so entries from an
		// earlier use do not appear in this reply.
		custProp.clear();
		custProp.set("FLAG", "SUCCESS");
		custProp.set("PKVAL", builder.getDefaultPkVal());
		custProp.set("STS", builder.getSts());

		// Each column produces two entries. For example, field STATE with value 1 and display text
		// "Open" gives STATE=1 and STATE_AIDISPLAY_VAL=Open. Columns outside the permitted visible
		// list are skipped when the deal type is "no".
		for (int i = 0; i < builder.getCols().length; i++) { //输出各字段的值和显示值
			String fieldName = builder.getCols()[i];
			/*
			 * 有权限控制的显示字段且处理方式为no时，不在显示字段中的字段跳过
			 */
			 if (builder.getShowField().size() > 0 && !builder.getShowField().contains(fieldName)
			   && builder.getMoDealType().equals("no")) {
				continue;
			}
			else {
				String sIdVal = builder.getFieldVal(fieldName);
				String sDisVal = builder.getDisValue(fieldName, sIdVal);
				// A blank display value is sent as an empty string.
				if (StringUtils.isBlank(sDisVal)) {
					sDisVal = "";
				}
				custProp.set(fieldName, sIdVal);
				custProp.set(fieldName + "_AIDISPLAY_VAL", sDisVal);
			 }
		}

		if (log.isDebugEnabled()) {
			log.debug(custProp.toXmlString());
		}

		// The XML declaration is written before the property XML.
		writer.write(HttpUtil.getXmlDeclare());
		writer.write(custProp.toXmlString());
		
		
		 //清除Builder中数据
		 builder.clearData();
	}

	public String getEditable() {
		return editable;
	}

	public void setEditable(String s) {
		editable = s;
	}
	
	public boolean isFormEditable(){
		// Compares against the text "false", so only that value, in any case, turns editing off.
		if(editable.equalsIgnoreCase(new Boolean(false).toString())){
			return false;
		}
		return true;
	}

	public String getInitial() {
		return initial;
	}

	public void setInitial(String string) {
		initial = string;
	}
	
	protected boolean isInitial(){
		// A null or any other value counts as true, so initialisation is on by default.
		if (getInitial() != null && getInitial().equalsIgnoreCase("false")) {
			return false;
		}
		return true;
	}

	//对得到model的方法提出来
	/**
	* 
	* @return DBFormDataModelInterface
	* @throws Exception
	*/
		public DBFormDataModelInterface getDBFormModel() throws Exception {
			// Creates the model only once per tag use and reuses it until doEndTag clears it.
			if (m_model == null) {
				// The custom class is loaded without static initialisation, and asSubclass checks
				// that it implements the model interface before any instance is created. A wrong
				// type fails here with a ClassCastException.
				if (dataModel != null && !dataModel.trim().equalsIgnoreCase("")) {
					//使用自定义的数据模型
					//加载时不初始化，确认是数据模型后才建实例
					m_model =
						(DBFormDataModelInterface) Class.forName(dataModel.trim(), false,
							Thread.currentThread().getContextClassLoader()).asSubclass(DBFormDataModelInterface.class).
						newInstance();
				}
				else {
					// A null or blank dataModel falls back to DefaultDataModel, loaded through
					// WebClassLoader.
					m_model =
						(DBFormDataModelInterface) WebClassLoader.loadClass(
							"com.ai.appframe2.web.tag.DefaultDataModel").
						newInstance();
				}
			}
			return m_model;
		}
		public String getOndblink() {
			return ondblink;
		}
		public void setOndblink(String ondblink) {
			this.ondblink = ondblink;
		}
		public String getOnkeypress() {
			return onkeypress;
		}
		public void setOnkeypress(String onkeypress) {
			this.onkeypress = onkeypress;
		}
		public String getOnfocusin() {
			return onfocusin;
		}
		public void setOnfocusin(String onfocusin) {
			this.onfocusin = onfocusin;
		}
		public String getOnfocusout() {
			return onfocusout;
		}
		public String getSetname() {
			return setName;
			}
		public void setOnfoucsout(String onfoucsout) {
			this.onfocusout = onfoucsout;
		}

		public String getMo() {
			return mo;
		}
		public void setMo(String mo) {
			this.mo = mo;
		}
		public String getModealtype() {
			return modealtype;
		}
		public void setModealtype(String modealtype) {
			this.modealtype = modealtype;
		}
		public String getOperator() {
			return operator;
		}
		public void setOperator(String operator) {
			this.operator = operator;
		}
		
		/**
		 * Only non-empty lists from the condition replace the builder's visible and modifiable
		 * fields. The deal type is set whenever a condition exists.
		 */
		private void dealSecrity(){
			if(queryCondition!=null){
				List tmpcols = queryCondition.getPropertyNameList();
				if(tmpcols.size()>0){
					builder.setShowField(tmpcols);
				}
				
				List tmpModifyCols = queryCondition.getModifyPropertyNameList();
				if(tmpModifyCols.size()>0){
					builder.setCanModifyField(tmpModifyCols);
				}
				
				builder.setMoDealType(modealtype);
			}
		}

		/**
		 * Wraps the message in a div in the page output. An IOException is printed rather than
		 * thrown, so the caller's return value still decides what happens next.
		 */
		private void sendSysErrorInfo(Writer writer , String errorMsg){
            try{
			  writer.write("<div>");
			  writer.write(errorMsg);
			  writer.write("</div>");
            }catch(IOException e){
            	e.printStackTrace();
            }
		}
		public QueryCondition getQueryCondition() throws Exception {
			return queryCondition;
		}
		public String getImplservice_name() {
			return implservice_name;
		}
		public void setImplservice_name(String implservice_name) {
			this.implservice_name = implservice_name;
		}
		public String getImplservice_querymethod() {
			return implservice_querymethod;
		}
		public void setImplservice_querymethod(String implservice_querymethod) {
			this.implservice_querymethod = implservice_querymethod;
		}
		public String getImplservice_countmethod() {
			return implservice_countmethod;
		}
		public void setImplservice_countmethod(String implservice_countmethod) {
			this.implservice_countmethod = implservice_countmethod;
		}
		public String getCacheid() {
			return cacheid;
		}
		public void setCacheid(String cacheid) {
			this.cacheid = cacheid;
		}

		public String getOnkeydown() {
			return onkeydown;
		}

		public void setOnkeydown(String onkeydown) {
			this.onkeydown = onkeydown;
		}

		public String getOnbeforepaste() {
			return onbeforepaste;
		}

		public void setOnbeforepaste(String onbeforepaste) {
			this.onbeforepaste = onbeforepaste;
		}

		/**
		 * @return Returns the isquerycount.
		 */
		public String getIsquerycount() {
			return isquerycount;
		}
		/**
		 * @param isquerycount The isquerycount to set.
		 */
		public void setIsquerycount(String isquerycount) {
			this.isquerycount = isquerycount;
		}
		
		public void setPagesize(String pageSize) {
			
		}
		
		public int getPagesize() {
			return 0;
		}
		
		/**
		 * 在输出HTML的过程中，将页面标签信息以XML的形式做出来，存在于textarea控件中<P/>
		 * 通过{@link DBFormImpl#getFormFromRequest(HttpServletRequest, HttpServletResponse)}
		 * 来构造数据对象
		 * @param writer 写HTML文档的writer
		 * @throws Exception
		 */
		private void generatorFormInfo(Writer writer) throws Exception{
			// The hidden textarea id is "DBFormTagInfo_" plus formid. The opening tag starts with
			// "<FormInfo", and the closing tag is written on its own line.
			// getFormInfoFromInputStream relies on both when it reads the block back line by line.
			writer.write("<textarea style='display:none' id='DBFormTagInfo_"+getFormid()+"'>");
			writer.write("<FormInfo ");
			writeItemInfo(writer,"formid",getFormid());
			writeItemInfo(writer,"setname",getSetname());
			writeItemInfo(writer,"datamodel",getDatamodel());
			writeItemInfo(writer,"editable",getEditable());
			writeItemInfo(writer,"mo",getMo());
			writeItemInfo(writer,"operator",getOperator());
			writeItemInfo(writer,"modealtype",getModealtype());
			writeItemInfo(writer,"implservice_name",getImplservice_name());
			writeItemInfo(writer,"implservice_querymethod",getImplservice_querymethod());
			writeItemInfo(writer,"servicecode",getServicecode());
			writeItemInfo(writer,"count_servicecode",getCount_servicecode());
			// The value saved by initForm is preferred, because doStartTag may have overwritten
			// conditionname with "condition".
			if(conditionNameVal != null){
				writeItemInfo(writer,"conditionname",conditionNameVal);
			} else {
				writeItemInfo(writer,"conditionname",getConditionname());
			}
			writeItemInfo(writer,"parametersname",getParametersname());
			// Joins the columns with ";". For example, {"A","B","C"} becomes "A;B;C", which
			// getFormFromRequest splits back into an array.
			String colsString = "";
			String[] cols = builder.getCols();
			for(int i=0;i<cols.length;i++){
				if(i==0){
					colsString = cols[i];
				} else {
					colsString += ";"+cols[i];
				}
			}
			writeItemInfo(writer,"cols",colsString);
			writer.write(" >");	
			writer.write("\n</FormInfo>\n");
			writer.write("</textarea>");
		}
		
		private void writeItemInfo(Writer writer,String itemName,String value) throws Exception{
			// Null or empty values are left out entirely. When parsed later their attribute is
			// missing, so getFormFromRequest keeps the field's default.
			if(value==null||value.equals("")){
				return;
			}
			writer.write(itemName);
			writer.write("=\"");
			writer.write(value);
			writer.write("\" ");
		}
		
		/**
		 * 通过request中的数据流，解析出数据模型对象，一般用于页面刷新
		 * @param request 请求
		 * @return DBFormImpl对象
		 * @throws Exception
		 */
		public static DBFormInterface getFormFromRequest(
			HttpServletRequest request, HttpServletResponse response) throws Exception {
			
				// Builds a new form from the FormInfo block in the request body. Each attribute
				// that is present overwrites the matching default, for example editable stays
				// "true" when the attribute is absent. initForm then runs with the parsed columns.
				InputStream in = getFormInfoFromInputStream(request);
				//构造Document对象
				Element root = XmlUtil.parseXml(in);
				DBFormImpl form = new DBFormImpl();
				//获得表单的id和set名称
				form.setFormid(root.attributeValue("formid"));
				// setname here is the full name written by generatorFormInfo, and initForm
				// resolves it again.
				form.setSetname(root.attributeValue("setname"));
				String datamodel = root.attributeValue("datamodel");
				if(datamodel!=null){
					form.setDatamodel(datamodel);
				}
				String editable = root.attributeValue("editable");
				if(editable!=null){
					form.setEditable(editable);
				}
				String mo = root.attributeValue("mo");
				if(mo!=null){
					form.setMo(mo);
				}
				
				String operator = root.attributeValue("operator");
				if(operator!=null){
					form.setOperator(operator);
				}
				
				String modealtype = root.attributeValue("modealtype");
				if(modealtype!=null){
					form.setModealtype(modealtype);
				}
				
				String servicecode = root.attributeValue("servicecode");
				if(servicecode!=null){
					form.setServicecode(servicecode);
				}

				String count_servicecode = root.attributeValue("count_servicecode");
				if(count_servicecode!=null){
					form.setCount_servicecode(count_servicecode);
				}
				
				String implservice_name = root.attributeValue("implservice_name");
				if(implservice_name!=null){
					form.setImplservice_name(implservice_name);
				}
				
				String implservice_querymethod = root.attributeValue("implservice_querymethod");
				if(implservice_querymethod!=null){
					form.setImplservice_querymethod(implservice_querymethod);
				}

				String conditionname = root.attributeValue("conditionname");
				if (conditionname != null) {
					form.setConditionname(conditionname);
				}
				String parametersname = root.attributeValue("parametersname");
				if (parametersname != null) {
					form.setParametersname(parametersname);
				}

				String[] cols = null;
				String colsString = root.attributeValue("cols");
				if(colsString!=null){
					// Reverses the ";" join done in generatorFormInfo. initForm skips any empty
					// entries the split produces.
					cols = colsString.split(";");
				}
				//初始化
				form.initForm(request,cols);
				// The returned form has a builder and model ready for refresh.
				return form;
	}

		private static InputStream getFormInfoFromInputStream(HttpServletRequest request)
			throws Exception {
			// Reads the body one line at a time into an 8192-byte buffer. readLine returns at most
			// that many bytes per call, so a longer line arrives in several pieces.
			ServletInputStream reader = request.getInputStream();
			byte[] buffer = new byte[8192];
			//读第一行
			int result = reader.readLine(buffer, 0, buffer.length);
			// An empty body, or one whose first line does not start with "<FormInfo", is rejected
			// with the head tag error.
			if (result <= 0) {
				String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.head_tag_error",
				                                     new String[]{"<FormInfo"});
				throw new Exception(msg);
			}
			// Lines are decoded with the framework's default charset, and the collected text is
			// re-encoded with the same charset for the XML parser.
			String str = new String(buffer, 0, result, CharsetFactory.getDefaultCharset());
			//判断是否以<FormInfo开头
			if (str != null && str.startsWith("<FormInfo")) {
				//读取一直到</FormInfo>
				StringBuilder sb = new StringBuilder(str);
				while (true) {
					result = reader.readLine(buffer, 0, buffer.length);
					// If the stream ends before a line starting with "</FormInfo>" arrives, the
					// method throws the end tag error.
					if (result <= 0) {
						String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.end_tag_error",
						                                     new String[]{"</FormInfo>"});
						throw new Exception(msg);
					}
					str = new String(buffer, 0, result, CharsetFactory.getDefaultCharset());
					sb.append(str);
					// The closing line is kept in the buffer so the parser receives a complete
					// element.
					if (str.startsWith("</FormInfo>")) {
						break;
					}
				}
				ByteArrayInputStream in = new ByteArrayInputStream(sb.
					toString().getBytes(CharsetFactory.getDefaultCharset()));
				return in;
			}
			else {
				String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.head_tag_error",
				                                     new String[]{"<FormInfo"});
				throw new Exception(msg);
			}
		}
		
		/***
		 * 传入的formName是否为动态集合
		 * 
		 * @param formName
		 * @return 如果是，返回AUTOSET，否则返回SET
		 */
		private String getSetType(String formName){
			// The "$" prefix marks a dynamic set. Every other name is treated as a named set.
			if (formName.startsWith("$")) {
				return "AUTOSET";
			} else {
				return "SET";
			}
		}

		public void setSetType(String setType) {
			this.setType = setType;
		}
		
		/**
		 * Returns "AUTOSET" or "SET" once initForm has run, and null before that.
		 */
		public String getSetType(){
			return this.setType;
		}

		public String getServicecode() {
			return servicecode;
		}

		public void setServicecode(String serviceCode) {
			this.servicecode = serviceCode;
		}

		public String getCount_servicecode() {
			return count_serviceCode;
		}

		public void setCount_servicecode(String serviceCode) {
			this.count_serviceCode = serviceCode;
		}
}
