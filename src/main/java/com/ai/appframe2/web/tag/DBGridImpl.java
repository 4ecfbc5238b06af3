/*
 * Builds a data grid for AIDBGridTag. doEndTag resolves the field set, applies data permissions,
 * creates the data model, counts pages, registers the grid and writes it as an outer div around
 * the HTML table. The model and the computed show columns stay in the instance, so the later
 * turnPage and refresh calls work on the same grid after it has been found again by PK. The column
 * settings sent by nested tags are kept in upper-case keyed lists and maps.
 */
package com.ai.appframe2.web.tag;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.ai.appframe2.common.AIDataBase;
import com.ai.appframe2.common.AIException;
import com.ai.appframe2.common.DBGridDataModelInterface;
import com.ai.appframe2.common.DBGridInterface;
import com.ai.appframe2.common.DefineQryInterface;
import com.ai.appframe2.common.GenFieldTypeSet;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.privilege.QueryCondition;
import com.ai.appframe2.set.FieldTypeDB;
import com.ai.appframe2.set.FieldTypeSetDB;
import com.ai.appframe2.util.charset.CharsetFactory;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.ai.appframe2.web.HttpUtil;
import com.ai.appframe2.web.WebClassLoader;

/**
 * 数据表格: 标签 AIDBGridTag 的实现。数据来自属性 tablemodel 给的数据模型(默认 DefaultDataModel),
 * 按 set 经 GenFieldTypeSet 写成HTML表格。生成的表格按会话登记在 DBGridInterfaceManager,
 * 刷新和翻页按其 PK(写在外层 div 上)找回它。
 */
public class DBGridImpl implements DBGridInterface {

	private static transient Log log = LogFactory.getLog(DBGridImpl.class);

	/**
	 * Shared by every grid in the JVM. The initial_* counters grow only when debug logging is on,
	 * and the refresh_* counters grow on every refresh.
	 */
	protected static long initial_all_num = 0;
	protected static long initial_all_time = 0;
	protected static long refresh_all_num = 0;
	protected static long refresh_all_time = 0;

	private String sessionId;
	private String tableid;
	private String tablemodel;
	private String editable;
	private String multiselect;
	private String isquerycount;
	private String rowsequence;
	/**
	 * A value of 0 means no paging: countPages keeps one page, and the data is fetched with -1,-1.
	 */
	private int pagesize = 0;
	private String width = "600px";
	private int gridHeight = 300;
	private int rowHeight = 20;
	private String dsDefaultDisplayValue;
	private String setname;
	private String setType;
	private String conditionname;
	private String parametersname;
	private String needrefresh;
	/**
	 * When false, doEndTag skips counting and draws the table from an empty row array.
	 */
	private boolean initial = true;
	private String cacheid;
	private String footdisplay = "block";
	private String defineqryfunctioncode;
	private String onkeyup;
	private String onkeydown;
	private String mo;
	private String operator;
	private String modealtype;
	private String implservice_name;
	private String implservice_querymethod;
	private String implservice_countmethod;
	private String servicecode;
	private String count_servicecode;
	private String tabletitle;
	private String hassubtitle;
	private String tablesubtitle;
	private boolean onlyquery = false;
	private FieldTypeSetDB fieldTypeSetDB;
	private QueryCondition queryCondition;
	/**
	 * Set by countPages; pageCount is at least 1, and rowCount stays 0 without paging.
	 */
	private int rowCount = 0;
	private int pageCount = 1;
	/**
	 * Updated only by turnPage, to the clamped page it drew.
	 */
	private int currPage = 1;
	/**
	 * Stays -1 until doEndTag registers the grid. The value returned by registration is written as
	 * the outer div's PK.
	 */
	private long forExcelOutputPK = -1;

	/** 事件属性: 名字到函数名, 写在外层 div 上 */
	private HashMap events = new HashMap();

