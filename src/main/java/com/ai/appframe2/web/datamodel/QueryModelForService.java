/*
 * Supplies grid, form and tree data by calling a configured service object's query and count
 * methods through reflection, passing a where-condition and a parameter map built by init. init
 * must run after setConditionName and setParametersName and before any data call. It reads center
 * routing values from the request, resolves the service through ServiceFactory, and takes the
 * condition and parameters from the request. It then merges in the grid's defined query and the
 * permission condition. count and getGridData share that state, set center routing info around the
 * reflective call when routing is on, and clear it in a finally block.
 */
package com.ai.appframe2.web.datamodel;

import com.ai.appframe2.common.DBFormDataModelInterface;
import com.ai.appframe2.common.DBGFInterface;
import com.ai.appframe2.common.DBGridDataModelInterface;
import com.ai.appframe2.common.DBGridInterface;
import com.ai.appframe2.common.DBTreeDataModelInterface;
import com.ai.appframe2.common.DefineQryInterface;
import com.ai.appframe2.common.Util;
import com.ai.appframe2.complex.center.CenterFactory;
import com.ai.appframe2.privilege.QueryCondition;
import com.ai.appframe2.service.ServiceFactory;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.ai.appframe2.web.HttpUtil;
import com.ai.appframe2.web.tag.ConditionAndParameterModel;

import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.ServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 通过服务来完成查询，如果是需要查询在BO之间的关系时，就用这个类。
 */
public class QueryModelForService implements DBFormDataModelInterface, ConditionAndParameterModel, DBGridDataModelInterface,DBTreeDataModelInterface 
{   
    //log
    private static transient Log log = LogFactory.getLog(QueryModelForService.class); 
    
    //增加处理query_all,query_count方法的中心路由信息
    private String strCenterType = null;
    /**
     * Routing target for the service calls, read from the CenterType and CenterValue request
     * parameters.
     */
    private String strCenterValue = null;
    /**
     * Set to true in init only when both routing values are non-blank.
     */
    private boolean is_route = false;
    
    /**
     * 当用implservice_name来标识调用查询的类，implservice_querymethod来标识方法，用来取数据
     * implservice_countmethod来统计记录条数
     */
    public void init(ServletRequest request, DBGFInterface gfInterface) throws Exception {
    	//增加如下三行用来构造中心路由信息。
    	strCenterType = HttpUtil.getParameter(request,"CenterType");
    	strCenterValue = HttpUtil.getParameter(request,"CenterValue");
    	// A request carrying only one of the two routing values leaves routing off.
    	if(StringUtils.isNotBlank(strCenterType) && StringUtils.isNotBlank(strCenterValue)){
    		is_route = true;	
    	}
    	
    	// A blank service name or query method aborts init with a localized exception. A blank
    	// count method is allowed; count then returns 0.
    	implservice_name = gfInterface.getImplservice_name();
        implservice_querymethod = gfInterface.getImplservice_querymethod();
        implservice_countmethod = gfInterface.getImplservice_countmethod();
        if( implservice_name==null || implservice_name.equals("") ){
            String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.datamodel.no_implservice",new String[]{"implservice_name"});
            throw new Exception(msg);
        }
        if( implservice_querymethod==null || implservice_querymethod.equals("") ){
            String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.datamodel.no_querymethod",new String[]{"implservice_querymethod"});
            throw new Exception(msg);
        }
        // The service is resolved once here, and count and getGridData look up their methods on
        // its runtime class.
        service_obj = ServiceFactory.getService(implservice_name);
        boAttrCols = gfInterface.getBOAttrCols();
        //从request中得到查询条件
        if( parametersName!=null )
            paraList =(Map) request.getAttribute(parametersName);
        // A request attribute takes precedence over a request parameter of the same name. Only the
        // parameter value is re-decoded, by taking its ISO-8859-1 bytes and reading them as GBK.
        if( conditionName!=null ) {
            condition = (String)request.getAttribute(conditionName);
            if( condition==null ) {
                condition = request.getParameter(conditionName);
                if (condition != null)
					condition = new String(condition.getBytes("ISO-8859-1"), "GBK");
            }
            
            if(log.isDebugEnabled()){
            	log.debug(AppframeLocaleFactory.getResource("com.ai.appframe2.web.datamodel.QueryModelForService.query",new String[]{condition}));
            }
        } 

        //if defineqry, get definewhere from defineqry
         if( gfInterface instanceof DBGridInterface ) {
            // For a grid with a defined query, its where SQL and order fields are joined first.
            // For example, where "A=1" and order "B" give "A=1 order by B", which is then combined
            // with the request condition.
            DefineQryInterface definqry = ((DBGridInterface)gfInterface).getDeDefineQry();
            if( definqry!=null ) {
                String whereSql = definqry.getWhereSql();
                if( whereSql==null ) whereSql = "";
                String orderSql = definqry.getOrderFlds();
                if( orderSql!=null && orderSql.trim().length()>0 ) 
                    whereSql += " order by "+orderSql;
                condition = Util.unionWhereSql(condition,whereSql);
            }
        }
        //获得权限条件和参数
        QueryCondition permission = gfInterface.getQueryCondition();
        // The permission condition is combined with the current condition. Its parameters become
        // paraList when none came from the request; otherwise putAll merges them in, and
        // permission values replace same-named keys.
        if( permission!=null) {
            condition = Util.unionWhereSql(condition,permission.getCondition());
            Map tmpMap = permission.getParameters();
            if( tmpMap!=null && tmpMap.size()>0 ) {
                if( paraList==null ) paraList = tmpMap;
                else paraList.putAll(tmpMap);
            }
        }
    }
    
