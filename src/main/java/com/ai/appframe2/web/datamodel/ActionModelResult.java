/*
 * Plain holder of a query string and its parameter map; setters store values unchecked.
 */
package com.ai.appframe2.web.datamodel;

import java.util.Map;

/**
 * ActionModelForService 调用的 Action 方法返回的查询语句和参数
 */
public class ActionModelResult {
	private String sql;
	private Map paraList;

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public Map getParaList() {
		return paraList;
	}

	public void setParaList(Map paraList) {
		this.paraList = paraList;
	}
}
