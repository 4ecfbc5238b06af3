/*
 * Settings shared by grid, form and tree tags. They name the set and BO attributes to show, the
 * privilege condition, and the services and methods that fetch rows and counts, plus a refresh
 * that rewrites the output for a new request.
 */
package com.ai.appframe2.common;

import java.io.Writer;

import javax.servlet.ServletRequest;

import com.ai.appframe2.privilege.QueryCondition;

/**
 * 表格、表单和树的公共部分: 查询的列、权限条件和取数的服务
 */
public interface DBGFInterface {

	/** 字段集(set)的名字 */
	public String getSetname();

	public String[] getBOAttrCols();

	public QueryCondition getQueryCondition() throws Exception;

	public String getImplservice_name();

	public String getImplservice_querymethod();

	public String getImplservice_countmethod();

	public String getServicecode();

	public String getCount_servicecode();

	public String getIsquerycount();

	/** 按请求中的新条件重新取数并写出 */
	public void refresh(Writer writer, ServletRequest request) throws Exception;

}
