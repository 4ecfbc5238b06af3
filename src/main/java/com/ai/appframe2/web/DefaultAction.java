/*
 * Answers web requests to save posted data containers, to return a named query set as XML, and to
 * report the server clock. The save and query methods check for a logged-in user themselves,
 * because the constructor turns off the base-class check so the time methods stay open. A save
 * runs every business-object group of every list through one transaction on one session
 * connection. Before each store call it fills missing keys of new rows with generated ids, and it
 * commits only after all groups succeed.
 */
package com.ai.appframe2.web;

import com.ai.appframe2.common.DataContainerInterface;
import com.ai.appframe2.common.DataType;
import com.ai.appframe2.common.GenFieldTypeSet;
import com.ai.appframe2.common.ObjectType;
import com.ai.appframe2.common.ServiceManager;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.util.StringUtils;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.ai.appframe2.web.action.BaseAction;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultAction extends BaseAction {
	private static transient Log log = LogFactory.getLog(DefaultAction.class);

	/** 取服务器时间不要求登录；保存和查询要求已登录的用户 */
	public DefaultAction() {
		super.setCheckUserValid(false);
	}

	/** 没有登录用户时答 401 并返回 false */
	private static boolean checkUser(HttpServletResponse response) throws Exception {
		if (SessionManager.getUser() != null) {
			return true;
		}
		response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
		HttpUtil.showError(response, AppframeLocaleFactory.getResource("com.ai.appframe2.web.BaseServer.no_login"));
		return false;
	}

	public void saveByXmlHTTP(HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (!checkUser(response)) {
			return;
		}
		DataContainerList[] dcLists = HttpUtil.getDataContainerLists(request.getInputStream(), null);
		save(request, response, dcLists);
	}

	public void saveByForm(HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (!checkUser(response)) {
			return;
		}
		// Same flow as saveByXmlHTTP, but the container XML comes from the xml form parameter
		// instead of the request body.
		DataContainerList[] dcLists = HttpUtil.getDataContainerLists(HttpUtil.getParameter(request, "xml"), null);
		save(request, response, dcLists);
	}

	private void save(HttpServletRequest request, HttpServletResponse response, DataContainerList[] dcList) throws Exception {
		Connection conn = null;
		try {
			// The transaction starts before the connection is taken, so every store call below
			// shares it and one failure rolls back all lists.
			ServiceManager.getSession().startTransaction();
			conn = ServiceManager.getSession().getConnection();
			for (int i = 0; i < dcList.length; i++) {
				for (int j = 0; dcList[i].getRowCount() > 0 && j < dcList[i].getBoCount(); j++) {
					DataContainerInterface[] dcs = dcList[i].getColDataContainerInterface(j);
					String[] keys = dcs[0].getKeyPropertyNames();
					ObjectType type = dcs[0].getObjectType();
					// Key filling runs only when the type has key properties: in a new row, each
					// key not yet set gets a new id from the generator for this object type. For
					// example, a new row with its ID key unset gets ID assigned, while a row that
					// is not new is left unchanged.
					for (int k = 0; keys.length > 0 && k < dcs.length; k++) {
						if (dcs[k].isNew()) {
							for (int m = 0; m < keys.length; m++) {
								if (!dcs[k].hasProperty(keys[m])) {
									dcs[k].set(keys[m], ServiceManager.getIdGenerator().getNewId(type));
								}
							}
						}
					}
					ServiceManager.getDataStore().save(conn, dcs);
				}
			}
			ServiceManager.getSession().commitTransaction();
			String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.Action.save_success");
			HttpUtil.showInfo(response, msg);
		} catch (Exception e) {
			ServiceManager.getSession().rollbackTransaction();
			log.error(e.getMessage(), e);
			String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.Action.save_failed");
			HttpUtil.showError(response, msg + e.getMessage());
		} finally {
			// The connection is closed whether the save committed or rolled back.
			if (conn != null) {
				conn.close();
			}
		}
	}

	public void queryRowSet(HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (!checkUser(response)) {
			return;
		}
		// The content type is set before the writer is obtained so the GBK charset applies to the
		// XML written below.
		response.setContentType("text/xml; charset=GBK");

		String param = HttpUtil.getParameter(request,"param");
		String setName = HttpUtil.getParameter(request,"setName");
		String fieldList = HttpUtil.getParameter(request,"fieldList");
		String[] fieldLists = null;
		if (fieldList != null) {
			// A comma list such as name,age becomes {name, age}; when fieldList is absent, null is
			// passed on.
			fieldLists = StringUtils.split(fieldList, ',');
		}

		PrintWriter writer = response.getWriter();
		// The XML declaration is written first, and then the set writes its rows for param
		// straight into the same writer.
		writer.print(HttpUtil.getXmlDeclare());
		GenFieldTypeSet genFieldTypeSet = SessionManager.getSetFactory().getGenFieldTypeSet(setName);
		genFieldTypeSet.toString(writer, param, null, fieldLists, -1, -1, true);
	}

	public void getSysDateTime(HttpServletRequest request, HttpServletResponse response) throws Exception {
		CustomProperty cp = CustomProperty.getInstance();
		try {
			cp.set("DateTime", DataType.transferToString(new Date(System.currentTimeMillis()), "DateTime"));
		} catch (Exception boex) {
			boex.printStackTrace();
			log.error(boex);
		}
		HttpUtil.showInfo(response, cp);
	}

	public void getSysTimeMillis(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Plain millisecond count as text, with no login check and no XML wrapping.
		String timeMillis = String.valueOf(System.currentTimeMillis());
		response.getWriter().print(timeMillis);
	}

	
}
