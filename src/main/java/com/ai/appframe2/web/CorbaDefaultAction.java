/*
 * Saves data containers posted over HTTP by handing each group of business objects to an engine
 * class found by name. The request body is parsed into lists, and each list is walked one
 * business-object column at a time. Every column goes to a freshly created engine, and the client
 * gets a localized success or failure message.
 */
package com.ai.appframe2.web;

import com.ai.appframe2.common.CorbaBoEngine;
import com.ai.appframe2.common.DataContainerInterface;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.ai.appframe2.web.action.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CorbaDefaultAction extends BaseAction {
	private static transient Log log = LogFactory.getLog(CorbaDefaultAction.class);

	public void saveByXmlHTTP(HttpServletRequest request, HttpServletResponse response) throws Exception {
		DataContainerList[] dcLists = HttpUtil.getDataContainerLists(request.getInputStream(), null);
		save(request, response, dcLists);
	}

	private void save(HttpServletRequest request, HttpServletResponse response, DataContainerList[] dcList) throws Exception {
		try {
			for (int i = 0; i < dcList.length; i++) {
				// Null or row-less lists are skipped; the first container of each column supplies
				// the object type for the whole column.
				for (int j = 0; dcList[i] != null && dcList[i].getRowCount() > 0 && j < dcList[i].getBoCount(); j++) {
					DataContainerInterface[] dcs = dcList[i].getColDataContainerInterface(j);
					getCorbaBoEngine(dcs[0].getObjectType().getFullName()).save(dcs);
				}
			}
			String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.Action.save_success");
			HttpUtil.showInfo(response, msg);
		} catch (Exception e) {
			// Errors are reported in the response and not rethrown, so the caller sees a normal
			// return.
			e.printStackTrace();
			String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.Action.save_failed");
			HttpUtil.showError(response, msg + e.getMessage());
		}
	}

	private CorbaBoEngine getCorbaBoEngine(String aBoName) throws Exception {
		// The engine class name is the type's full name plus Engine, so x.y.Order gives
		// x.y.OrderEngine.
		String className = aBoName + "Engine";
		Class tmpClass = WebClassLoader.loadClass(className);

		return (CorbaBoEngine) tmpClass.newInstance();
	}

}
