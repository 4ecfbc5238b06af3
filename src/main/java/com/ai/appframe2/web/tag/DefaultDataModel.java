/*
 * Serves grid, form and tree reads from one query whose parts init computes and keeps in fields:
 * the BO type from the field set, the columns from the component, the merged where clause and its
 * parameter map. init must run first on each request, because every read method uses those fields
 * and type is null before it. Form and tree reads call the grid read with -1 for both row bounds.
 */
package com.ai.appframe2.web.tag;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;

import com.ai.appframe2.bo.dialect.DialectFactory;
import com.ai.appframe2.common.AIDataBase;
import com.ai.appframe2.common.DBFormDataModelInterface;
import com.ai.appframe2.common.DBGFInterface;
import com.ai.appframe2.common.DBGridDataModelInterface;
import com.ai.appframe2.common.DBTreeDataModelInterface;
import com.ai.appframe2.common.ObjectType;
import com.ai.appframe2.common.ServiceManager;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.common.Util;
import com.ai.appframe2.privilege.QueryCondition;
import com.ai.appframe2.set.FieldTypeSetDB;
import com.ai.appframe2.web.HttpUtil;

/**
 * 默认的数据模型: 按条件(请求属性或参数 conditionName)和参数表(请求属性 parametersName),
 * 加上数据权限的条件, 查询字段集(set)的BO
 */
public class DefaultDataModel implements DBFormDataModelInterface, DBTreeDataModelInterface, DBGridDataModelInterface,
		ConditionAndParameterModel {

	private String conditionName;
	private String parametersName;

	private ObjectType type;
	private String[] attrs;
	private String condition;
	private Map params;

	public void setConditionName(String conditionName) {
		this.conditionName = conditionName;
	}

	public void setParametersName(String parametersName) {
		this.parametersName = parametersName;
	}

	public void init(ServletRequest request, DBGFInterface dbgf) throws Exception {
		// Use the field set already loaded on a DBGridImpl; any other component, or a grid without
		// one, falls back to a lookup by set name.
		FieldTypeSetDB set = dbgf instanceof DBGridImpl ? ((DBGridImpl) dbgf).getFieldTypeSetDB() : null;
		if (set == null) {
			set = HttpUtil.getAutoFieldTypeSet(request, dbgf.getSetname());
		}
		type = SessionManager.getObjectTypeFactory().getInstance(set.getBOName());
		attrs = dbgf.getBOAttrCols();
		condition = null;
		if (conditionName != null) {
			// A request attribute wins over a request parameter with the same name.
			condition = (String) request.getAttribute(conditionName);
			if (condition == null) {
				condition = request.getParameter(conditionName);
			}
		}
		// A fresh map on each init keeps parameters from an earlier request out; an attribute that
		// is not a Map is ignored.
		params = new HashMap();
		if (parametersName != null && request.getAttribute(parametersName) instanceof Map) {
			params.putAll((Map) request.getAttribute(parametersName));
		}
		QueryCondition permission = dbgf.getQueryCondition();
		if (permission != null) {
			// Permission parameters are copied after the page ones, so on a duplicate key the
			// permission value is kept.
			condition = Util.unionWhereSql(condition, permission.getCondition());
			if (permission.getParameters() != null) {
				params.putAll(permission.getParameters());
			}
		}
	}

	public Object getGridData(int startNum, int endNum) throws Exception {
		return SessionManager.getRemoteDataStore().retrieve(null, type, attrs, condition, params, startNum, endNum, false,
				false, null);
	}

	public int count() throws Exception {
		Connection conn = ServiceManager.getSession().getConnection();
		String sql;
		try {
			// The connection is needed only to build the select with -1 bounds and is closed in
			// finally even if building fails.
			sql = DialectFactory.getDialect().getSelectSQL(conn, type, attrs, condition, -1, -1, false, false, null);
		} finally {
			conn.close();
		}
		// Wrapping the select as a derived table lets the same params bind to it; the count is
		// read back from the CNT alias.
		AIDataBase[] rows = SessionManager.getRemoteDataStore().retrieve("SELECT COUNT(*) CNT FROM (" + sql + ") T", params);
		return ((Number) rows[0].get("CNT")).intValue();
	}

	public Object getFormData() throws Exception {
		return getGridData(-1, -1);
	}

	public Object getTreeData() throws Exception {
		return getGridData(-1, -1);
	}

	public String[] getMultiInitIDData() throws Exception {
		return new String[0];
	}
}