	/** 标签中的列(大写), 及是否显示 */
	private List tagCols = new ArrayList();
	private List tagColVisible = new ArrayList();
	/** 要显示的列 */
	private String[] showCols = new String[0];

	/**
	 * Per-column settings keyed by upper-case column name, so lookups ignore the case used by the
	 * caller.
	 */
	private HashMap colEditTypes = new HashMap();
	private HashMap colTitles = new HashMap();
	private HashMap colPrompts = new HashMap();
	private HashMap colEditables = new HashMap();
	private HashMap colWidths = new HashMap();
	private List colTotals = new ArrayList();

	/**
	 * Created in doEndTag by initModel. turnPage and refresh use it, so doEndTag must have run
	 * first.
	 */
	private DBGridDataModelInterface model;

	public DBGridImpl() {
	}

	public int doStartTag() throws JspException {
		return Tag.EVAL_BODY_INCLUDE;
	}

	public int doEndTag(PageContext aPageContext) throws JspException {
		long start = System.currentTimeMillis();
		modifyShowColArray();
		Writer writer = aPageContext.getOut();
		ServletRequest request = aPageContext.getRequest();
		try {
			// setname must be set before this point. A leading "$" marks a runtime field set: when
			// the HttpUtil cache is on, it is reused per session; otherwise it is built from the
			// request each time.
			if (getSetname().startsWith("$")) {
				setSetType("AUTOSET");
				FieldTypeSetDB set = HttpUtil.autoSetCache() ? HttpUtil.getAutoSetFromCache(getSessionId(), getSetname()) : null;
				if (set == null) {
					set = HttpUtil.autoSetCache() ? HttpUtil.addAutoSetCache(request, getSetname(), getSessionId())
							: HttpUtil.getAutoFieldTypeSet(request, getSetname());
				}
				setFieldTypeSetDB(set);
			} else {
				setSetType("SET");
				setFieldTypeSetDB(HttpUtil.getAutoFieldTypeSet(request, getSetname()));
			}
			// Replaced with the set's full name, which genHTMLStr later uses to look up the
			// generator.
			setSetname(getFieldTypeSetDB().getFullName());
			// Runs before the query condition is known; dealSecurity runs it again once the
			// condition is set.
			fillShowCol(getFieldTypeSetDB());
			if (!StringUtils.isBlank(getMo())) {
				// A missing operator throws JspException inside the try, so it is caught below.
				// The error is then written into a PK -1 div instead of escaping the tag.
				if (getOperator() == null) {
					throw new JspException(AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.mo_miss_property"));
				}
				setQueryCondition(SessionManager.getSecurityFactory().getQueryCondition(getMo(), SessionManager.getUser(), getOperator()));
			}
			dealSecurity();
			initModel(request);
			// When rows are not counted, the div shows pagecount 1 and rowcount 0.
			if (isInitial()) {
				countPages();
			}
			// Registered before the div is written, because the div carries the PK that refresh
			// and paging requests send back.
			setForExcelOutputPK(DBGridInterfaceManager.addDBGridInterfaceForExcelOutput(getSessionId(), this));
			writer.write("<div PK='" + getForExcelOutputPK() + "' id='TableRowSet_ParentDiv_" + getTableid() + "' canrefresh='"
					+ "true".equalsIgnoreCase(getNeedrefresh()) + "' onlyQuery='" + getOnlyquery() + "' pagesize='" + getPagesize()
					+ "' pagecount='" + getPageCount() + "' rowcount='" + getRowCount() + "' style='width:" + getGridWidth()
					+ "' multiselect='" + isMultiSel() + "'");
			for (java.util.Iterator it = events.keySet().iterator(); it.hasNext();) {
				String name = (String) it.next();
				writer.write(" " + name + "=\"" + events.get(name) + "\"");
			}
			writer.write(">");
			// Page 1 is written, or an empty table when initial is false.
			genHTMLStr(isInitial() ? getDataModel() : null, writer, 1, true);
			writer.write("</div>");
		} catch (AITagException ex) {
			try {
				ex.writerCustomData(writer, "TableRowSet", getTableid());
			} catch (Exception ex2) {
				log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.DBGridImpl.construct_erro"), ex2);
			}
			AITAGExceptionData.putReq("DBGrid", getTableid(), ex.toXmlString(), request);
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
			try {
				writer.write("<div PK='-1' id='TableRowSet_ParentDiv_" + getTableid() + "' >" + ex.getMessage() + "</div>");
			} catch (Exception ex1) {
				log.error(ex1.getMessage(), ex1);
			}
			AITAGExceptionData.putReq("DBGrid", getTableid(), ex.getMessage() == null ? ex.toString() : ex.getMessage(), request);
		}
		if (log.isDebugEnabled()) {
			initial_all_num++;
			initial_all_time += System.currentTimeMillis() - start;
			log.debug(AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.DBGridImpl.total_cost",
					new String[] { Thread.currentThread().getName(), String.valueOf(System.currentTimeMillis() - start) }));
		}
		// Returns EVAL_PAGE even when building failed, so the rest of the page still renders.
		return Tag.EVAL_PAGE;
	}

