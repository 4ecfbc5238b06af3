/*
 * Runs a configured service method as the data source for form, grid and tree models. init reads
 * the definition and the current request, turns signatures such as "query(String name,int age)"
 * into name/type/class rows, and merges request conditions into a parameter map. count and
 * getGridData build their argument arrays once, from reserved $-names, that map, request
 * attributes or request parameters. They then set center info, call TagInvokerManager and clear
 * the center info again. init must run before either call, and getModelParaNameAdnValues reports
 * the arguments that were cached.
 */
package com.ai.appframe2.web.datamodel;

import com.ai.appframe2.common.DBFormDataModelInterface;
import com.ai.appframe2.common.DBGFInterface;
import com.ai.appframe2.common.DBGridDataModelInterface;
import com.ai.appframe2.common.DBGridInterface;
import com.ai.appframe2.common.DBTreeDataModelInterface;
import com.ai.appframe2.common.DataType;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.complex.center.CenterFactory;
import com.ai.appframe2.complex.util.WebUtil;
import com.ai.appframe2.privilege.QueryCondition;
import com.ai.appframe2.privilege.UserInfoInterface;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.ai.appframe2.web.TagInvokerManager;
import com.ai.appframe2.web.tag.ConditionAndParameterModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MethodModelForService extends QueryModelForService implements DBFormDataModelInterface,
        ConditionAndParameterModel, DBGridDataModelInterface, DBTreeDataModelInterface {
    /**
     * Marker compared, trimmed and ignoring case, with the cross-center value taken from the
     * condition string in init; a match makes both invocations cross-center.
     */
    public static final String CROSS_CENTER = "CrossCenter";
    private transient static Log log = LogFactory.getLog(QueryModelForService.class);

    /*
     * conditionName是request中条件串的名字
     * 对应的值是一个uri类型的字符串。
     * a=b&c=d
     * 	某一参数有格式"a=b&b=b&c=c&e=b&c=a
     * 				   ----->{"a":b,"b":b,"c":c,"e":b}
     *
     */
    private String conditionName = null;

    /*
     * parametersName是request中参数HashMap的名字
     * value: 由后台处理器传递过来的参数
     */
    private String parametersName = null;

    /*
     * 查询数据和计算总数的方法名，来自gfInterface
     */
    private String queryData_methodName = null;
    /**
     * Name of the count method, set only for grid definitions; after init it holds just the name,
     * without the parenthesized parameter list.
     */
    private String queryCount_methodName = null;

    /*
     * 是否查询总数
     */
    private boolean isQueryCount = true;

    /*
     * 得到所有的boAttrCols
     */
    private String[] boAttrCols = null;

    /*
     * key: 参数名称
     * value: 按参数类型转换后的参数值
     */
    private HashMap parameterList = null;

    /*
     * 权限条件及其参数
     */
    private String moCondition = null;
    /**
     * Set from the definition's QueryCondition in init, and null when it has none; passed
     * unchanged to any $MOPARAMETER argument.
     */
    private Map moParameter = null;

    /*************
     *不想把request暴露出去，在这里定义一个request
     ****************/
    private ServletRequest request;



    /******************
     *服务相关的属性
     ***************/
    String implservice_name = null;
    Object service_obj = null;
    /**
     * Service code passed to the invoker for the data call; countServiceCode below plays the same
     * role for the count call.
     */
    String serviceCode = null;
    String countServiceCode = null;

    /*
     * 方法参数信息：参数名称、参数类型名称、参数类型的class
     */
    Object [][] queryData_methodParaInfo = null;
    /**
     * One row per count-method parameter: [0] name, [1] declared type name, [2] Class; null means
     * count returns 0.
     */
    Object [][] queryCount_methodParaInfo = null;

    /**
     * Filled from the condition string, or else from request attributes; applied to CenterFactory
     * around each invocation only when both values are non-blank.
     */
    private String centerType = null;
    private String centerValue = null;
    
    /**
     * Passed as the last invoker argument; stays false unless the condition carries the
     * cross-center marker.
     */
    private boolean isCross = false;//是否是跨中心调用

    /**
     * Resets all per-request state, then resolves center and cross-center settings, service name
     * and codes, parsed method signatures, merged parameters and permission data; any later count
     * or getGridData call depends on this state.
     */
    public void init(ServletRequest request, DBGFInterface gfInterface) throws Exception {
        this.request = request;
        centerType = null;
        centerValue = null;
        isCross = false;
        
		// Center type and value come first from the condition string itself, and only when a
		// condition name was configured.
		if (!StringUtils.isBlank(conditionName)) {
			String cs[] = WebUtil.getCenterTypeAndValueByRequestAndCondition(request, conditionName);
	        centerType = cs[0];
	        centerValue = cs[1];
		}
        
		// With no condition name, isCross keeps the false set above.
		if (!StringUtils.isBlank(conditionName)) {
			String crossCenter = WebUtil.getCrossCenterByRequestAndCondition(request, conditionName);
			if (!StringUtils.isBlank(crossCenter) && crossCenter.trim().equalsIgnoreCase(CROSS_CENTER)) {
				isCross = true;
			}
			else {
				isCross = false;
			}
		}
		
        // Fallback to request attributes when either center value is missing, used only when both
        // attributes are present; they are cast to String.
        if ((StringUtils.isBlank(centerType) || StringUtils.isBlank(centerValue))
        && request.getAttribute("CenterType") != null && request.getAttribute("CenterValue") != null) {
            this.centerType = (String)request.getAttribute("CenterType");
            this.centerValue = (String)request.getAttribute("CenterValue");
        }
        //得到service
        implservice_name = null;
        implservice_name = gfInterface.getImplservice_name();

        // A blank service name stops init with a localized message, before any method is parsed.
        if (implservice_name == null || implservice_name.equals("")) {
            String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.datamodel.no_implservice", new String[] { "implservice_name" });
            throw new Exception(msg);
        }

        serviceCode = null;
        serviceCode = gfInterface.getServicecode();
        countServiceCode = null;
        countServiceCode = gfInterface.getCount_servicecode();
        // Clearing the cached argument arrays forces count and getGridData to rebuild their
        // arguments from this request instead of reusing earlier values.
        dataMethodParaType = null;
        dataMethodParaData = null;
        dataMethodParaKey = null;
        countMethodParaType = null;
        countMethodParaData = null;
        countMethodParaKey = null;

        service_obj = null;
        //得到查询和计算的方法
        queryData_methodName = gfInterface.getImplservice_querymethod();
        if (queryData_methodName == null || queryData_methodName.equals("")) {
            String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.datamodel.no_querymethod", new String[] { "implservice_querymethod" });
            throw new Exception(msg);
        }
        String queryData_paraString = "";
        // For "queryUsers(String name,int age)", '(' is at 10 and ')' is at the end, so the
        // parameter string is "String name,int age" and the method name is "queryUsers". With no
        // parentheses both indexes are -1 and the parameter string stays empty.
        int index1 = queryData_methodName.indexOf("(");
        int index2 = queryData_methodName.indexOf(")");
        if (index1 > -1 && (index2 > -1 & index2 > index1)) {
            queryData_paraString = queryData_methodName.substring(index1 + 1, index2);
            queryData_methodName = queryData_methodName.substring(0, index1);
        } else if (index1 > -1 || index2 > -1 || index1 > index2) {
            String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.datamodel.no_query_param", new String[] { "implservice_querymethod" });
            throw new Exception(msg);
        } //进行分析的结果是一个queryData_methodName()括号中的string
        // The parsed rows also decide which condition entries are kept, through
        // getConditonMapFromRequest below.
        queryData_methodParaInfo = analizeMethodParaString(queryData_paraString);

        String condition = null;
        //使用conditionName参数名，得到条件参数放进conditioList
        HashMap conditionList = getConditonMapFromRequest(request, conditionName, queryData_methodParaInfo);
        //使用parametersName参数名，得到参数放进parmeterList
        if (parametersName != null) {
            // The request attribute map gets the condition entries put into it, so a condition
            // value replaces a same-named handler value. Without the attribute the condition map
            // is used alone; without conditions the attribute map, possibly null, is kept.
            parameterList = (HashMap) request.getAttribute(parametersName);
            if (conditionList != null) {
                if (parameterList != null)
                    parameterList.putAll(conditionList);
                else
                    parameterList = conditionList;
            }
        } else {
            // With no parameters name, only the condition map is used, and it may be null.
            parameterList = conditionList;
        }
        boAttrCols = gfInterface.getBOAttrCols();
        
        // Permission data is optional; without it both $MOCONDITION and $MOPARAMETER stay null.
        QueryCondition permission = gfInterface.getQueryCondition();
        moCondition = null;
        moParameter = null;
        if (permission != null) {
	        moCondition = permission.getCondition();
	        moParameter = permission.getParameters();
        }
        
        //DBGrid使用的参数
        if (gfInterface instanceof DBGridInterface) {
        	// Only grid definitions configure a count; for forms and trees init ends here with the
        	// count fields left as they were.
        	queryCount_methodName = gfInterface.getImplservice_countmethod();
        	// Counting is on only for the text "TRUE" in any case; null or any other text turns it
        	// off, so count returns 0.
        	if (gfInterface.getIsquerycount() != null
        			&& gfInterface.getIsquerycount().equalsIgnoreCase("TRUE")) {
        		isQueryCount = true;
        	}
        	else {
        		isQueryCount = false;
        	}
        	// Returning early leaves the count name blank, which count treats as nothing to count.
        	if (queryCount_methodName == null || queryCount_methodName.equals(""))
        		return;

        	index1 = queryCount_methodName.indexOf("(");
        	index2 = queryCount_methodName.indexOf(")");
        	// Same parsing as the data method; a count method named without parentheses gets an
        	// empty parameter array and is invoked with no arguments.
        	if (index1 > -1 && index2 > -1 && index2 > index1) {
        		String queryCount_paraString = queryCount_methodName.substring(index1 + 1, index2);
        		queryCount_methodName = queryCount_methodName.substring(0, index1);
        		queryCount_methodParaInfo = analizeMethodParaString(queryCount_paraString);
        	} else if (index1 > -1 || index2 > -1 || index1 > index2) {
        		String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.datamodel.no_count_param", new String[] { "implservice_countmethod" });
        		throw new Exception(msg);
        	} else {
        		queryCount_methodParaInfo = analizeMethodParaString("");
        	}
        }
    }

    /**
     * Returns the row total from the count service, or 0 when counting is off or no count method
     * is configured. The result must come back as an Integer, since it is cast directly.
     */
    public int count() throws Exception {
		if (!isQueryCount) {
			return 0;
		}

        if (queryCount_methodName == null || queryCount_methodName.equals("") || queryCount_methodParaInfo == null) {
            return 0;
        }
        // Arguments are resolved only once after init; later calls reuse the cached values.
        if (countMethodParaType == null || countMethodParaData == null) {
            countMethodParaType = new Class[queryCount_methodParaInfo.length];
            countMethodParaData = new Object[queryCount_methodParaInfo.length];
            countMethodParaKey = new String[queryCount_methodParaInfo.length];
            for (int i = 0; i < queryCount_methodParaInfo.length; i++) {
                countMethodParaType[i] = (Class) queryCount_methodParaInfo[i][2];
                String name = (String) queryCount_methodParaInfo[i][0];
                countMethodParaKey[i] = name;
                // Resolution order for each parameter: reserved $-names, then the merged parameter
                // map, then a request attribute, then a request parameter. A name found nowhere is
                // passed as null.
                if (name.equals("$USERINFO")) {
                    //若参数名中有$USERINFO
                    //从session中得到，即某个User
                    countMethodParaData[i] = SessionManager.getUser();
                } else if (name.equals("$ATTRCOLS")) {
                    //若参数名中有$ATTRCOLS
                    //从配置文件中得到。
                    countMethodParaData[i] = boAttrCols;
                } else if (name.equals("$MOCONDITION")) {
                    //若参数名中有$MOCONDITION
                    //从处理器设置得到。
                    countMethodParaData[i] = moCondition;
                } else if (name.equals("$MOPARAMETER")) {
                    //若参数名中有$MOPARAMETER
                    //从处理器设置得到。
                    countMethodParaData[i] = moParameter;
                } else if (parameterList != null && parameterList.get(name) != null) {
                    //如果有处理器参数，没有时与取数据一样从request中取
                    countMethodParaData[i] = parameterList.get(name);
                    // DataType.transfer converts the raw value to the declared type name held in
                    // column 1.
                    if (countMethodParaData[i] != null) {
                        countMethodParaData[i] = DataType.transfer(countMethodParaData[i], (String) queryCount_methodParaInfo[i][1]);
                    }
                } else {
                    // Request attributes win over request parameters of the same name.
                    countMethodParaData[i] = request.getAttribute(name);
                    if (countMethodParaData[i] != null) {
                        countMethodParaData[i] = DataType.transfer(countMethodParaData[i], (String) queryCount_methodParaInfo[i][1]);
                    } else {
                        countMethodParaData[i] = request.getParameter(name);
                        if (countMethodParaData[i] != null) {
                            // Reinterprets the parameter's bytes as GBK, on the assumption that
                            // the container decoded a GBK value as ISO-8859-1.
                            countMethodParaData[i] = new String(((String) countMethodParaData[i]).getBytes("ISO-8859-1"), "GBK");
                            countMethodParaData[i] = DataType.transfer(countMethodParaData[i], (String) queryCount_methodParaInfo[i][1]);
                        }
                    }
                }
            }
        }

        // Center info is set just before the call, or explicitly emptied so that no earlier
        // setting applies.
        if (!StringUtils.isBlank(this.centerType) && !StringUtils.isBlank(this.centerValue))
            CenterFactory.setCenterInfoByTypeAndValue(this.centerType, this.centerValue);
        else
            CenterFactory.setCenterInfoEmpty();
        Object o = null;
        try {
        	// Uses the count service code and count argument arrays, with the same service name
        	// and cross-center flag as the data call.
        	o = TagInvokerManager.getInstance().invoke(countServiceCode, implservice_name, queryCount_methodName, countMethodParaKey, countMethodParaType, countMethodParaData, isCross);
		}
		finally {
			// Clearing in finally means later calls start without this model's center info, even
			// when the invocation throws.
			if (CenterFactory.isSetCenterInfo())
				CenterFactory.setCenterInfoEmpty();
		}
        // A null or non-Integer result fails here rather than reading as 0.
        return ((Integer) o).intValue();
    }

    /**
     * Invokes the data method with the current row bounds and returns the service result
     * unchanged, or null when no data method was parsed.
     */
    public Object getGridData(int startRowIndex, int endRowIndex) throws Exception {
        if (queryData_methodName == null || queryData_methodName.equals("") || queryData_methodParaInfo == null) {
            return null;
        }

        // Once the arrays exist, only $STARTROWINDEX and $ENDROWINDEX entries are refreshed, so
        // paging calls reuse every other argument from the first build.
        if (dataMethodParaType != null && dataMethodParaData != null) {
            for (int i = 0; i < queryData_methodParaInfo.length; i++) {
                String name = (String) queryData_methodParaInfo[i][0];
                if (name.equals("$STARTROWINDEX")) {
                    //若参数名中有$STARTROWINDEX
                    dataMethodParaData[i] = new Integer(startRowIndex);
                } else if (name.equals("$ENDROWINDEX")) {
                    //若参数名中有$ENDROWINDEX
                    dataMethodParaData[i] = new Integer(endRowIndex);
                }
            }
        } else {
            dataMethodParaType = new Class[queryData_methodParaInfo.length];
            dataMethodParaData = new Object[queryData_methodParaInfo.length];
            dataMethodParaKey = new String[queryData_methodParaInfo.length];
            for (int i = 0; i < queryData_methodParaInfo.length; i++) {
                dataMethodParaType[i] = (Class) queryData_methodParaInfo[i][2];
                String name = (String) queryData_methodParaInfo[i][0];
                dataMethodParaKey[i] = name;
                if (name.equals("$USERINFO")) {
                    //若参数名中有$USERINFO
                    //从session中得到，即某个User
                    dataMethodParaData[i] = SessionManager.getUser();
                } else if (name.equals("$ATTRCOLS")) {
                    //若参数名中有$ATTRCOLS
                    //从配置文件中得到。
                    dataMethodParaData[i] = boAttrCols;
                } else if (name.equals("$STARTROWINDEX")) {
                    //若参数名中有$STARTROWINDEX
                    dataMethodParaData[i] = new Integer(startRowIndex);
                } else if (name.equals("$ENDROWINDEX")) {
                    //若参数名中有$ENDROWINDEX
                    dataMethodParaData[i] = new Integer(endRowIndex);
                } else if (name.equals("$MOCONDITION")) {
                    //若参数名中有$MOCONDITION
                    //从配置文件中得到。
                    dataMethodParaData[i] = moCondition;
                } else if (name.equals("$MOPARAMETER")) {
                    //若参数名中有$MOPARAMETER
                    //从配置文件中得到。
                    dataMethodParaData[i] = moParameter;
                } else {
                    // A non-null value from the merged map is converted and used, and continue
                    // skips the request lookups.
                    if (parameterList != null) {
                        //如果有处理器参数
                        dataMethodParaData[i] = parameterList.get(name);
                        if (dataMethodParaData[i] != null) {
                            dataMethodParaData[i] = DataType.transfer(dataMethodParaData[i], (String) queryData_methodParaInfo[i][1]);
                            continue;
                        }
                    }
                    // The request is checked because it is set to null after the first successful
                    // invocation.
                    if (request != null) {
                        dataMethodParaData[i] = request.getAttribute(name);
                        if (dataMethodParaData[i] != null) {
                            dataMethodParaData[i] = DataType.transfer(dataMethodParaData[i], (String) queryData_methodParaInfo[i][1]);
                        } else {
                            dataMethodParaData[i] = request.getParameter(name);
                            if (dataMethodParaData[i] != null) {
                                dataMethodParaData[i] = new String(((String) dataMethodParaData[i]).getBytes("ISO-8859-1"), "GBK");
                                dataMethodParaData[i] = DataType.transfer(dataMethodParaData[i], (String) queryData_methodParaInfo[i][1]);
                            }
                        }
                    }
                }
            }
        }

        // Same center handling as count, applied around the data call.
        if (!StringUtils.isBlank(this.centerType) && !StringUtils.isBlank(this.centerValue))
            CenterFactory.setCenterInfoByTypeAndValue(this.centerType, this.centerValue);
        else
            CenterFactory.setCenterInfoEmpty();

        //返回结果
        Object rtn = null;
		try {
		        // The request reference is released only when the invocation returns normally; if
		        // it throws, the request is kept.
		        rtn = TagInvokerManager.getInstance().invoke(serviceCode, implservice_name, queryData_methodName, dataMethodParaKey, dataMethodParaType, dataMethodParaData, isCross);
		        // 运行完方法后解除对request参数的引用
		        request = null;
		} finally {
			if (CenterFactory.isSetCenterInfo())
				CenterFactory.setCenterInfoEmpty();
		}
        return rtn;
    }

    /**
     * The -1 bounds reach any $STARTROWINDEX or $ENDROWINDEX parameter of the data method.
     */
    public Object getFormData() throws Exception {
        return getGridData(-1, -1);
    }

    /**
     * Same -1 bounds as getFormData, so a tree reads the whole data method result.
     */
    public Object getTreeData() throws Exception {
        return getGridData(-1, -1);
    }

    /**
     * Always returns an empty array; this model supplies no multi-select initial IDs.
     */
    public String[] getMultiInitIDData() throws Exception {
        String[] s = new String[0];

        return s;
    }

    /**
     * Must be called before init, which looks up the condition by this name.
     */
    public void setConditionName(String conditionName) {
        this.conditionName = conditionName;
    }

    /**
     * Must be called before init, which reads a request attribute by this name.
     */
    public void setParametersName(String parametersName) {
        this.parametersName = parametersName;
    }

    /*
     * 从request中得到conditionName, 并分析结果放到conditionList中。
     * 其中objs的每一项中,元素0是参数名称,元素1是参数的类型名称
     */
    private HashMap getConditonMapFromRequest(ServletRequest request, String conditionName, Object[][] objs) throws Exception {
        // Returns null when no condition is configured or the method takes no parameters, so
        // nothing can be matched.
        if (conditionName == null || conditionName.equals("") || objs == null || objs.length == 0 ) {
            return null;
        }
        // A request attribute is used as given; only a value taken from request parameters is
        // re-decoded as GBK.
        String conditionString = (String) request.getAttribute(conditionName);
        if (conditionString == null) {
            conditionString = request.getParameter(conditionName);
            if (conditionString != null) {
                conditionString = new String(conditionString.getBytes("ISO-8859-1"), "GBK");
            }
        }
        if (conditionString == null || conditionString.equals("")) {
            return null;
        }

        HashMap map = new HashMap();
        // With "name=Tom&age=3" and rows for name:String and age:int, the result maps name to the
        // converted "Tom" and age to 3. Pairs without '=' are skipped, "a=b=c" gives a the value
        // "b=c", later duplicates overwrite earlier ones, and names with no matching row are
        // dropped.
        String[] name_value = conditionString.split("&");
        for (int i = 0; i < name_value.length; i++) {
            if (name_value.equals("")) {
                continue;
            }
            int index = name_value[i].indexOf("=");
            if (index == -1) {
                continue;
            }
            String name = name_value[i].substring(0, index);
            String value = name_value[i].substring(index + 1);
            for (int k = 0; k < objs.length; k++) {
                String type_name = (String) objs[k][1];
                // Each UserInfoInterface parameter gets the session user for every pair that is
                // processed, whatever the pair's name.
                if (type_name.endsWith("UserInfoInterface")) {
                    // UserInfoInterface类型的参数取当前用户
                    map.put((String) objs[k][0], SessionManager.getUser());
                }
                else if( name.equals(objs[k][0])){
                    Object v = DataType.transfer(value, type_name);
                    map.put(name, v);
                }
            }
        }
        return map;
    }

    /*
     * 分析方法参数的字符串。
     * (String name, String date, String key,int aata,..)
     * 输出obj[][]
     * obj{[][0],[][1],[][2]}
     * 其中[][0] 表示参数名称
     * [][1]表示参数类型名称
     * [][2]表示参数类型的class
     * 如果括号中没有参数，返回空数组。
     */
    private Object[][] analizeMethodParaString(String methodParaString) throws Exception {

        HashMap map = new HashMap();
        List paraName = new ArrayList();
        List paraType = new ArrayList();
        List paraClass = new ArrayList();

        if (methodParaString == null || methodParaString.equals("")) {
            return new Object[0][0];
        }
        // For "String name,  int age", each piece is trimmed and split on single spaces, so extra
        // spaces give empty middle tokens. The first token is the type and the last is the name,
        // giving rows [name,String,class] and [age,int,class].
        String[] name_value = methodParaString.split(",");
        if (name_value != null) {
            for (int i = 0; i < name_value.length; i++) {
                if (name_value.equals(""))
                    continue;
                //添多个空格或回车时
                String[] item = name_value[i].trim().split(" ");
                // A piece with fewer than two tokens, such as a bare type, is skipped without
                // error.
                if (item.length < 2 || item[0].trim().equals("") || item[item.length - 1].trim().equals(""))
                    continue;
                paraName.add(item[item.length - 1].trim());
                paraType.add(item[0].trim());
                Class c = getJavaType(item[0].trim());
                paraClass.add(c);
            }
        }
        if (paraName.size() == 0) {
            return new Object[0][0];
        }
        // Parallel lists are copied into rows of {name, type name, Class}; declaration order is
        // kept, since the invoker arguments follow it.
        Object[][] obj = new Object[paraName.size()][3];
        for (int i = 0; i < paraName.size(); i++) {
            obj[i][0] = paraName.get(i);
            obj[i][1] = paraType.get(i);
            obj[i][2] = paraClass.get(i);
        }
        return obj;
    }

    /**
     * Maps a declared type name to the Class used for invocation, by suffix first and then through
     * DataType.getJavaClass.
     */
    private Class getJavaType(String type_name) throws Exception {
        if (type_name.endsWith("UserInfoInterface"))
            return UserInfoInterface.class;
        // HashMap has to be tested before Map, because "HashMap" also ends with "Map".
        if (type_name.endsWith("HashMap"))
            return HashMap.class;
        if (type_name.endsWith("Map"))
            return Map.class;
        return DataType.getJavaClass(type_name);
    }

    /**
     * Cached data-method arguments, with keys and types in parameter order; init resets them and
     * getGridData fills them.
     */
    Class[] dataMethodParaType = null;
    Object[] dataMethodParaData = null;
    String[] dataMethodParaKey = null;
    /**
     * Cached count-method arguments, filled by count on its first call after init.
     */
    Class[] countMethodParaType = null;
    Object[] countMethodParaData = null;
    String[] countMethodParaKey = null;

    /*
    * getModelParaNameAdnValues 得到所有设置的参数名称和参数值
    */
    public Map getModelParaNameAdnValues() throws Exception {
        // Returns the non-null resolved values of data-method parameters, then of count parameters
        // whose names are not yet present, so data values win. Reserved $-names are left out
        // ignoring case, and before any call the map is empty.
        Map outPutParaMap = new HashMap();// 存名称和值的
        if (queryData_methodParaInfo != null && queryData_methodParaInfo.length > 0) {
            for (int i = 0; i < queryData_methodParaInfo.length; i++) {
                String paraName = (String) queryData_methodParaInfo[i][0];
                if (dataMethodParaData == null || dataMethodParaData[i] == null) {
                    // 没取到值
                    continue;
                } else {
                    if (!outPutParaMap.containsKey(paraName)) {
                        if (paraName.equalsIgnoreCase("$USERINFO") || paraName.equalsIgnoreCase("$ATTRCOLS") || paraName.equalsIgnoreCase("$STARTROWINDEX") || paraName.equalsIgnoreCase("$ENDROWINDEX") || paraName.equalsIgnoreCase("$MOCONDITION") || paraName.equalsIgnoreCase("$MOPARAMETER")) {
                            continue;
                        }
                        else
                            outPutParaMap.put(paraName, dataMethodParaData[i]);
                    } else
                        continue;
                }
            }
        }
        // Count values only add names that the data method did not already supply with a non-null
        // value.
        if (queryCount_methodParaInfo != null && queryCount_methodParaInfo.length > 0) {
            for (int i = 0; i < queryCount_methodParaInfo.length; i++) {
                String paraName = (String) queryCount_methodParaInfo[i][0];
                if (countMethodParaData == null || countMethodParaData[i] == null) {
                    // 没取到值
                    continue;
                } else {
                    if (!outPutParaMap.containsKey(paraName)) {
                        if (paraName.equalsIgnoreCase("$USERINFO") || paraName.equalsIgnoreCase("$ATTRCOLS") || paraName.equalsIgnoreCase("$STARTROWINDEX") || paraName.equalsIgnoreCase("$ENDROWINDEX") || paraName.equalsIgnoreCase("$MOCONDITION") || paraName.equalsIgnoreCase("$MOPARAMETER")) {
                            continue;
                        }
                        else
                            outPutParaMap.put(paraName, countMethodParaData[i]);
                    } else
                        continue;
                }

            }
            return outPutParaMap;
        } else
            return outPutParaMap;
    }

}
