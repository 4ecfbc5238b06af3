/*
 * Renders the tree page under the condition AGE > 40 and checks both its XML row set and its HTML
 * tree. It then reads the tree's PK and the element id of node sys from that page and sends them
 * to the treeExpand action. The children that come back are checked. Every call goes through
 * WebTagServer, so all requests share one session cookie and the staff rows loaded by the first
 * call.
 */
package com.ai.appframe2.web.tag;

import static com.ai.appframe2.web.tag.WebTagServer.encode;
import static com.ai.appframe2.web.tag.WebTagServer.find;
import static com.ai.appframe2.web.tag.WebTagServer.get;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AIDBTreeImplTest {

	/** TG6: the XML tree's rows; the HTML tree of CommonTreeNode.xml (CommonTreeModel, DefaultTreeService), its root level and a node expanded over HTTP */
	@Test
	public void rendersAndExpands() throws Exception {
		String page = get("/grid/tree.jsp?tcond=" + encode("AGE > 40") + "&tree_type_id=sample&root_id=root&root_name=Root");
		// find matches with DOTALL and a lazy .*?, so the capture ends at the first </xml> after
		// the row set's opening tag.
		String rows = find("(<xml id=\"staffTree_RowSetData\" PK=\"\\d+\">.*?</xml>)", page);
		assertTrue(rows, rows.contains("<Col Name=\"NAME\" OldID=\"Cid\">Cid</Col>"));
		assertTrue(rows, rows.contains("PCount=\"2\""));
		assertTrue(page, page.contains("<div id=\"staffTree\" class=\"dbtree\""));

		assertTrue(page, page.contains("src=\"/jsv2/dbtreenew.js?v=") && page.contains("var DBTreeNew_ContextPath = \"\";"));
		// The greedy .* under DOTALL captures from the tree's div to the end of the page, so later
		// asserts search the whole tree markup.
		String tree = find("(<div PK=\"\\d+\".*?id=\"\\$Tree_menu\".*)", page);
		assertTrue(tree, tree.contains("I=\"root\" U=\"1$null#null\" l=\"0\" tID=\"menu\" T=\"Root\""));
		assertTrue(tree, tree.contains("I=\"root_help\" U=\"0$null#help.jsp\" l=\"1\""));
		// Only the root and its first level are rendered, so the deeper node Users appears only
		// after an expand.
		assertFalse(tree, tree.contains("Users"));
		// The PK and the sys node's element id are taken from the render, so the expand request
		// names the same server-side tree and node.
		String pk = find("<div PK=\"(\\d+)\"", tree);
		String sys = find("<table[^>]*id=\"([^\"]*)\" I=\"sys\"", tree);

		// The node's own attributes I, T, U and l are sent back as the page shows them, with U
		// URL-encoded because of its $ and # characters.
		String children = get("/aitag?action=treeExpand&pk=" + pk + "&nodeId=" + encode(sys) + "&I=sys&T=System&U="
				+ encode("1$null#null") + "&l=1&LN=false");
		// Expanded children come back one level deeper, at l=2.
		assertTrue(children, children.contains("I=\"sys_users\" U=\"0$null#users.jsp\" l=\"2\" tID=\"menu\" T=\"Users\""));
		assertTrue(children, children.contains("T=\"Roles\""));
		assertFalse(children, children.contains("Old"));
	}
}