	/** 按 tablemodel 建数据模型, 设置条件和参数名后初始化 */
	private void initModel(ServletRequest request) throws Exception {
		// A blank tablemodel selects DefaultDataModel. The class needs a public no-argument
		// constructor and must implement DBGridDataModelInterface, or the cast fails.
		String name = StringUtils.isBlank(tablemodel) ? "com.ai.appframe2.web.tag.DefaultDataModel" : tablemodel.trim();
		model = (DBGridDataModelInterface) WebClassLoader.loadClass(name).newInstance();
		// Only models that accept names get the tag's condition and parameter names, and they get
		// them before init.
		if (model instanceof ConditionAndParameterModel) {
			((ConditionAndParameterModel) model).setConditionName(getConditionname());
			((ConditionAndParameterModel) model).setParametersName(getParametersname());
		}
		model.init(request, this);
	}

	private void countPages() throws Exception {
		setRowCount(0);
		setPageCount(1);
		// Without paging, the model's count is never called.
		if (getPagesize() > 0) {
			setRowCount(getDataModel().count());
			// Ceiling division: 25 rows with page size 10 give 24/10+1 = 3 pages, and 20 rows give
			// 2. Zero rows give -1/10+1 = 1, and max keeps the result at least 1.
			setPageCount(Math.max(1, (getRowCount() - 1) / getPagesize() + 1));
		}
	}

	protected DBGridDataModelInterface getDataModel() {
		return model;
	}

