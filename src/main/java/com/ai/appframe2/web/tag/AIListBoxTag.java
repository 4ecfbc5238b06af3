/*
 * Renders a JSP list box. doStartTag asks JSHelper to emit the list-box client script under the
 * key AIListbox_Tag_Js. doEndTag writes a span that wraps a select element whose attributes come
 * from the tag's properties. Unless initial is false, the list source factory then streams the
 * option elements for the data source into the same writer. The getters for showtype, multiselect
 * and listsize normalize their own fields, so reading them during rendering also sets the
 * defaults. The parameters string is parsed into a map and passed to the factory together with the
 * empty-option settings.
 */
package com.ai.appframe2.web.tag;

import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 列表框标签 可以利用指定的数据源产生列表框对象 属性 listsize:列表框的大小 由本标签产生的列表框具有按样式限制大小的功能 showtype
 * :显示方式 下拉列表框/列表框 multiselect:true/false 是否可多选 styleclass:附加的样式类名
 */
public class AIListBoxTag extends AbstractAITag {

	// 日志
	private static transient Log log = LogFactory.getLog(AIListBoxTag.class);
	private String onchange;// onchange事件
	private String onclick;//onclick事件
	private String ondblclick;//ondblclick事件
	/**
	 * Written as a pixel width in the style attribute. setWidth restores "100" for null, blank,
	 * zero or negative input.
	 */
	private String width = "100";// 宽度
	private String ds;// 数据源
	/**
	 * Any non-null value, even an empty one, marks the list as having an empty option. Only a
	 * non-empty value is also written out as the nullId attribute.
	 */
	private String nullid;// 空选项的标识
	private String nulltext;
	/**
	 * Parsed in doEndTag into name/value pairs. A piece without '=' is dropped, and a repeated
	 * name keeps its last value.
	 */
	private String parameters;// 计算的参数 以&分隔
	private String showtype; // 列表框显示类型 list:列表框或下拉列表（默认）
	/**
	 * Read only when showtype is list. getListsize defaults it to "2" and rejects values that are
	 * not integers.
	 */
	private String listsize; // 当showtype为list时 可以设置列表框的大小 默认为2行 支持按样式限制大小 当showtype为listbox是忽略
	private String multiselect; // 列表框是否可多选 只有列表框有效 列表框默认为单选 true/false
	private String styleclass; // 附加的样式类名
	// 是否输出列表项 为false时不输出 默认为true
	private boolean initial = true;

