/*
 * Supplies grid, form, tree and count data by calling a configured service's query and count
 * methods through reflection. init must run first. It reads the center type and value from the
 * request, and takes the service name, both method names and the BO columns from the
 * DBGFInterface. It then invokes the configured action class on the request to obtain the SQL
 * condition and parameter map, and merges in the permission condition. The data methods set center
 * info, look up the service once, invoke the method with the stored condition and parameters, and
 * clear center info in a finally block.
 */
package com.ai.appframe2.web.datamodel;

import com.ai.appframe2.common.AIException;
import com.ai.appframe2.common.DBFormDataModelInterface;
import com.ai.appframe2.common.DBGFInterface;
import com.ai.appframe2.common.DBGridDataModelInterface;
import com.ai.appframe2.common.DBTreeDataModelInterface;
import com.ai.appframe2.common.Util;
import com.ai.appframe2.complex.center.CenterFactory;
import com.ai.appframe2.privilege.QueryCondition;
import com.ai.appframe2.privilege.UserInfoInterface;
import com.ai.appframe2.service.ServiceFactory;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.ai.appframe2.web.DataContainerList;
import com.ai.appframe2.web.HttpUtil;
import com.ai.appframe2.web.tag.ConditionAndParameterModel;

import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ActionModelForService implements DBFormDataModelInterface,
        ConditionAndParameterModel, DBGridDataModelInterface, DBTreeDataModelInterface {
    private static transient Log log = LogFactory.getLog(ActionModelForService.class);

    /**
     * 处理查询条件并且返回属性的Action值对象的类名。
     */
    private String action_className = null;
    /**
     * 处理查询条件并且返回属性的Action值对象中的方法名。该方法需要一个HttpServletRequest参数。
     */
    private String action_methodName;
    /**
     * Action方法的参数类型。
     */
    private static Class[] m_ps = new Class[] { HttpServletRequest.class };

    /**
     * 需要展示的B层属性
     */
    private String[] boAttrCols = null;

    /**
     * 实现的Service的名称
     */
    private String implservice_name = null;
    /**
     * 实现的Service的方法名称,接口查询方法，方法需要8个参数，分别是userinfo，bo属性数组，查询语句，查询参数map，起始行/-1表示所有，截至行，一个boolean值和一个String数组
     */
    private String implservice_querymethod = null;

    /**
     * 实现的Service的方法名称,接口统计方法，方法需要4个参数，分别是userinfo，查询语句，查询参数map和一个String数组
     */
    private String implservice_countmethod = null;
    private String condition;
    private Map paraList;

    /**
     * Cached service instance: init resets it to null, the first data call fetches it from
     * ServiceFactory, and later calls on this model reuse it.
     */
    Object service_obj = null;
    /**
     * getMethod matches these types exactly, so the service's query method must declare primitive
     * int and boolean for the row bounds and flag, not Integer or Boolean.
     */
    private static Class[] queryMethodPara = new Class[] { UserInfoInterface.class, String[].class,String.class, Map.class,int.class,int.class,boolean.class,String[].class };
    /**
     * Exact parameter types the count method must declare: user info, condition, parameter map and
     * a String array.
     */
    private static Class[] countMethodPara = new Class[] { UserInfoInterface.class, String.class, Map.class,String[].class};
    private String centerType = null;
    private String centerValue = null;
    public ActionModelForService() {


    }

    /**
     * 
     * @param request ServletRequest
     * @param gfInterface DBGFInterface
     * @throws Exception 
     */
    public void init(ServletRequest request, DBGFInterface gfInterface) throws Exception {
        // Request parameters win; the request attributes replace both values only when either
        // parameter is blank and both attributes are non-null. Example: CenterType="A",
        // CenterValue blank, both attributes set, so both values come from the attributes.
        centerType = HttpUtil.getParameter(request, "CenterType");
        centerValue = HttpUtil.getParameter(request, "CenterValue");
        if ((StringUtils.isBlank(centerType) || StringUtils.isBlank(centerValue))&&request.getAttribute("CenterType")!= null && request.getAttribute("CenterValue") != null) {
            centerType = (String)request.getAttribute("CenterType");
            centerValue = (String)request.getAttribute("CenterValue");
        }
        
        implservice_name = null;
        implservice_name = gfInterface.getImplservice_name();
        implservice_querymethod = gfInterface.getImplservice_querymethod();
        implservice_countmethod = gfInterface.getImplservice_countmethod();

        /* 如果实现的Service没有定义 */
        if (implservice_name == null || implservice_name.equals("")) {
        	String msg=AppframeLocaleFactory.getResource("com.ai.appframe2.web.datamodel.no_implservice",new String[]{"implservice_name"});
            throw new Exception(msg);
        }
        /* 如果实现的Service的查询方法名称没有定义 */
        if (implservice_querymethod == null || implservice_querymethod.equals("")) {
        	String msg=AppframeLocaleFactory.getResource("com.ai.appframe2.web.datamodel.no_querymethod",new String[]{"implservice_querymethod"});
            throw new Exception(msg);
        }
        /* 如果实现的Service的统计方法名称没有定义 */
        if (implservice_countmethod == null || implservice_countmethod.equals("")) {
        	String msg=AppframeLocaleFactory.getResource("com.ai.appframe2.web.datamodel.no_countmethod",new String[]{"implservice_countmethod"});
            throw new Exception(msg);
        }

        // Cleared so that an init with a different service name makes the next data call fetch a
        // new service instead of reusing the old one.
        service_obj = null;

        /* 取得需要展示的B层属性 */
        boAttrCols = gfInterface.getBOAttrCols();

        // setParametersName and setConditionName must have been called before init, since the
        // action class and method are resolved from the names they store.
        Class tmpClass = Class.forName(action_className);
        Object action = tmpClass.newInstance();
        // The action method must be public and take exactly one HttpServletRequest; exceptions it
        // throws reach the caller wrapped in InvocationTargetException.
        Method tmpMethod = tmpClass.getMethod(action_methodName, m_ps);
        Object[] m_psObj = new Object[] { request };
        ActionModelResult obj = (ActionModelResult) tmpMethod.invoke(action, m_psObj);
        // With a null result, condition and paraList keep their earlier values, which are null on
        // a fresh instance.
        if (obj != null) {
            condition = obj.getSql();
            if (condition == null)
                condition = "";
            // An empty string stands in for a null SQL condition here, so the permission merge and
            // the service calls get a string rather than null.
            paraList = obj.getParaList();
        }

        QueryCondition permission = gfInterface.getQueryCondition();//权限控制
        if (permission != null) {
            // The action's condition is passed first and the permission condition second to
            // Util.unionWhereSql, and the combined text replaces condition.
            condition = Util.unionWhereSql(condition, permission.getCondition());
            Map tmpMap = permission.getParameters();
            if (tmpMap != null && tmpMap.size() > 0) {
                if (paraList == null) {
                    paraList = tmpMap;
                } else {
                    // putAll writes into the map the action returned, and permission parameters
                    // overwrite action parameters that share a key.
                    paraList.putAll(tmpMap);
                }
            }
        }
    }

    /*
     * 在B层显示的时候需要用到的方法实现
     */
    /**
     * 根据条件，显示B层对象(FWDataContainerInterface)的列表数据。
     * @param startRowIndex 开始的行索引
     * @param endRowIndex 结束的行索引
     * @return 结果为一个B层(FWDataContainerInterface)对象
     * @throws Exception 
     */
    public Object getGridData(int startRowIndex, int endRowIndex) throws Exception {

        // No user info is supplied; every service call here passes null as the first argument.
        UserInfoInterface userinfo = null;
        // 第一参数为UserInfoInterface, 第二参数为BO属性数组, (第三参数为查询语句),
        // (第四参数为查询参数map), (第五参数为开始的行),(第六参数为结束的行)，
        // (第七个参数为结果集), (第八参数为null)
        Object[] queryData_para = new Object[] { userinfo, boAttrCols, condition, paraList,
                new Integer(startRowIndex), new Integer(endRowIndex), new Boolean(true), null };
        // Center info is set for each call. When either value is blank it is cleared explicitly,
        // so the query does not run under center info left set by earlier code.
        if (!StringUtils.isBlank(centerType)&&!StringUtils.isBlank(centerValue)) {
            CenterFactory.setCenterInfoByTypeAndValue(centerType, centerValue);
        } else {
            CenterFactory.setCenterInfoEmpty();
        }
        Object o = null;
        try {
            if (service_obj == null) {
                service_obj = ServiceFactory.getService(implservice_name);
            }
            // The method is looked up by name and the exact queryMethodPara signature on every
            // call, so a missing or mismatched method fails here with NoSuchMethodException.
            java.lang.reflect.Method queryMethod = service_obj.getClass().getMethod(
                    implservice_querymethod, queryMethodPara);
            o = queryMethod.invoke(service_obj, queryData_para);
        } finally {
            // Runs whether or not the invocation throws, so center info set above never outlives
            // this call.
            if (CenterFactory.isSetCenterInfo()) {
                CenterFactory.setCenterInfoEmpty();
            }
        }
        return o;
    }

    public int count() throws Exception {
        UserInfoInterface userinfo = null;
        // 第一参数为UserInfoInterface, 第二参数为(查询语句), (第三参数为查询参数map), (第四参数为null)
        Object[] queryCount_para = new Object[] { userinfo, condition, paraList, null };
       
        if (!StringUtils.isBlank(centerType)&&!StringUtils.isBlank(centerValue)) {
            CenterFactory.setCenterInfoByTypeAndValue(centerType, centerValue);
        } else {
            CenterFactory.setCenterInfoEmpty();
        }
        Object o = null;
        try {
            if (service_obj == null) {
                service_obj = ServiceFactory.getService(implservice_name);
            }
            java.lang.reflect.Method queryMethod = service_obj.getClass().getMethod(
                    implservice_countmethod, countMethodPara);
            o = queryMethod.invoke(service_obj, queryCount_para);
        } finally {
            if (CenterFactory.isSetCenterInfo()) {
                CenterFactory.setCenterInfoEmpty();
            }
        }
        // The count method must return an Integer. A null or non-Integer result fails at this
        // unboxing cast.
        return ((Integer)o).intValue();

    }

    /**
     * 根据条件和其它参数，显示BO(FWBOInterface)对象。
     * @return 结果为一个BO(FWBOInterface)对象
     * @throws Exception 
     */
    public Object getFormData() throws Exception {
        // Same call shape as getGridData, but the row bounds are fixed at -1, which the field
        // comments document as all rows.
        UserInfoInterface userinfo = null;
        // 第一参数为UserInfoInterface, 第二参数为BO属性数组, (第三参数为查询语句),
        // (第四参数为查询参数map), (第五参数为开始的行),(第六参数为结束的行)，
        // (第七个参数为结果集), (第八参数为null)
        Object[] queryData_para = new Object[] { userinfo, boAttrCols, condition, paraList,
                new Integer(-1), new Integer(-1), new Boolean(true), null };
        if (!StringUtils.isBlank(centerType)&&!StringUtils.isBlank(centerValue)) {
            CenterFactory.setCenterInfoByTypeAndValue(centerType, centerValue);
        } else {
            CenterFactory.setCenterInfoEmpty();
        }
        Object o = null;
        try {
            if (service_obj == null) {
                service_obj = ServiceFactory.getService(implservice_name);
            }
            java.lang.reflect.Method queryMethod = service_obj.getClass().getMethod(
                    implservice_querymethod, queryMethodPara);
            o = queryMethod.invoke(service_obj, queryData_para);
        } finally {
            if (CenterFactory.isSetCenterInfo()) {
                CenterFactory.setCenterInfoEmpty();
            }
        }
        return o;
    }

    /**
     * 根据条件，显示树结构。
     * @return 结果为一个B层(FWDataContainerInterface)对象
     * @throws Exception 
     */
    public Object getTreeData() throws Exception {
        // Identical to getFormData: every row matching the condition is requested with bounds -1
        // and -1.
        UserInfoInterface userinfo = null;
        // 第一参数为UserInfoInterface, 第二参数为BO属性数组, (第三参数为查询语句),
        // (第四参数为查询参数map), (第五参数为开始的行),(第六参数为结束的行)，
        // (第七个参数为结果集), (第八参数为null)
        Object[] queryData_para = new Object[] { userinfo, boAttrCols, condition, paraList,
                new Integer(-1), new Integer(-1), new Boolean(true), null };
        if (!StringUtils.isBlank(centerType)&&!StringUtils.isBlank(centerValue)) {
            CenterFactory.setCenterInfoByTypeAndValue(centerType, centerValue);
        } else {
            CenterFactory.setCenterInfoEmpty();
        }
        Object o = null;
        try {
            if (service_obj == null) {
                service_obj = ServiceFactory.getService(implservice_name);
            }
            java.lang.reflect.Method queryMethod = service_obj.getClass().getMethod(
                    implservice_querymethod, queryMethodPara);
            o = queryMethod.invoke(service_obj, queryData_para);
        } finally {
            if (CenterFactory.isSetCenterInfo()) {
                CenterFactory.setCenterInfoEmpty();
            }
        }
        return o;
    }

    /**
     * 返回给定状态的记录ID。如果是树状结构，则返回初始展开的结节；如果是列表型结构，则返回初始选中的条目；如果是表格，则在编辑的时候返回初始表格编辑状态。
     * @return 结点前辍数组
     * @throws Exception 
     */
    public String[] getMultiInitIDData() throws Exception {
        // Always an empty array, so no node or row starts expanded or selected.
        return new String[0];
    }

    /**
     * 目前没有实现
     * @param conditionObj Object
     * @param dbGFInterface DBGFInterface
     * @throws Exception
     */
    public void init(Object conditionObj, DBGFInterface dbGFInterface) throws Exception {
    	// Always throws; this model can only be initialised from a request.
    	String msg=AppframeLocaleFactory.getResource(
    			"com.ai.frame.method_not_impl",new String[]{
    					"OBDDataModel.init(Object conditionObj,DBGFInterface dbGFInterface)"});
        throw new AIException(msg);
    }

    /**
     * 目前没有实现
     * @return Object
     * @throws Exception
     */
    public Object getConditionObject() throws Exception {
    	// Always throws; no condition object is kept apart from the SQL text and parameter map.
    	String msg=AppframeLocaleFactory.getResource(
    			"com.ai.frame.method_not_impl",new String[]{
    					"OBDDataModel.getConditionObject()"});
        throw new AIException(msg);
    }

    /**
     * 目前没有实现
     * @param request ServletRequest
     * @param response ServletResponse
     * @param containerList DataContainerList[]
     * @throws Exception
     */
    public void save(ServletRequest request, ServletResponse response,
            DataContainerList[] containerList) throws Exception {
    	// Always throws; this model is read-only.
    	String msg=AppframeLocaleFactory.getResource(
    			"com.ai.frame.method_not_impl",new String[]{
    					"OBDDataModel.save(ServletRequest request,ServletResponse response,DataContainerList[] containerList)"});
        throw new Exception(msg);
    }

    /**
     * The value given here becomes action_methodName, the method init invokes on the action
     * instance.
     */
    public void setConditionName(String action_methodName) {
        this.action_methodName = action_methodName;
    }

    /**
     * The value given here becomes action_className, the class init instantiates with its
     * no-argument constructor.
     */
    public void setParametersName(String action_className) {
        this.action_className = action_className;
    }

}
