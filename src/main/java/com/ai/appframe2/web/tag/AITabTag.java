/*
 * Tab-strip tag. Nested tab item tags register tabs through addItem while the body is evaluated.
 * At the end the tag writes a header div of clickable titles and a body div holding one iframe per
 * tab. The first tab is active and visible, and the other iframes are hidden until g_TabTag_Select
 * is called client-side.
 */
package com.ai.appframe2.web.tag;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * tab标签: 收集子标签 AITabItemTag 的页签, 结束时输出页签条和各页签的内容框架
 */
public class AITabTag extends AbstractAITag {

	private String width = "100%";
	private String height = "300px";
	/**
	 * One String[8] per tab, in the order id, src, title, isDeletable, width, initial, mo,
	 * operator.
	 */
	private List items = new ArrayList();

	public int doStartTag() throws JspException {
		// Cleared at each start, so a reused tag instance does not keep tabs from an earlier page.
		items.clear();
		JSHelper.processJS(pageContext, (HttpServletRequest) pageContext.getRequest(), "AITab_Tag_Js");
		return EVAL_BODY_INCLUDE;
	}

	public void addItem(String id, String src, String title, String isDeletable, String width, String initial, String mo, String operator) {
		items.add(new String[] { id, src, title, isDeletable, width, initial, mo, operator });
	}

	public int doEndTag() throws JspException {
		String ctx = ((HttpServletRequest) pageContext.getRequest()).getContextPath();
		StringBuilder head = new StringBuilder();
		StringBuilder body = new StringBuilder();
		// Tab element ids are the tag id, an underscore and the item id, for example tabs1_main;
		// titles add _title.
		head.append("<div id=\"").append(getId()).append("\" class=\"tab\" style=\"width:").append(width).append("\">\n<div class=\"tab_head\">");
		body.append("<div class=\"tab_body\" style=\"height:").append(height).append("\">\n");
		for (int i = 0; i < items.size(); i++) {
			String[] item = (String[]) items.get(i);
			String itemId = getId() + "_" + item[0];
			head.append("<span id=\"").append(itemId).append("_title\" class=\"tab_title").append(i == 0 ? " tab_title_active" : "").append("\"");
			// A per-tab width is written only when given; otherwise the title width comes from the
			// stylesheet.
			if (item[4] != null) {
				head.append(" style=\"width:").append(item[4]).append("\"");
			}
			head.append(" onclick=\"g_TabTag_Select('").append(getId()).append("','").append(item[0]).append("')\">").append(item[2]);
			// A close mark that calls g_TabTag_Delete is added only when isDeletable is "true",
			// ignoring case.
			if ("true".equalsIgnoreCase(item[3])) {
				head.append(" <span class=\"tab_close\" onclick=\"g_TabTag_Delete('").append(getId()).append("','").append(item[0]).append("')\">x</span>");
			}
			head.append("</span>");
			// Paths starting with "/" get the context path prefixed: with context /app, "/a.jsp"
			// becomes "/app/a.jsp". Other values are used as given, and a null src becomes "".
			String src = item[1] == null ? "" : (item[1].startsWith("/") ? ctx + item[1] : item[1]);
			// The first tab always loads. Any other tab loads now unless initial is "false", in
			// which case src is left empty and the real address is kept in tabsrc for later
			// loading.
			boolean load = i == 0 || !"false".equalsIgnoreCase(item[5]);
			body.append("<iframe id=\"").append(itemId).append("\" name=\"").append(itemId).append("\" frameborder=\"0\"");
			body.append(" src=\"").append(load ? src : "").append("\" tabsrc=\"").append(src).append("\"");
			// When mo is given, it is written together with operator, even if operator is null.
			if (item[6] != null) {
				body.append(" mo=\"").append(item[6]).append("\" operator=\"").append(item[7]).append("\"");
			}
			body.append(" style=\"width:100%;height:100%").append(i == 0 ? "" : ";display:none").append("\"></iframe>\n");
		}
		head.append("</div>\n");
		body.append("</div>\n</div>\n");
		try {
			pageContext.getOut().write(head.toString());
			pageContext.getOut().write(body.toString());
		}
		catch (Exception ex) {
			throw new JspException(ex.getMessage(), ex);
		}
		return EVAL_PAGE;
	}

	/**
	 * Used as given in the outer div's style; the default is 100%.
	 */
	public void setWidth(String width) {
		this.width = width;
	}

	/**
	 * Used as the body div's height; the default is 300px.
	 */
	public void setHeight(String height) {
		this.height = height;
	}
}