    /**
     * 调用implservice_countmethod得到记录条数
     */
    public int count()throws Exception {

        // With no count method configured, no service call is made.
        if( implservice_countmethod==null || implservice_countmethod.equals("") ) {
            return 0;
        }
        Class clazz = service_obj.getClass();
        // getMethod needs a public method whose parameters are exactly (String, Map, String[]);
        // the third argument is passed as null. The result is cast to Integer, so a null return
        // fails at the unboxing below.
        Method queryMethod = clazz.getMethod(implservice_countmethod,countMethodPara);
        Object[] queryCount_para = {condition,paraList,null};
        Object o = null;
        //增加中心路由处理
        if(is_route)
        	CenterFactory.setCenterInfoByTypeAndValue(strCenterType,strCenterValue);
        else
	    	CenterFactory.setCenterInfoEmpty();     
	    try {	
		    o = queryMethod.invoke(service_obj,queryCount_para );
	    }finally{
	    	// The clearing runs in finally, so routing info is removed even when the service call
	    	// throws.
	    	if(CenterFactory.isSetCenterInfo())
	    		CenterFactory.setCenterInfoEmpty();
	    }
	    return ((Integer)o).intValue();
    }
    
    
  
    /**
     * 调用implservice_querymethod得到Grid的数据
     */
    public Object getGridData(int startRowIndex, int endRowIndex)throws Exception {
        if( implservice_querymethod==null || implservice_querymethod.equals("") ) {
            return null;
        }
        Class clazz = service_obj.getClass();
        // The signature must be (String[], String, Map, int, int, boolean, String[]). The
        // arguments are the BO columns, condition, parameters, row range, true and null.
        Method queryMethod = clazz.getMethod(implservice_querymethod,queryMethodPara);
        Object[] queryData_para={boAttrCols, condition, paraList, new Integer(startRowIndex),
		                new Integer(endRowIndex), new Boolean(true), null};
        Object o = null;
	
	    //增加中心路由处理
	    if(is_route)
	    	CenterFactory.setCenterInfoByTypeAndValue(strCenterType,strCenterValue);    
	    try {
		    o = queryMethod.invoke(service_obj,queryData_para );
	    }finally{
	    	if(CenterFactory.isSetCenterInfo())
	    		CenterFactory.setCenterInfoEmpty();
	    }
	    return o;
    }

    /**
     * Passes -1 for both row bounds; how the service reads that range is up to the service method.
     */
    public Object getFormData()throws Exception {
    	return getGridData(-1,-1);
    }
    
    
    public Object getTreeData()throws Exception {
	return getGridData(-1,-1);
    }
    


    
    /**
     * 通过formfactory调用的得到查询条件名称方法
     * @param conditionName
     */
    public void setConditionName(String conditionName) {
        this.conditionName = conditionName;
    }
    
    
    /**
     * 参数名
     */
    public void setParametersName(String parametersName) {
        this.parametersName = parametersName;
    }

    /**
     * 初始化multiform时用
     */
    public String[] getMultiInitIDData() throws Exception {
        
        // Always an empty array, never null.
        String[] s = new String[0];
        return s;
    }

    //方法参数的类型
    private static Class[] queryMethodPara = {String[].class,String.class,Map.class,
						int.class,int.class,boolean.class, String[].class};
    private static Class[] countMethodPara = {String.class,Map.class,String[].class};
    //保存的查询条件
    private String conditionName = null;
    //保存的参数
    private String parametersName = null;


    //增加参数
    private String[] boAttrCols = null; 
    private String implservice_name = null;
    private String implservice_querymethod = null;

    private String implservice_countmethod = null;
    /**
     * Starts as an empty string, so Util.unionWhereSql has something to combine with when no
     * condition name is set.
     */
    private String condition = "";
    private Map paraList;
    
    Object service_obj = null;
}