	/** 写出第 page 页的HTML表格 */
	public void genHTMLStr(DBGridDataModelInterface aModel, Writer writer, int page, boolean init) throws Exception {
		Object obj;
		if (aModel == null) {
			obj = new AIDataBase[0];
		} else if (getPageCount() > 1) {
			// Row bounds are 1-based and inclusive: page 2 with size 10 asks for rows 11 to 20.
			obj = aModel.getGridData((page - 1) * getPagesize() + 1, page * getPagesize());
		} else {
			// A single page, or no paging, asks for all rows with -1,-1.
			obj = aModel.getGridData(-1, -1);
		}
		GenFieldTypeSet gen = SessionManager.getSetFactory().getGenFieldTypeSet(getSetname());
		// A missing generator throws AIException, which in doEndTag takes the general error path.
		if (gen == null) {
			throw new AIException(AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.miss_set_file", new String[] { getSetname() }));
		}
		// A single BO is wrapped in an array. A ResultSet is closed after rendering even if
		// rendering fails. Any other result type writes nothing.
		if (obj instanceof AIDataBase) {
			gen.getRowSetAsHTMLTableStr(writer, this, new AIDataBase[] { (AIDataBase) obj }, getCols(3));
		} else if (obj instanceof AIDataBase[]) {
			gen.getRowSetAsHTMLTableStr(writer, this, (AIDataBase[]) obj, getCols(3));
		} else if (obj instanceof java.sql.ResultSet) {
			java.sql.ResultSet rs = (java.sql.ResultSet) obj;
			try {
				gen.getRowSetAsHTMLTableStr(writer, this, rs, getCols(3));
			} finally {
				rs.close();
			}
		}
	}

	/** 翻到第 page 页: <ROOTINFO> 中为该页的表格 */
	public void turnPage(Writer writer, int page) throws Exception {
		// Pages are counted again on every call, so the counts follow the model's current
		// condition.
		BufferedWriter out = new BufferedWriter(writer);
		countPages();
		// The page is clamped to the range 1 to pageCount: with 3 pages, a request for page 5
		// draws page 3 and page 0 draws page 1.
		page = Math.max(1, Math.min(page, getPageCount()));
		setCurrPage(page);
		// The table HTML goes inside CDATA, so the XML response can carry markup unescaped.
		out.write("<ROOTINFO pagecount='" + getPageCount() + "' rowcount='" + getRowCount() + "' currpage='" + page + "'><![CDATA[");
		genHTMLStr(getDataModel(), out, page, false);
		out.write("]]></ROOTINFO>");
		// Flushing the wrapper pushes the buffered text through to the response writer.
		out.flush();
	}

	public void refresh(Writer writer, ServletRequest request) throws Exception {
		refreshPrivate(writer, request);
	}

	/** 按请求中的条件(参数 condition, 参数表为请求属性 parametername)重新取数, 写出第1页 */
	protected void refreshPrivate(Writer writer, ServletRequest request) throws Exception {
		long start = System.currentTimeMillis();
		if (model instanceof ConditionAndParameterModel) {
			((ConditionAndParameterModel) model).setConditionName("condition");
			((ConditionAndParameterModel) model).setParametersName("parametername");
		}
		model.init(request, this);
		turnPage(writer, 1);
		refresh_all_num++;
		refresh_all_time += System.currentTimeMillis() - start;
	}

	protected void writeItemInfo(Writer writer, String itemName, String value) throws Exception {
		// Null or empty values are skipped. Otherwise name="value" is written followed by a space,
		// so attributes can be chained.
		if (value == null || value.equals("")) {
			return;
		}
		writer.write(itemName + "=\"" + value + "\" ");
	}

	/** 请求体中从 <TableInfo 开始到 </TableInfo> 的行 */
	protected static InputStream getTableInfoFromInputStream(HttpServletRequest request) throws Exception {
		// Reads the body line by line, up to 8192 bytes per read. The first line must start with
		// <TableInfo, and reading stops at a line starting with </TableInfo>, so the closing tag
		// must begin its own line.
		ServletInputStream in = request.getInputStream();
		byte[] buffer = new byte[8192];
		int len = in.readLine(buffer, 0, buffer.length);
		String str = len <= 0 ? "" : new String(buffer, 0, len, CharsetFactory.getDefaultCharset());
		if (!str.startsWith("<TableInfo")) {
			throw new Exception(AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.head_tag_error", new String[] { "<TableInfo" }));
		}
		StringBuilder sb = new StringBuilder(str);
		while (!str.startsWith("</TableInfo>")) {
			len = in.readLine(buffer, 0, buffer.length);
			// If the stream ends before </TableInfo>, an exception is thrown instead of returning
			// a partial block.
			if (len <= 0) {
				throw new Exception(AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.end_tag_error", new String[] { "</TableInfo>" }));
			}
			str = new String(buffer, 0, len, CharsetFactory.getDefaultCharset());
			sb.append(str);
		}
		// The collected lines are encoded again in the default charset they were decoded with.
		return new ByteArrayInputStream(sb.toString().getBytes(CharsetFactory.getDefaultCharset()));
	}

	// ---- 列

	public void AddCol(String colName, boolean visible) {
		// A column already present keeps its position and only its visibility changes: adding
		// "name" visible and then "NAME" hidden leaves one hidden NAME.
		String name = colName.toUpperCase();
		int i = tagCols.indexOf(name);
		if (i >= 0) {
			tagColVisible.set(i, Boolean.valueOf(visible));
		} else {
			tagCols.add(name);
			tagColVisible.add(Boolean.valueOf(visible));
		}
	}

	/** kind: 1 标签中显示的列, 2 标签中隐藏的列, 3 要显示的列 */
	public String[] getCols(int kind) {
		// Kind 3 returns the computed show columns. Kind 1 returns the tag's visible columns, and
		// any other kind returns its hidden ones.
		if (kind == 3) {
			return showCols;
		}
		List result = new ArrayList();
		for (int i = 0; i < tagCols.size(); i++) {
			if (((Boolean) tagColVisible.get(i)).booleanValue() == (kind == 1)) {
				result.add(tagCols.get(i));
			}
		}
		return (String[]) result.toArray(new String[0]);
	}

	/** 列名统一为大写, 去掉重复的列 */
	public void modifyShowColArray() {
		// The lists are copied before clearing and then re-added through AddCol, so duplicates
		// collapse at their first position, with the later visibility kept.
		List cols = new ArrayList(tagCols);
		List visible = new ArrayList(tagColVisible);
		tagCols.clear();
		tagColVisible.clear();
		for (int i = 0; i < cols.size(); i++) {
			AddCol((String) cols.get(i), ((Boolean) visible.get(i)).booleanValue());
		}
	}

	/** 要显示的列: 标签中显示的列, 没有时为 set 中表格可见的字段; 有数据权限时只留可见的属性 */
	public void fillShowCol(FieldTypeSetDB set) {
		List result = new ArrayList();
		String[] cols = getCols(1);
		// Set fields are used only when the tag named no columns. If the tag named only hidden
		// columns, nothing is shown.
		if (tagCols.isEmpty()) {
			FieldTypeDB[] fields = set.getFieldList();
			for (int i = 0; i < fields.length; i++) {
				if (fields[i].isGridVisible()) {
					result.add(fields[i].getName().toUpperCase());
				}
			}
		} else {
			for (int i = 0; i < cols.length; i++) {
				result.add(cols[i]);
			}
		}
		// With a permission property list, a column stays only if its BO attribute name,
		// upper-cased, is in that list. The loop runs backward so removals do not shift unvisited
		// indexes.
		if (queryCondition != null && queryCondition.getPropertyNameList() != null) {
			List allowed = upper(queryCondition.getPropertyNameList());
			for (int i = result.size() - 1; i >= 0; i--) {
				if (!allowed.contains(getBOAttr(set, (String) result.get(i)))) {
					result.remove(i);
				}
			}
		}
		showCols = (String[]) result.toArray(new String[0]);
	}

	/** 没有修改权限的列不可编辑 */
	public void dealSecurity() throws Exception {
		// Without a query condition, nothing changes. With one, the show columns are filtered
		// first, and then each column whose BO attribute is not in the modify list is marked
		// FALSE. A null modify list leaves every column editable.
		if (queryCondition == null) {
			return;
		}
		fillShowCol(getFieldTypeSetDB());
		if (queryCondition.getModifyPropertyNameList() == null) {
			return;
		}
		List modifiable = upper(queryCondition.getModifyPropertyNameList());
		for (int i = 0; i < showCols.length; i++) {
			if (!modifiable.contains(getBOAttr(getFieldTypeSetDB(), showCols[i]))) {
				setColEditable(showCols[i], "FALSE");
			}
		}
	}

	private static List upper(List names) {
		List result = new ArrayList();
		for (int i = 0; i < names.size(); i++) {
			// String.valueOf turns a null element into "null", upper-cased to "NULL".
			result.add(String.valueOf(names.get(i)).toUpperCase());
		}
		return result;
	}

	/**
	 * Matches the column name to a field ignoring case. It returns the upper-cased BO attribute
	 * name, or the upper-cased column name when the attribute is blank or no field matches.
	 */
	private static String getBOAttr(FieldTypeSetDB set, String col) {
		FieldTypeDB[] fields = set.getFieldList();
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getName().equalsIgnoreCase(col)) {
				return StringUtils.isBlank(fields[i].getBOAttrName()) ? col.toUpperCase() : fields[i].getBOAttrName().toUpperCase();
			}
		}
		return col.toUpperCase();
	}

	/** 要取的BO属性: 显示的列和标签中隐藏的列 */
	public String[] getBOAttrCols() {
		// Show columns come first, then the tag's hidden columns, with duplicates removed. Without
		// a field set, the column names are used as given.
		List result = new ArrayList();
		String[] hidden = getCols(2);
		String[][] all = { showCols, hidden };
		for (int k = 0; k < all.length; k++) {
			for (int i = 0; i < all[k].length; i++) {
				String attr = fieldTypeSetDB == null ? all[k][i] : getBOAttr(fieldTypeSetDB, all[k][i]);
				if (!result.contains(attr)) {
					result.add(attr);
				}
			}
		}
		return (String[]) result.toArray(new String[0]);
	}

	public void setColEditType(String colName, String editType) {
		colEditTypes.put(colName.toUpperCase(), editType);
	}

	public String getColEditType(String colName) {
		return (String) colEditTypes.get(colName.toUpperCase());
	}

	public void setColTitle(String colName, String title) {
		colTitles.put(colName.toUpperCase(), title);
	}

	public String getColTitle(String colName) {
		return (String) colTitles.get(colName.toUpperCase());
	}

	public void setColPrompt(String colName, String prompt) {
		colPrompts.put(colName.toUpperCase(), prompt);
	}

	public String getColPrompt(String colName) {
		return (String) colPrompts.get(colName.toUpperCase());
	}

	public void setColEditable(String colName, String flag) {
		colEditables.put(colName.toUpperCase(), flag);
	}

	public String getColEditable(String colName) {
		return (String) colEditables.get(colName.toUpperCase());
	}

	/** 百分比的宽度为字符串, 放在键 列名% 下; 否则为整数(默认100), 放在键 列名 下 */
	public void setColWidths(String colName, String width) {
		String name = colName.toUpperCase();
		if (width != null && width.trim().endsWith("%")) {
			colWidths.put(name + "%", width.trim());
		} else {
			// "30%" is stored as the string "30%" under NAME%. "120px" and "120" are stored as 120
			// under NAME, and a blank width gives 100. Other text throws NumberFormatException.
			colWidths.put(name, new Integer(StringUtils.isBlank(width) ? 100 : Integer.parseInt(width.trim().replaceAll("px$", ""))));
		}
	}

	public HashMap getColWidths() {
		return colWidths;
	}

	public void setColTotal(String colName) {
		// Upper-cased and deduplicated, so each column is totalled at most once.
		if (!colTotals.contains(colName.toUpperCase())) {
			colTotals.add(colName.toUpperCase());
		}
	}

	public String[] getColTotals() {
		return (String[]) colTotals.toArray(new String[0]);
	}

	// ---- 属性

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getTableid() {
		return tableid;
	}

	public void setTableid(String tableid) {
		this.tableid = tableid;
	}

	public void setTablemodel(String tablemodel) {
		this.tablemodel = tablemodel;
	}

	public String getEditable() {
		return editable;
	}

	public void setEditable(String editable) {
		this.editable = editable;
	}

	public String getMultiselect() {
		return multiselect;
	}

	public void setMultiselect(String multiselect) {
		this.multiselect = multiselect;
	}

	public boolean isMultiSel() {
		return "true".equalsIgnoreCase(multiselect);
	}

	public String getIsquerycount() {
		return isquerycount;
	}

	public void setIsquerycount(String isquerycount) {
		this.isquerycount = isquerycount;
	}

	public String getRowsequence() {
		return rowsequence;
	}

	public void setRowsequence(String rowsequence) {
		this.rowsequence = rowsequence;
	}

	public void setPagesize(String pagesize) {
		// A blank value turns paging off with 0. Non-numeric text throws NumberFormatException.
		this.pagesize = StringUtils.isBlank(pagesize) ? 0 : Integer.parseInt(pagesize.trim());
	}

	public int getPagesize() {
		return pagesize;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getWidth() {
		return width;
	}

	/** 表格宽度, 数字时加上 px */
	public String getGridWidth() {
		// "600" becomes "600px"; "80%", "600px" and null are returned unchanged.
		return width != null && width.matches("\\d+") ? width + "px" : width;
	}

	public void setHeight(String height) {
		// A blank height keeps the current value, 300 by default. "250px" gives 250.
		if (!StringUtils.isBlank(height)) {
			gridHeight = Integer.parseInt(height.trim().replaceAll("px$", ""));
		}
	}

	public void setGridHeight(int gridHeight) {
		this.gridHeight = gridHeight;
	}

	public int getGridHeight() {
		return gridHeight;
	}

	public void setRowHeight(String rowHeight) {
		// A blank value keeps the current row height, 20 by default, and a trailing px is stripped
		// before parsing.
		if (!StringUtils.isBlank(rowHeight)) {
			this.rowHeight = Integer.parseInt(rowHeight.trim().replaceAll("px$", ""));
		}
	}

	public int getRowHeight() {
		return rowHeight;
	}

	public void setDSDefaultDisplayValue(String value) {
		this.dsDefaultDisplayValue = value;
	}

	public String getSetname() {
		return setname;
	}

	public void setSetname(String setname) {
		this.setname = setname;
	}

	/** SET 或 AUTOSET, 没有给出时为 SET */
	public String getSetType() {
		return setType == null ? "SET" : setType;
	}

	public void setSetType(String setType) {
		this.setType = setType;
	}

	public String getConditionname() {
		return conditionname;
	}

	public void setConditionname(String conditionname) {
		this.conditionname = conditionname;
	}

	public String getParametersname() {
		return parametersname;
	}

	public void setParametersname(String parametersname) {
		this.parametersname = parametersname;
	}

	public String getNeedrefresh() {
		return needrefresh;
	}

	public void setNeedrefresh(String needrefresh) {
		this.needrefresh = needrefresh;
	}

	public void setInitial(String initial) {
		// Only "false", ignoring case, turns initial loading off; null and any other text keep it
		// on.
		this.initial = !"false".equalsIgnoreCase(initial);
	}

	public boolean isInitial() {
		return initial;
	}

	public String getCacheid() {
		return cacheid;
	}

	public void setCacheid(String cacheid) {
		this.cacheid = cacheid;
	}

	public String getFootdisplay() {
		return footdisplay;
	}

	public void setFootdisplay(String footdisplay) {
		this.footdisplay = footdisplay;
	}

	public String getDefineqryfunctioncode() {
		return defineqryfunctioncode;
	}

	public void setDefineqryfunctioncode(String defineqryfunctioncode) {
		this.defineqryfunctioncode = defineqryfunctioncode;
	}

	/** 用户自定义查询(按 defineqryfunctioncode 保存的条件)不在本框架中, 没有 */
	public DefineQryInterface getDeDefineQry() {
		return null;
	}

	public void setOndblink(String value) {
		// Stored as an attribute of the outer div under this name; a second call replaces the
		// earlier value.
		events.put("ondblink", value);
	}

	public void setOndbclick(String value) {
		events.put("ondbclick", value);
	}

	public void setOnrowchange(String value) {
		events.put("onrowchange", value);
	}

	public void setOnvalchange(String value) {
		events.put("onvalchange", value);
	}

	public void setOncellchange(String value) {
		events.put("oncellchange", value);
	}

	public void setOntitledbclick(String value) {
		events.put("ontitledbclick", value);
	}

	public void setOncontextmenu(String value) {
		events.put("oncontextmenu", value);
	}

	public void setOnresize(String value) {
		events.put("onresize", value);
	}

	public void setOnbeforeturnpage(String value) {
		events.put("onbeforeturnpage", value);
	}

	public void setOnafterturnpage(String value) {
		events.put("onafterturnpage", value);
	}

	public void setOnrowselected(String value) {
		events.put("onrowselected", value);
	}

	public void setOnrowclick(String value) {
		events.put("onrowclick", value);
	}

	public void setOnfocusout(String value) {
		events.put("onfocusout", value);
	}

	public String getOnkeyup() {
		return onkeyup;
	}

	public void setOnkeyup(String onkeyup) {
		this.onkeyup = onkeyup;
	}

	public String getOnkeydown() {
		return onkeydown;
	}

	public void setOnkeydown(String onkeydown) {
		this.onkeydown = onkeydown;
	}

	public String getMo() {
		return mo;
	}

	public void setMo(String mo) {
		this.mo = mo;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getModealtype() {
		return modealtype;
	}

	public void setModealtype(String modealtype) {
		this.modealtype = modealtype;
	}

	public String getImplservice_name() {
		return implservice_name;
	}

	public void setImplservice_name(String implservice_name) {
		this.implservice_name = implservice_name;
	}

	public String getImplservice_querymethod() {
		return implservice_querymethod;
	}

	public void setImplservice_querymethod(String implservice_querymethod) {
		this.implservice_querymethod = implservice_querymethod;
	}

	public String getImplservice_countmethod() {
		return implservice_countmethod;
	}

	public void setImplservice_countmethod(String implservice_countmethod) {
		this.implservice_countmethod = implservice_countmethod;
	}

	public String getServicecode() {
		return servicecode;
	}

	public void setServicecode(String servicecode) {
		this.servicecode = servicecode;
	}

	public String getCount_servicecode() {
		return count_servicecode;
	}

	public void setCount_servicecode(String count_servicecode) {
		this.count_servicecode = count_servicecode;
	}

	public String getTabletitle() {
		return tabletitle;
	}

	public void setTabletitle(String tabletitle) {
		this.tabletitle = tabletitle;
	}

	public String getHassubtitle() {
		return hassubtitle;
	}

	public void setHassubtitle(String hassubtitle) {
		this.hassubtitle = hassubtitle;
	}

	public String getTablesubtitle() {
		return tablesubtitle;
	}

	public void setTablesubtitle(String tablesubtitle) {
		this.tablesubtitle = tablesubtitle;
	}

	public void setOnlyquery(boolean onlyquery) {
		this.onlyquery = onlyquery;
	}

	public boolean getOnlyquery() {
		return onlyquery;
	}

	public FieldTypeSetDB getFieldTypeSetDB() {
		return fieldTypeSetDB;
	}

	public void setFieldTypeSetDB(FieldTypeSetDB fieldTypeSetDB) {
		this.fieldTypeSetDB = fieldTypeSetDB;
	}

	public void setQueryCondition(QueryCondition queryCondition) {
		this.queryCondition = queryCondition;
	}

	/**
	 * Null unless doEndTag found an mo attribute and fetched a condition for it.
	 */
	public QueryCondition getQueryCondition() throws Exception {
		return queryCondition;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setCurrPage(int currPage) {
		this.currPage = currPage;
	}

	public long getForExcelOutputPK() {
		return forExcelOutputPK;
	}

	public void setForExcelOutputPK(long forExcelOutputPK) {
		this.forExcelOutputPK = forExcelOutputPK;
	}
}
