/*
 * Servlet that serves client-side refresh, paging and expansion of tag components. It chooses a
 * branch by the action parameter and writes the component's XML, or HTML for treeExpand, to the
 * response. Components are looked up by session id and the pk parameter, or rebuilt from the
 * request body when a grid request has no pk. A missing component gives 404, an unknown action
 * gives 400, and any exception is logged and rethrown as ServletException.
 */
package com.ai.appframe2.web.tag;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.ai.appframe2.common.DBTreeInterface;
import com.ai.appframe2.util.charset.CharsetFactory;
import com.ai.appframe2.web.HttpUtil;
import com.ai.appframe2.web.tag.dbtree.AIDBTreeNode;
import com.ai.appframe2.web.tag.dbtree.DBTreeNewInterface;
import com.ai.appframe2.web.tag.dbtree.DBTreeNewInterfaceManager;

/**
 * 组件在客户端的刷新、翻页和展开(参数 action):
 * gridRefresh / gridTurnPage(参数 page): 参数 pk 为页面上表格的 PK 时取会话中登记的表格,
 *   否则按请求体中的 TableInfo 和 Condition 重建表格(DBGridSimpleImpl);
 * formRefresh: 按请求体中的 FormInfo 重建表单后刷新;
 * treeRefresh: 会话中登记的数据树(参数 pk);
 * treeExpand: 会话中登记的HTML树(参数 pk)中节点的子节点, 节点由参数 nodeId、I(值)、T(文字)、U(用户对象)、l(层级)、
 *   LN(各上级是否为最后节点, 逗号分隔的 true/false) 给出。
 * 新的条件为参数 condition。
 */
public class AITagServlet extends HttpServlet {
	private static transient Log log = LogFactory.getLog(AITagServlet.class);

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Set before any parameter is read, so the request parameters are decoded with the
		// framework charset.
		request.setCharacterEncoding(CharsetFactory.getDefaultCharset());
		String action = request.getParameter("action");
		// Only treeExpand returns an HTML fragment; every other action returns XML.
		response.setContentType(("treeExpand".equals(action) ? "text/html" : "text/xml") + ";charset=" + HttpUtil.CHARSET);
		Writer writer = response.getWriter();
		String sessionId = request.getSession().getId();
		String pk = request.getParameter("pk");
		try {
			if ("gridRefresh".equals(action) || "gridTurnPage".equals(action)) {
				// With no pk, the grid is rebuilt from the request; with a pk, it must be a
				// number, or parseLong throws.
				DBGridImpl grid = pk == null ? (DBGridImpl) DBGridSimpleImpl.getGridFromRequest(request, response)
						: (DBGridImpl) DBGridInterfaceManager.get(sessionId, Long.parseLong(pk));
				if (grid == null) {
					response.sendError(HttpServletResponse.SC_NOT_FOUND, "grid " + pk);
				} else if ("gridRefresh".equals(action)) {
					grid.refresh(writer, request);
				} else {
					// A missing or non-numeric page parameter throws, which ends up as a
					// ServletException.
					grid.turnPage(writer, Integer.parseInt(request.getParameter("page")));
				}
			} else if ("formRefresh".equals(action)) {
				DBFormImpl.getFormFromRequest(request, response).refresh(writer, request);
			} else if ("treeRefresh".equals(action)) {
				// Tree actions need a pk; a null pk makes parseLong throw.
				DBTreeInterface tree = DBTreeInterfaceManager.get(sessionId, Long.parseLong(pk));
				if (tree == null) {
					response.sendError(HttpServletResponse.SC_NOT_FOUND, "tree " + pk);
				} else {
					tree.refresh(writer, request);
				}
			} else if ("treeExpand".equals(action)) {
				DBTreeNewInterface tree = DBTreeNewInterfaceManager.get(sessionId, Long.parseLong(pk));
				if (tree == null) {
					response.sendError(HttpServletResponse.SC_NOT_FOUND, "tree " + pk);
				} else {
					expand(request, writer, tree);
				}
			} else {
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, "action " + action);
			}
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
			throw new ServletException(ex);
		}
		// sendError commits the response, so flushing is skipped then; otherwise the flush pushes
		// out what the component wrote.
		if (!response.isCommitted()) {
			writer.flush();
		}
	}

	/**
	 * Rebuilds the clicked node from request parameters and has the tree write that node's
	 * children as HTML, starting at depth 1.
	 */
	private void expand(HttpServletRequest request, Writer writer, DBTreeNewInterface tree) throws Exception {
		AIDBTreeNode node = new AIDBTreeNode();
		node.setTreeNodeId(request.getParameter("nodeId"));
		node.setValue(request.getParameter("I"));
		node.setLabel(request.getParameter("T"));
		node.setUserObj(request.getParameter("U"));
		// A missing or non-numeric l parameter throws NumberFormatException.
		node.setLevel(Integer.parseInt(request.getParameter("l")));
		HashMap lastNodes = new HashMap();
		String ln = request.getParameter("LN");
		String[] flags = ln == null ? new String[0] : ln.split(",");
		// Keys 1 to the node's level get a flag from LN, padded with "true". For example, level 3
		// with LN "false,true" gives {1:false, 2:true, 3:true}, and level 0 gives an empty map.
		for (int i = 1; i <= node.getLevel(); i++) {
			lastNodes.put(new Integer(i), i <= flags.length ? flags[i - 1].trim() : "true");
		}
		tree.getDBTreeChildHtml(request, writer, node, lastNodes, 1);
	}
}