	/* (非 Javadoc) 
	* @see javax.servlet.jsp.tagext.Tag#doEndTag()
	*/
	public int doEndTag() throws JspException {
		Writer out;
		try {
			out = this.pageContext.getOut();
			// 列表框的容器
			out.write("<span class='selectspan'>");
			StringBuilder buffer = new StringBuilder();
			// 列表框头定义
			buffer.append("<select id=\"").append(this.getId()).append("\"");
			// This base class attribute is always written. A non-blank styleclass adds a separate
			// class attribute further down.
			String basestyle = "class='DBListBox_normal_style'";
			buffer.append(" ").append(basestyle);
			buffer.append(" ").append("showtype=\"").append(this.getShowtype()).append("\"");
			buffer.append(" ").append("ds=\"").append(this.getDs()).append("\"");
			// getListsize is called only in the list branch, so a bad listsize fails only for list
			// boxes. Its JspTagException is caught below and rethrown as a JspException.
			buffer.append(this.getShowtype().equalsIgnoreCase("list") ? " size=\"" + this.getListsize() + "\"" : " ");
			buffer.append(" ").append("style=\"width:").append(this.getWidth()).append("px\" ");
			// 注册客户事件
			buffer.append("onchange='g_ListBoxTag_OnChange(\"").append(this.getId()).append("\")' ");
			buffer.append("onclick='g_ListBoxTag_OnClick(\"").append(this.getId()).append("\")' ");
			buffer.append("ondblclick='g_ListBoxTag_OnDblClick(\"").append(this.getId()).append("\")' ");
			// 设置多选
			if (this.getMultiselect().equalsIgnoreCase("true") && this.getShowtype().equalsIgnoreCase("list")) {
				buffer.append(" multiple=\"true\" ");
			}
			// 设置类样式
			if (!StringUtils.isBlank(this.getStyleclass())) {
				buffer.append(" ").append("class=\"").append(this.getStyleclass()).append("\" ");
			}
			if ((this.getOnchange() != null) && !(this.getOnchange().equals(""))) {
				buffer.append("OnItemChange='").append(this.getOnchange()).append("' ");
			}
			if ((this.getOnclick() != null) && !(this.getOnclick().equals(""))) {
				buffer.append("OnItemClick='").append(this.getOnclick()).append("' ");
			}
			if ((this.getOndblclick() != null) && !(this.getOndblclick().equals(""))) {
				buffer.append("OnItemDblClick='").append(this.getOndblclick()).append("' ");
			}
			// hasNull depends only on nullid being non-null. For example, nullid="" gives
			// hasNull=true but no nullId attribute.
			boolean hasNull = false;
			if(this.getNullid() != null)
			{
				hasNull = true;
				buffer.append("hasNull=true ");
			}
			String tmpNullid = this.getNullid();
			// getNulltext returns the text after getI18nText, so the attribute and the factory
			// both receive the translated label.
			String tmpNulltext=this.getNulltext();
			if ((tmpNullid)!= null && !tmpNullid.equals(""))
			{
				buffer.append("nullId=" + tmpNullid + " ");
			}
			if (tmpNulltext!= null && !tmpNulltext.equals(""))
			{
				buffer.append("nullText=" + tmpNulltext + " ");
			}
			buffer.append(">\n");
			// The opening tag is flushed to the writer first, so the factory can write options
			// straight after it.
			out.write(buffer.toString());
			if (this.initial) {
				HashMap params = new HashMap();
				if(this.getParameters()!=null){
					// StringUtils.split drops empty tokens. For example, "a=1& b = 2 &c" yields
					// a→"1" and b→"2", and "c" is skipped because it has no '='.
					String []paras = StringUtils.split(this.getParameters(),'&');
					for(int i=0;i<paras.length;i++)
					{
						// Only the first '=' splits the pair, so "k=a=b" maps k to "a=b", and "x="
						// maps x to an empty string.
						int p = paras[i].indexOf("=");
						if(p != -1)
						{
							String pn = paras[i].substring(0,p);
							String pv = paras[i].substring(p+1,paras[i].length());
							params.put(pn.trim(),pv.trim());
						}
					}
				}
				// The factory receives the same writer, so its options land between the select
				// tags written here.
				SessionManager.getListSrcFactory().getStaticOutputOptions(out, this.getDs(), params,hasNull,tmpNullid,tmpNulltext);
			}
			out.write("</select>\n");
			out.write("</span>");
		} catch (Exception ex) {
			log.error(ex);
			// Only the message and the cause of the caught exception are carried into the
			// JspException.
			throw new JspException(ex.getMessage(),ex.getCause());
		}
		// The flush runs only after the closing span has been written. An IOException here is
		// wrapped as a JspException.
		try {
			pageContext.getOut().flush();
		} catch (IOException ex) {
			throw new JspException(ex);
		}
		return EVAL_PAGE;
	}

	/**
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspException {
		//在当前的JSP中构造JS执行一次
		JSHelper.processJS(pageContext,(HttpServletRequest) pageContext.getRequest(), "AIListbox_Tag_Js");
		return SKIP_BODY;
	}

	/**
	 * 返回onchange
	 * 
	 * @return onchange
	 */
	public String getOnchange() {
		return onchange;
	}

	/**
	 * 设置onchange
	 * 
	 * @param onChange
	 */
	public void setOnchange(String onChange) {
		this.onchange = onChange;
	}

	/**
	 * 获取宽度
	 * 
	 * @return width 宽度
	 */
	public String getWidth() {
		return width;
	}

	/**
	 * 设置宽度
	 * 
	 * @param width
	 *            宽度
	 */
	public void setWidth(String width) {
		try {
			// Only a strictly positive long is accepted. A non-numeric value such as "80px" throws
			// NumberFormatException, which is only logged, so width keeps its previous value.
			if ((width != null) && (width.trim().length() != 0) && (Long.parseLong(width) > 0)) {
				this.width = width;
			} else {
				this.width = "100";
			}
		} catch (Exception ex) {
			log.error(ex);
		}
	}
	/**
	 * 获取数据源信息
	 * 
	 * @return ds 数据源信息
	 */
	public String getDs() {
		return ds;
	}

