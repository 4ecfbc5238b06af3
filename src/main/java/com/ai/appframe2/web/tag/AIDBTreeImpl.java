/*
 * Renders a database-backed tree during the JSP start tag: it checks the tree id and set name,
 * registers itself with DBTreeInterfaceManager under the session id, gets and initialises a data
 * model, and writes the model's rows into an XML data island marked with the registration number.
 * It then fills a Velocity context with the tree's attributes and merges template/dbtree.vm into
 * the same output. getDBTreeModel creates the model once and keeps it in m_model. refresh later
 * reinitialises that same model from a new request and writes fresh rows to a caller-supplied
 * writer. Most query, paging and service accessors required by DBTreeInterface return null or zero
 * and ignore their arguments.
 */
package com.ai.appframe2.web.tag;

import com.ai.appframe2.bo.DataContainer;
import com.ai.appframe2.common.DBTreeDataModelInterface;
import com.ai.appframe2.common.DBTreeInterface;
import com.ai.appframe2.common.GenFieldTypeSet;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.privilege.QueryCondition;
import com.ai.appframe2.util.charset.CharsetFactory;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.ai.appframe2.web.WebClassLoader;

import java.io.IOException;
import java.io.Writer;
import java.sql.ResultSet;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class AIDBTreeImpl implements DBTreeInterface
{

	private String treeid;
	private String rootid;
	private String roottext;
	private String idcolname;
	private String textcolname;
    private String hiberarchycols;
    private String datamodel;
    /**
     * Width and height stay strings and go straight into the template as treeWidth and treeHeight,
     * with defaults of 300 and 400.
     */
    private String treewidth = "300";
    private String treeheight = "400";
    /**
     * Defaults to empty, and getOnchange also maps null to empty, so the trim in doStartTag always
     * has a string.
     */
    private String onchange = "";
    private String setname;
    /**
     * Changed only through setMultiselect; when true, doStartTag also asks the model for initial
     * selected ids.
     */
    private boolean multiSelFlag = false;
    /**
     * The condition and parameter names reach the model only once, when getDBTreeModel creates it
     * and the model is a ConditionAndParameterModel.
     */
    private String conditionname;
    private String parametersname;
    
    /**
     * Stays -1 until doStartTag registers the tag, then feeds both the PK attribute of the XML
     * island and the template's pk_seq.
     */
    private long pk_seq = -1;
    /**
     * Created lazily and reused afterwards, so refresh depends on doStartTag having built it
     * first.
     */
    private DBTreeDataModelInterface m_model = null;
    private static transient Log log = LogFactory.getLog(AIDBTreeImpl.class);

    /**
     * Writes nothing; all markup is produced in doStartTag.
     */
    public int doEndTag(PageContext pageContext) throws JspException
    {
        return Tag.EVAL_PAGE;
    }

    /**
     * Returns SKIP_PAGE when the tree id or set name is blank, so the rest of the page is not
     * evaluated. Otherwise it returns EVAL_PAGE even if data loading or template merging failed,
     * since those errors are only logged.
     */
    public int doStartTag(PageContext pageContext) throws JspException
    {
        // check tree id begin
        if(StringUtils.isBlank(getTreeid()))
        {
            log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.AIDBTreeImpl.treeid_null"));
            return Tag.SKIP_PAGE;
        }
        // check tree id end
        
        // check setname begin
        if(getSetname() == null || StringUtils.isBlank(getSetname()))
        {
            log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.AIDBTreeImpl.setname_null"));
            return Tag.SKIP_PAGE;
        }
        // check setname end
        
        getDatamodel();
        Writer writer = null;
        Object dataObj = null;
        // Registration comes first so the sequence number exists before it is written. The model
        // is then created, initialised with the current request and this tag, and only then asked
        // for its data.
        try{
        	
            // 将本接口登记到DBTreeInterfaceManager
            pk_seq = DBTreeInterfaceManager.addDBTreeInterface(pageContext.getSession().getId(),this);
            // 得到该树的数据模型
            m_model = getDBTreeModel(pageContext);
            // 对模型进行初始化
            m_model.init(pageContext.getRequest(),this);
            // 取得真实数据
            dataObj=m_model.getTreeData();
            // For treeid orgTree and pk_seq 3 this writes <xml id="orgTree_RowSetData" PK="3">.
            pageContext.getOut().write("<xml id=\"");
            pageContext.getOut().write(getTreeid());
            pageContext.getOut().write("_RowSetData\" PK=\"" + pk_seq + "\">");
            
            // Only a DataContainer array or a ResultSet can be serialised, both through the set
            // named by setname. Any other result is logged and leaves the island empty.
            if(dataObj instanceof DataContainer[]){
                // 获取DataContainer的转换类
                GenFieldTypeSet types =
                            SessionManager.getSetFactory().getGenFieldTypeSet(getSetname());
                types.toString(pageContext.getOut(),(DataContainer[])dataObj,null);
            } else if (dataObj instanceof ResultSet){
                // 获取ResultSet的转换类
                GenFieldTypeSet types =
                            SessionManager.getSetFactory().getGenFieldTypeSet(getSetname());
                types.toString(pageContext.getOut(),(ResultSet)dataObj,null);
            } else {
                log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.AIDBTreeImpl.datamodel_type"));
            }
            
        }catch (Exception ex)
        {
            // Failures are logged, not rethrown, so the template below is still rendered.
            log.error(ex);
        }finally{
            try{
            	// Written in finally so the closing tag is output whether or not the data phase
            	// succeeded.
            	pageContext.getOut().write("</xml>");
            }catch (IOException ioe){
				log.error(ioe);
            }
        }
        
        // 计算多选树的初始值
        String[] multiInitData = null;
        // If fetching the initial ids fails, multiInitData stays null and is passed to the
        // template as null.
        if(isMultiSel()){
            try{
                multiInitData = m_model.getMultiInitIDData();
            }catch (Exception ex){
                log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.AIDBTreeImpl.init_data_error"));
            }
        }
        
        writer = pageContext.getOut();
        // 将目录树的属性加入模版字典
        VelocityContext context = new VelocityContext();
        // These keys are the names the template reads, so renaming one changes what the template
        // sees.
        context.put("dbtreeId",getTreeid());
        context.put("pk_seq",""+pk_seq);
        context.put("rootId",getRootid());
        context.put("rootText",getRoottext());
        context.put("idColName",getIdcolname());
        context.put("idColText",getTextcolname());
        context.put("hiberarchycols",getHiberarchycols());
        context.put("isMultiSel",isMultiSel());
        context.put("multiInitData",multiInitData);
        context.put("treeWidth",getWidth());
        context.put("treeHeight",getHeight());
        // Trimmed so surrounding spaces in the attribute do not reach the generated handler.
        context.put("onchange",getOnchange().trim());
        
        // 合并模版，生成HTML
        try {
            // The template is read in the framework's default charset. Any load or merge error is
            // logged and the tag still lets the page continue.
            Template template = Velocity.getTemplate("template/dbtree.vm",CharsetFactory.getDefaultCharset());
            template.merge(context,writer);
        } catch ( Exception e ) {
			log.error(e);
        }
        
        return Tag.EVAL_PAGE;
    }

    //Tag's Property
    public String getTreeid() {
        return treeid;
    }

    public void setTreeid(String treeid) {
        this.treeid = treeid;
    }

    public String getRootid() {
        return rootid;
    }

    public void setRootid(String rootid) {
        this.rootid = rootid;
    }

    public String getRoottext() {
        return roottext;
    }

    public void setRoottext(String roottext) {
        this.roottext = roottext;
    }

    public String getIdcolname() {
        return idcolname;
    }

    public void setIdcolname(String idcolname) {
        this.idcolname = idcolname;
    }

    public String getTextcolname() {
        return textcolname;
    }

    public void setTextcolname(String textcolname) {
        this.textcolname = textcolname;
    }
    
    public String getHiberarchycols(){
        return hiberarchycols;
    }
    
    public void setHiberarchycols(String value){
        this.hiberarchycols = value;
    }
    
    public String getDatamodel(){
        return datamodel;
    }
    
    public void setDatamodel(String classname){
        this.datamodel = classname;
    }
    
    public String getWidth(){
        return this.treewidth;
    }
    
    public void setWidth( String width){
        this.treewidth = width;
    }
    
    public String getHeight(){
        return this.treeheight;
    }
    
    public void setHeight( String height){
        this.treeheight = height;
    }
    
    public String getOnchange(){
        if(onchange == null) return "";
        return this.onchange;
    }
    
    public void setOnchange( String value){
        this.onchange= value;
    }
    
    public String getConditionname(){
        return conditionname;
    }
    
    public void setConditionname( String value){
        this.conditionname= value;
    }
    
    public String getParametersname(){
        return parametersname;
    }
    
    public void setParametersname( String value){
        this.parametersname= value;
    }
    
    /**
	 * 用于提供外部刷新树的方法
	 */
	public void refresh(Writer writer,ServletRequest request) throws Exception {
		try{
            // For a DefaultDataModel, the names are reset to the fixed values condition and
            // parametername rather than the tag attributes before the model is reinitialised.
            if(m_model instanceof DefaultDataModel){
                ((ConditionAndParameterModel) m_model).setConditionName("condition");
                ((ConditionAndParameterModel) m_model).setParametersName("parametername");
            }

			//Model必须再被初始化
			m_model.init(request,this);

			//取得刷新后的数据
			Object dataObj=m_model.getTreeData();
            
            // Serialises rows the same way doStartTag does, but writes no xml wrapper, only the
            // rows themselves.
            if(dataObj instanceof DataContainer[]){
                // 获取DataContainer的转换类
                GenFieldTypeSet types =
                            SessionManager.getSetFactory().getGenFieldTypeSet(getSetname());
                types.toString(writer,(DataContainer[])dataObj,null);
            } else if (dataObj instanceof ResultSet){
                // 获取ResultSet的转换类
                GenFieldTypeSet types =
                            SessionManager.getSetFactory().getGenFieldTypeSet(getSetname());
                types.toString(writer,(ResultSet)dataObj,null);
            } else {
                log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.AIDBTreeImpl.refresh_error"));
            }
		}catch (Exception ex)
        {
            // Every failure, including one from init, is logged and swallowed, so callers never
            // receive the declared exception from this path.
            log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.AIDBTreeImpl.refresh_dbtree_error"));
        }
	}    
    
    public String getSetname(){
        return setname;
    }
    
    public void setSetname(String setname)
    {
        this.setname = setname;
    }

    /**
     * Only a case-insensitive TRUE turns multiple selection on; null or any other value, such as
     * yes, turns it off.
     */
    public void setMultiselect(String flag)
    {
        if(flag != null && flag.equalsIgnoreCase("TRUE"))
            multiSelFlag = true;
        else
            multiSelFlag = false;
    }

    public boolean isMultiSel()
    {
        return multiSelFlag;
    }
    
    //Method Realize

	public String[] getBOAttrCols() { return null;}
	
	/**
	 * A blank or absent datamodel loads DefaultDataModel; otherwise the trimmed class name is
	 * loaded and instantiated through its no-argument constructor. Later changes to the condition
	 * or parameter names do not reach a model that already exists. Class loading and instantiation
	 * errors propagate to the caller.
	 */
	public DBTreeDataModelInterface getDBTreeModel(PageContext aPageContext)
				throws Exception{
                    
        if ( m_model == null ) {
            // new一个数据模型。
            if ( datamodel == null || datamodel.trim().equalsIgnoreCase("") ) {
                // 如果没有指定数据模型，则设为默认的数据模型
                m_model = (DBTreeDataModelInterface) WebClassLoader.loadClass("com.ai.appframe2.web.tag.DefaultDataModel").newInstance();
            } else {
                // 生成指定的数据模型
                m_model = (DBTreeDataModelInterface) WebClassLoader.loadClass(datamodel.trim()).newInstance();
            }
            
            // 对控件条件名称和控件参数名称进行配置
            if(m_model instanceof ConditionAndParameterModel)
            {
                ((ConditionAndParameterModel) m_model).setConditionName(getConditionname());
                ((ConditionAndParameterModel) m_model).setParametersName(getParametersname());
            }
        }
				
		return m_model;
	}
	
	public QueryCondition getQueryCondition()
				throws Exception{ return null;}
	
	public String getImplservice_name(){
		return null;
	}
    
    public void setImplservice_name(String name){
        //do nothing
    }
	
    public String getImplservice_querymethod(){
        return null;
    }
    
    public void setImplservice_querymethod(String method){
        //do nothing
    }
    
    public String getImplservice_countmethod(){
        return null;
    }
    
    public void setImplservice_countmethod(String method){
        //do nothing
    }
    
    public void setIsquerycount(String querycount){
        //do nothing
    }
    
    public String getIsquerycount(){
        return null;
    }

    public void setPagesize(String pagesize){
        //do nothing
    }
    public int getPagesize(){
        return 0;
    }
    
    /**
     * Always reports the type SET.
     */
    public String getSetType()
    {
        return "SET";
    }
    
    public String getServicecode(){
        return null;
    }
    
    public void setServicecode(String serviceCode){
        //do nothing
    }
    
    /**
     * 得到servicecode
     */
    public String getCount_servicecode(){
    	return null;
    }
    
    /**
     * 设置servicecode
     */    
    public void setCount_servicecode(String serviceCode){
    	//do nothing
    }
}