	/**
	 * 设置数据源信息
	 * 
	 * @param ds
	 *            数据源信息
	 */
	public void setDs(String ds) {
		this.ds = ds;
	}

	/**
	 * 获取空选项ID
	 * 
	 * @return nullid 空选项ID
	 */
	public String getNullid() {
		return nullid;
	}

	/**
	 * 设置空选项ID
	 * 
	 * @param nullid
	 *            空选项ID
	 */
	public void setNullid(String nullid) {
		this.nullid = nullid;
	}

	/**
	 * 获得null值的名称信息
	 * @return
	 */
	public String getNulltext() {
		return this.getI18nText(nulltext);
	}

	/**
	 * 设置null值的名称信息
	 * @param nulltext
	 */
	public void setNulltext(String nulltext) {
		this.nulltext = nulltext;
	}

	/**
	 * 获取参数信息 参数以&分隔
	 * 
	 * @return parameters 参数信息
	 */
	public String getParameters() {
		return parameters;
	}

	/**
	 * 设置参数信息
	 * 
	 * @param parameters
	 *            参数信息
	 */
	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	/**
	 * 获取showtype
	 * 
	 * @return showtype
	 */
	public String getShowtype() {
		// Any value other than "list" (case-insensitive), including null, is replaced by "listbox"
		// and stored back in the field.
		if (showtype == null || !showtype.equalsIgnoreCase("list")) {
			showtype = "listbox";
		}
		return showtype;
	}

	/**
	 * 设置showtype
	 * 
	 * @param pShowtype
	 */
	public void setShowtype(String pShowtype) {
		this.showtype = pShowtype;
	}

	/**
	 * 获取listsize
	 * 
	 * @return listsize
	 */
	public String getListsize() throws JspTagException {
		try {
			// A null or blank value becomes "2". parseInt is called only to validate, and on
			// failure a localized error naming list_size is thrown.
			if ((listsize == null) || StringUtils.isBlank(listsize)) {
				listsize = "2";
			}
			Integer.parseInt(listsize);
		} catch (Exception ex) {
			String err = AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.prop_check_error",new String[]{"list_size"});
			throw new JspTagException(err); 
		}
		return listsize;
	}

	/**
	 * 设置listsize
	 * 
	 * @param pListsize
	 */
	public void setListsize(String pListsize) {
		this.listsize = pListsize;
	}

	/**
	 * 获取multiselect
	 * 
	 * @return multiselect
	 */
	public String getMultiselect() {
		// Anything but "true" (case-insensitive) is stored back as "false".
		if (multiselect == null || !multiselect.equalsIgnoreCase("true")) {
			this.multiselect = "false";
		}
		return multiselect;
	}

	/**
	 * 设置multiselect
	 * 
	 * @param pMultiselect
	 */
	public void setMultiselect(String pMultiselect) {
		this.multiselect = pMultiselect;
	}

	/**
	 * 获取styleclass
	 * 
	 * @return styleclass
	 */
	public String getStyleclass() {
		return styleclass;
	}

	/**
	 * 设置styleclass
	 * 
	 * @param pStyleClass
	 */
	public void setStyleclass(String pStyleClass) {
		this.styleclass = pStyleClass;
	}
	/**
     * 设置是否输出列表项 值为false时不输出 否则输出
     * @param pInitStr
     */

	public void setInitial(String pInitStr) {
		// Only the text "false", in any case, turns the options off. Values such as "no" or "0"
		// leave initial true.
		if (StringUtils.isNotBlank(pInitStr)
				&& StringUtils.equalsIgnoreCase(pInitStr, Boolean.toString(false))) {
			this.initial = false;
		} else {
			this.initial = true;
		}
	}

	/**
	 * @return the onclick
	 */
	public String getOnclick() {
		return onclick;
	}

	/**
	 * @param onclick the onclick to set
	 */
	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	/**
	 * @return the ondblclick
	 */
	public String getOndblclick() {
		return ondblclick;
	}

	/**
	 * @param ondblclick the ondblclick to set
	 */
	public void setOndblclick(String ondblclick) {
		this.ondblclick = ondblclick;
	}
}
