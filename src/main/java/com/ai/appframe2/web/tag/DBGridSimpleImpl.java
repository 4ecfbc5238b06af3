/*
 * Renders a data grid tag as HTML and rebuilds the same grid later from posted XML for page turns,
 * refreshes and exports. On the first render, doEndTag resolves the field type set and applies any
 * security query condition. It then builds a data model chosen by invoke_type, counts rows into
 * pages and writes a wrapper div. Inside that div it writes the HTML table and, when paging or
 * refresh is needed, two hidden textareas. One holds a TableInfo element with the grid's
 * attributes and columns, the other a Condition element with the model's parameters.
 * getGridFromRequest reads those two blocks back from the request body into a new instance, so
 * turnPage and refreshPrivate can write fresh content wrapped in ROOTINFO/CDATA. The dataModel and
 * invoke_type fields are shared state: initDataModel must set dataModel before anything that
 * counts or renders data.
 */
package com.ai.appframe2.web.tag;

import com.ai.appframe2.bo.DataContainer;
import com.ai.appframe2.common.AIDataBase;
import com.ai.appframe2.common.AIException;
import com.ai.appframe2.common.DBGridDataModelInterface;
import com.ai.appframe2.common.DBGridInterface;
import com.ai.appframe2.common.GenFieldTypeSet;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.common.Util;
import com.ai.appframe2.privilege.QueryCondition;
import com.ai.appframe2.set.FieldTypeSetDB;
import com.ai.appframe2.util.XmlUtil;
import com.ai.appframe2.util.charset.CharsetFactory;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.ai.appframe2.web.HttpUtil;
import com.ai.appframe2.web.WebClassLoader;
import com.ai.appframe2.web.datamodel.MethodModelForService;
import com.ai.appframe2.web.datamodel.QueryModelForService;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Writer;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Element;

/**
 * Grid tag whose data comes from a model class picked by invoke_type, and whose state round-trips
 * through the hidden TableInfo and Condition markup it writes.
 */
public class DBGridSimpleImpl extends DBGridImpl {

	// 日志服务
	private static transient Log log = LogFactory.getLog(DBGridSimpleImpl.class);

	/**
	 * Matched case-insensitively against invoke_type in initDataModel to select the service-backed
	 * model class.
	 */
	private static final String INVOKE_TYPE_SRV = "service";

	/**
	 * Matched case-insensitively against invoke_type in initDataModel to select the POJO-backed
	 * model class.
	 */
	private static final String INVOKE_TYPE_POJO = "pojo";

	/**
	 * Null until initDataModel runs; getDataModel returns it to the rendering, paging and
	 * condition-writing methods.
	 */
	DBGridDataModelInterface dataModel = null;

	/**
	 * Set from the tag attribute or from the posted TableInfo, and written back into TableInfo so
	 * that a rebuilt grid picks the same model class.
	 */
	String invoke_type = null;

	@Override
	public int doEndTag(PageContext aPageContext) throws JspException {
		// Start time used only for the debug timing totals at the end.
		long l_start = System.currentTimeMillis();
		//防止出现属性不一致的情况
		modifyShowColArray();
		// The same writer serves the normal path and both error paths below.
		Writer writer = aPageContext.getOut();
		try {

			//grid 信息写入缓存
			if (getSetname().startsWith("$")) {
				// A set name beginning with "$" marks an auto set; with caching on it is looked up
				// or stored per session id and set name, otherwise it is built from this request.
				this.setSetType("AUTOSET");
				if (HttpUtil.autoSetCache()) {
					FieldTypeSetDB tempDb = HttpUtil
							.getAutoSetFromCache(getSessionId(), this.getSetname());

					if (tempDb != null) {
						setFieldTypeSetDB(tempDb);
					} else {
						tempDb = HttpUtil.addAutoSetCache(aPageContext.getRequest(), this
								.getSetname(), this.getSessionId());
						setFieldTypeSetDB(tempDb);
					}
				} else {
					FieldTypeSetDB tempDb = HttpUtil.getAutoFieldTypeSet(aPageContext.getRequest(),
							this.getSetname());
					setFieldTypeSetDB(tempDb);
				}
			} else {
				// Any other name is resolved as an ordinary SET through the request.
				this.setSetType("SET");
				setFieldTypeSetDB(HttpUtil.getAutoFieldTypeSet(aPageContext.getRequest(),
						this.getSetname()));
			}

			//set fullname for DBGridExcelOutputServlet
			setSetname(getFieldTypeSetDB().getFullName());

			//根据资源表来组装页面所需要显示的字段.
			fillShowCol(getFieldTypeSetDB());

			//根据mo operator定义来增加查询条件，此处查询条件可以为空。
			if (getMo() != null && !getMo().trim().equals("")) {

				// 判断operator
				// 增加对 关于操作员变更的处理
				boolean checkOperator = true;
				// Asks the security factory for operator names only to detect the security
				// version. A single entry such as "SECFRAME_VERSION:4" parses to 4 and turns the
				// operator check off, while "SECFRAME_VERSION:3" keeps it on. Any failure,
				// including a non-numeric version, is logged and leaves the check on.
				try {

					// Flag passed to the lookup so it performs the operator check.
					DataContainer da = new DataContainer();
					da.set("isNeedCheckOperator", "true");
					String[] operatorNames = SessionManager.getSecurityFactory().getOperatorNames(
							getMo(), SessionManager.getUser(), da);

					if (operatorNames != null) {
						// Only a one-element array with the version prefix is treated as a version
						// marker; any other result keeps checkOperator true.
						if (operatorNames.length == 1
								&& operatorNames[0].startsWith("SECFRAME_VERSION:")) {
							String secframeVersion = StringUtils.substringAfter(operatorNames[0],
									"SECFRAME_VERSION:");
							int secVersion = Integer.parseInt(secframeVersion);
							if (secVersion >= 4) {
								checkOperator = false;
							}
						}
					}

				} catch (Exception e) {
					log.error("CheckOperator error.Does not affect running!", e);
				}
				// This JspException is caught by the generic handler below, which writes its
				// message into an error div rather than failing the page.
				if (checkOperator && getOperator() == null) {
					String msg = AppframeLocaleFactory
							.getResource("com.ai.appframe2.web.tag.mo_miss_property");//"权限对象有定义，操作员代码没有定义，请在jsp中指定该属性！"
					throw new JspException(msg);
				}
				//获取具体的查询条件
				QueryCondition tmp_queryCondition = SessionManager.getSecurityFactory()
						.getQueryCondition(getMo(), SessionManager.getUser(), getOperator());
				//并把查询条件放入到TAG中去。
				setQueryCondition(tmp_queryCondition);

			}

			//安全性处理，如果所显示字段有无修改权限的则需要在后面增加hidden.
			dealSecurity();

			//根据方法调用类型获得数据
			boolean m_isCache = false;
			// Must run before count() and genHTMLStr, since both read dataModel; an unsupported or
			// null invoke_type throws here.
			initDataModel(aPageContext.getRequest());

			// Page count is computed only on the initial render; otherwise the value already held
			// by the tag is kept.
			if (isInitial()) {
				//需要计算总页面数
				int tmpPageCount = 1;
				if (getPagesize() > 0) {
					setRowCount(getDataModel().count());
					// Integer division gives ceil(rows/pagesize): 45 rows with pagesize 20 gives
					// 44/20+1 = 3 pages and turns caching on, 20 rows gives 1, and 0 rows gives
					// -1/20+1 = 1.
					tmpPageCount = (getRowCount() - 1) / getPagesize() + 1;
					if (tmpPageCount > 1) {
						//需要进行刷新，所以需要把相关信息保存在后台
						m_isCache = true;
					} else {
						// Clamps results of 0 or less, which a negative count would give, to one
						// page.
						tmpPageCount = 1;
					}
				}
				setPageCount(tmpPageCount);
			}

			// needrefresh=true forces the hidden state to be written even for a single page, so
			// the client can refresh the grid later.
			if (getNeedrefresh() != null && getNeedrefresh().equalsIgnoreCase("true")) {
				m_isCache = true;
			}

			//生成对应的html
			boolean canRefresh = false;
			if (getNeedrefresh() != null && getNeedrefresh().equalsIgnoreCase("true")) {
				canRefresh = true;
			}

			String tempStr = "";
			// A percentage width is flagged on the wrapper div as percentWidth=true.
			if (getGridWidth() != null && getGridWidth().endsWith("%")) {
				tempStr = "percentWidth=true";
			}

			//增加了对onkeyup和onkeydown的属性
			if (getOnkeyup() != null && !getOnkeyup().equals("")) {
				// Key handlers are routed through TableRowSet_onkeyfunc with the handler name and
				// the table id.
				tempStr += " onkeyup = \"TableRowSet_onkeyfunc('" + getOnkeyup() + "','"
						+ getTableid() + "')\"";
			}
			if (getOnkeydown() != null && !getOnkeydown().equals("")) {
				tempStr += " onkeydown = \"TableRowSet_onkeyfunc('" + getOnkeydown() + "','"
						+ getTableid() + "')\"";
			}

			// Condition-aware models get isSTable='true' and a fixed conditionname of 'condition'
			// on the wrapper div.
			if (this.getDataModel() instanceof ConditionAndParameterModel) {
				writer.write(new StringBuilder().append("<div isSTable='true' PK='-1' id='TableRowSet_ParentDiv_").append(getTableid()).append("' ").append("canrefresh='").append(canRefresh)
						.append("' onlyQuery='").append(getOnlyquery())
						.append("' conditionname='").append(
								 "condition").append("' ").append(tempStr)
						.append(">").toString());
			} else {
				writer.write(new StringBuilder().append("<div PK='-1' id='TableRowSet_ParentDiv_").append(getTableid()).append("' ").append("canrefresh='").append(canRefresh)
						.append("' onlyQuery='").append(getOnlyquery()).append("' ").append(tempStr)
						.append(">").toString());
			}

			//在此处获取genHTMLStr的结果，把该结果放到pk父div中，用JS解出来
			if (isInitial())
				this.genHTMLStr(getDataModel(), writer, 1, true);
			else
				//非初始化
				this.genHTMLStr(null, writer, 1, true);

			//需要刷新，页面缓存pageCount,rowCount,调用条件
			if (m_isCache) {
				// TableInfo has to follow genHTMLStr because it embeds the excelOutputPK that
				// genHTMLStr has just registered.
				generateTableInfo(writer);
				generateConditionInfo(writer);
			}
			// Closes the wrapper div opened for this grid.
			writer.write("</div>");

		} catch (AITagException ex1) {
			//对自定义的异常进行处理,则先调用doEndTag中捕获的自定义异常
			try {
				// A tag exception writes its own markup under the TableRowSet id, and its XML is
				// stored in the request under "DBGrid" and the table id.
				ex1.writerCustomData(writer, "TableRowSet", getTableid());
				log.info(AppframeLocaleFactory
						.getResource("com.ai.appframe2.web.tag.DBGridImpl.obtain_dbgrid_info"));//获取到DBGrid异常所在行的详细信息如下：
				log.info(ex1.toXmlString());
				AITAGExceptionData.putReq("DBGrid", getTableid(), ex1.toXmlString(),
						aPageContext.getRequest());
			} catch (Exception ex2) {
				log.error(AppframeLocaleFactory
						.getResource("com.ai.appframe2.web.tag.DBGridImpl.construct_erro"), ex2);//异常自身构造整个异常的xml格式信息时出错
			}

		} catch (Exception ex) {
			//对正常的异常进行处理

			if (ex.getCause() != null && ex.getCause() instanceof AITagException) {
				//此处说明JSP页面中的tag又调用了另外的tag，并且被调用的tag的异常已经被捕获，此处只需向外层tag抛出异常信息即可
				try {
					((AITagException) ex.getCause()).writerCustomData(writer,
							"TableRowSet", getTableid());
					// The cause is a tag exception already handled by a nested tag, so it is only
					// re-emitted and recorded the same way.
					log.info(AppframeLocaleFactory
							.getResource("com.ai.appframe2.web.tag.DBGridImpl.obtain_dbgrid_info"));//获取到DBGrid异常所在行的详细信息如下：
					log.info(((AITagException) ex.getCause()).toXmlString());
					AITAGExceptionData.putReq("DBGrid", getTableid(),
							((AITagException) ex.getCause()).toXmlString(), aPageContext
									.getRequest());
				} catch (Exception ex2) {
					log.error(AppframeLocaleFactory
							.getResource("com.ai.appframe2.web.tag.DBGridImpl.construct_erro"), ex2);//异常自身构造整个异常的xml格式信息时出错
				}

			} else {
				try {
					// Any other failure becomes an error div with the grid's id, holding the
					// message, or the exception's toString when the message is null.
					writer.write(new StringBuilder().append("<div PK='-1' id='TableRowSet_ParentDiv_").append(getTableid()).append("' >").toString());
					if (ex.getMessage() != null)
						writer.write(ex.getMessage().toString());
					else
						writer.write(ex.toString());
					writer.write("</div>");
					AITAGExceptionData.putReq("DBGrid", getTableid(), ex
							.getMessage() == null ? ex.toString() : ex.getMessage(), aPageContext
							.getRequest());
					// The stack trace is printed in addition to the div and the request entry.
					ex.printStackTrace();
				} catch (Exception ex1) {
					ex1.printStackTrace();
				}
			}
		}
		//如果为DEBUG则输出
		if (log.isDebugEnabled()) {
			// The cumulative render counters advance only while debug logging is on.
			initial_all_num++;
			initial_all_time += System.currentTimeMillis() - l_start;
			//输出数量
			log.debug(AppframeLocaleFactory.getResource(
					"com.ai.appframe2.web.tag.DBGridImpl.total_cost", new String[] {
							Thread.currentThread().getName(),
							String.valueOf(System.currentTimeMillis() - l_start) }));
		}
		// EVAL_PAGE lets the rest of the page render even after an error was written in place of
		// the grid.
		return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
	}

	/**
	 * 组织成一个HTML内容
	 */
	@Override
	public void genHTMLStr(DBGridDataModelInterface model, Writer writer, int pageIndex,
			boolean isInit) throws Exception {
		// Times the data fetch, and then separately the HTML generation.
		long l_begin_refresh = System.currentTimeMillis();
		String setName = getSetname();
		Object obj = null;
		//根据方法调用类型获得数据
		if (model != null) {
			// Row bounds are 1-based and inclusive: pageIndex 3 with pagesize 20 asks for rows 41
			// to 60. With one page, -1 is passed for both bounds.
			if (getPageCount() > 1) {
				obj = model.getGridData((pageIndex - 1) * getPagesize() + 1, pageIndex
						* getPagesize());
			} else {
				obj = model.getGridData(-1, -1);
			}

		} else {
			// With no model, as on a non-initial render, an empty row set is rendered.
			obj = new AIDataBase[0];

		}
		if (log.isDebugEnabled()) {
			//输出刷新时间
			log.debug(AppframeLocaleFactory.getResource(
					"com.ai.appframe2.web.tag.DBGridImpl.time_cost_debug", new String[] {
							Thread.currentThread().getName(),
							String.valueOf(System.currentTimeMillis() - l_begin_refresh) }));
		}
		//重新对l_begin_refresh赋值
		l_begin_refresh = System.currentTimeMillis();
		
		//根据setname获取对应的GenFieldTypeSet		
		GenFieldTypeSet genFieldTypeSet = SessionManager.getSetFactory().getGenFieldTypeSet(setName);
		// A set name with no definition aborts rendering with a localized AIException.
		if (null == genFieldTypeSet) {
			String msg = AppframeLocaleFactory.getResource(
					"com.ai.appframe2.web.tag.miss_set_file", new String[] { setName });//"No set file named ["+setName+"] exist!"
			throw new AIException(msg);

		}
		//根据obj的类型获得数据
		if (obj instanceof AIDataBase) {
			// A single row object is wrapped into a one-element array so the same renderer call
			// handles it.
			AIDataBase[] dataContainers = { (AIDataBase) obj };
			genFieldTypeSet.getRowSetAsHTMLTableStr(writer, this, dataContainers, this
					.getCols(3));
		} else if (obj instanceof AIDataBase[]) {
			// An AIDataBase array is passed through unchanged. A result of any other type, besides
			// a ResultSet, writes no table.
			AIDataBase[] dataContainers = (AIDataBase[]) obj;
			genFieldTypeSet.getRowSetAsHTMLTableStr(writer, this, dataContainers, this
					.getCols(3));
		} else if (obj instanceof java.sql.ResultSet) {
			// The ResultSet is closed in the finally block even if rendering throws.
			ResultSet rs = (ResultSet) obj;
			try {
				genFieldTypeSet.getRowSetAsHTMLTableStr(writer, this, rs, this.getCols(3));
			} finally {
				if (rs != null) {
					rs.close();
				}
			}
		}

		//for excel output
		long excelOuptPk = DBGridInterfaceManager
				.addDBGridInterfaceForExcelOutput(getSessionId(), this);
		// Each render registers this grid under the session id and stores the returned key, which
		// generateTableInfo writes as excelOutputPK.
		setForExcelOutputPK(excelOuptPk);
		if (log.isDebugEnabled()) {
			//输出刷新时间
			log.debug(AppframeLocaleFactory.getResource(
					"com.ai.appframe2.web.tag.DBGridImpl.gen_html_time_cost_debug", new String[] {
							Thread.currentThread().getName(),
							String.valueOf(System.currentTimeMillis() - l_begin_refresh) }));
		}
	}

	/**
	 * 表格翻页
	 */
	@Override
	public void turnPage(Writer writer, int pageIndex) throws Exception {
		// Buffers output for the page-turn response; the flush at the end pushes it to the
		// underlying writer without closing it.
		BufferedWriter bufWriter = new BufferedWriter(writer);
		//对必要参数进行赋值
		if (getPagesize() > 0) {
			// Recounts on every page turn, so the page count follows the current data rather than
			// the first render.
			setRowCount(getDataModel().count());
			setPageCount((getRowCount() - 1) / getPagesize() + 1);
		}

		// Caps the page index at the last page: with 3 pages, a request for page 5 renders page 3.
		if (pageIndex > getPageCount()) {
			pageIndex = getPageCount();
		}
		setCurrPage(pageIndex);

		//组织XML格式
		bufWriter.write("<ROOTINFO>");
		// CDATA wraps the HTML and the textareas so ROOTINFO stays a single well-formed XML
		// element.
		bufWriter.write("<![CDATA[");
		this.genHTMLStr(getDataModel(), bufWriter, pageIndex, false);
		generateTableInfo(bufWriter);
		generateConditionInfo(bufWriter);
		bufWriter.write("]]>");
		bufWriter.write("</ROOTINFO>");

		bufWriter.flush();
	}

	/**
	 * 每次刷新都要调用
	 */
	@Override
	protected void refreshPrivate(Writer writer, ServletRequest request) throws Exception {
		// Rebuilds the grid content from page 1 for a refresh request, using the same
		// ROOTINFO/CDATA layout as turnPage.
		BufferedWriter bufWriter = new BufferedWriter(writer);
		long l_start = System.currentTimeMillis();
		// For these model types the condition and parameter names are reset to fixed "condition"
		// and "parametername" before counting.
		if ((this.getDataModel() instanceof DefaultDataModel)
				|| this.getDataModel() instanceof  QueryModelForService) {
			((ConditionAndParameterModel)this.getDataModel()).setConditionName("condition");
			((ConditionAndParameterModel)this.getDataModel()).setParametersName("parametername");
		}

		// Resets first, so a pagesize of 0 or less yields 0 rows and 1 page.
		setRowCount(0);
		setPageCount(1);
		if (getPagesize() > 0) {
			setRowCount(getDataModel().count());
			setPageCount((getRowCount() - 1) / getPagesize() + 1);
			// Guards against a page count below 1, which a negative row count would produce.
			if (getPageCount() < 1) {
				setPageCount(1);
			}
		}

		//组织XML格式
		bufWriter.write("<ROOTINFO>");
		bufWriter.write("<![CDATA[");
		// A refresh always renders the first page.
		this.genHTMLStr(getDataModel(), bufWriter, 1, false);

		generateTableInfo(bufWriter);
		generateConditionInfo(bufWriter);
		bufWriter.write("]]>");
		bufWriter.write("</ROOTINFO>");
		if (log.isDebugEnabled()) {
			// Refresh counters and total time advance only while debug logging is on.
			refresh_all_num++;
			refresh_all_time += (System.currentTimeMillis() - l_start);
			log.debug(new StringBuilder().append(Thread.currentThread().getName()).append(
					" DBGridTag refresh total time-cost:").append(
					System.currentTimeMillis() - l_start).toString());
		}
		// Flushes the buffered ROOTINFO into the caller's writer.
		bufWriter.flush();
	}

	/**
	 * Loads the model class by name through WebClassLoader and creates it with its no-arg
	 * constructor. It passes the condition and parameter names, then initializes the model with
	 * the request and this grid. Because the constant is the receiver of equalsIgnoreCase, a null
	 * invoke_type safely reaches the error branch.
	 */
	public void initDataModel( ServletRequest request) throws Exception {
		//取数据
		//如果调用类型为service，则为MethodModelForService
		if (INVOKE_TYPE_SRV.equalsIgnoreCase(this.getInvoke_type())) {
			String modelName = "com.ai.appframe2.web.datamodel.MethodModelForService";
			dataModel = (DBGridDataModelInterface) WebClassLoader.loadClass(modelName)
					.newInstance();
		} else if (INVOKE_TYPE_POJO.equalsIgnoreCase(this.getInvoke_type())) {
			String modelName = "com.ai.appframe2.web.datamodel.MethodModelForPOJO";
			dataModel = (DBGridDataModelInterface) WebClassLoader.loadClass(modelName)
					.newInstance();
		} else {
			String msg = AppframeLocaleFactory.getResource(
					"com.ai.appframe2.web.tag.invoke_type_error");//invoke_type 不支持

			// Any invoke_type other than service or pojo fails with a localized message.
			throw new Exception(msg);
		}
		//主要是设置条件和Parameter
		if (dataModel instanceof ConditionAndParameterModel) {
			//转换成自己

			((ConditionAndParameterModel) dataModel).setConditionName(this.getConditionname());
			((ConditionAndParameterModel) dataModel).setParametersName(this
					.getParametersname());
		}
		// init runs after the names are set, so a condition-aware model sees them during
		// initialization.
		dataModel.init(request, this);

	}

	/**
	 * Rebuilds a grid from a posted request. It reads the TableInfo XML, copies required
	 * attributes and optional ones only when present, and adds one column per child element. It
	 * then moves posted conditions into request attributes and repeats the set, security and
	 * data-model steps of doEndTag.
	 */
	public static DBGridInterface getGridFromRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// TableInfo is read first; the condition block is then read from wherever the request
		// input stream stands.
		InputStream in = DBGridImpl.getTableInfoFromInputStream(request);
		Element root = XmlUtil.parseXml(in);
		DBGridSimpleImpl grid = new DBGridSimpleImpl();
		// The session id keys the auto-set cache and the Excel export registration.
		grid.setSessionId(request.getSession().getId());
		grid.setTableid(root.attributeValue("tableid"));
		grid.setSetname(root.attributeValue("setname"));
		grid.setSetType(root.attributeValue("settype"));
		grid.setIsquerycount(root.attributeValue("isquerycount"));
		grid.setServicecode(root.attributeValue("servicecode"));
		grid.setCount_servicecode(root.attributeValue("count_servicecode"));
		grid.setConditionname(root.attributeValue("conditionname"));
		grid.setParametersname(root.attributeValue("parametersname"));
		//multiselect
		String multiselect = root.attributeValue("multiselect");
		// Optional attributes are applied only when present, so absent ones leave the instance's
		// own values in place.
		if (multiselect != null) {
			grid.setMultiselect(multiselect);
		}

		//		invoke_type
		String invoke_type = root.attributeValue("invoke_type");
		if (invoke_type != null) {
			grid.setInvoke_type(invoke_type);
		}

		//rowsequence
		String rowsequence = root.attributeValue("rowsequence");
		if (rowsequence != null) {
			grid.setRowsequence(rowsequence);
		}

		//gridWidth
		String gridWidth = root.attributeValue("width");
		if (gridWidth != null) {
			grid.setWidth(gridWidth);

		}
		//height
		String gridHeight = root.attributeValue("height");
		if (gridHeight != null) {
			grid.setHeight(gridHeight);
		}

		//pagesize
		String pagesize = root.attributeValue("pagesize");
		if (pagesize != null) {
			grid.setPagesize(pagesize);
		}

		//service
		String invoke_name = root.attributeValue("invoke_name");
		if (invoke_name != null) {
			grid.setImplservice_name(invoke_name);
		}

		String invoke_querymethod = root.attributeValue("invoke_querymethod");
		if (invoke_querymethod != null) {
			grid.setImplservice_querymethod(invoke_querymethod);
		}

		String invoke_countmethod = root.attributeValue("invoke_countmethod");
		if (invoke_countmethod != null) {
			grid.setImplservice_countmethod(invoke_countmethod);
		}

		//footdisplay
		String footdisplay = root.attributeValue("footdisplay");
		if (footdisplay != null) {
			grid.setFootdisplay(footdisplay);

		}

		// 设置行高
		String rowheight = root.attributeValue("rowheight");
		if (rowheight != null) {
			grid.setRowHeight(rowheight);

		}

		//增加了对权限对象和操作员代码的处理，保存权限对象
		String mo = root.attributeValue("mo");
		if (mo != null) {
			grid.setMo(mo);

		}
		//操作员代码
		String operator = root.attributeValue("operator");
		if (operator != null) {
			grid.setOperator(operator);

		}
		//查询条件模式
		String modealtype = root.attributeValue("modealtype");
		if (modealtype != null) {
			grid.setModealtype(modealtype);
		}

		//onlyquery
		String onlyquery = root.attributeValue("onlyquery");
		if (onlyquery != null) {
			// Only "true" (any case) sets onlyquery; any other value leaves it as it was.
			if (onlyquery.equalsIgnoreCase("true")) {
				grid.setOnlyquery(true);
			}
		}

		//增加了多表头的处理，表头第一行的标题
		String tabletitle = root.attributeValue("tabletitle");
		if (tabletitle != null) {
			grid.setTabletitle(tabletitle);
		}

		//是否有二级表头
		String hassubtitle = root.attributeValue("hassubtitle");
		if (hassubtitle != null) {
			grid.setHassubtitle(hassubtitle);
		}

		//表头第二行标题，以逗号分隔
		String tablesubtitle = root.attributeValue("tablesubtitle");
		if (tablesubtitle != null) {

			grid.setTablesubtitle(tablesubtitle);
		}

		//editable
		String tableEditable = root.attributeValue("editable");
		if (tableEditable != null) {
			grid.setEditable(tableEditable);
		}

		//得到tag中指定的列
		List colList = root.elements();
		// Each child element is a column; it is hidden only when visible is "false", ignoring
		// case.
		for (int i = 0; i < colList.size(); i++) {
			Element colElement = (Element) colList.get(i);
			String fieldName = colElement.attributeValue("fieldname");
			boolean bVisiable = true;
			String strVisiable = colElement.attributeValue("visible");
			if (strVisiable != null && strVisiable.equalsIgnoreCase("false")) {
				bVisiable = false;
			}
			grid.AddCol(fieldName, bVisiable);

			//宽度处理，如果宽度为整数，则还是绝对值，如果是100%，则宽度为其百比分

			String colWidth = colElement.attributeValue("width");
			if (colWidth != null) {
				grid.setColWidths(fieldName, colWidth);
			}
			//edittype,可编辑类型
			String edittype = colElement.attributeValue("edittype");
			if (edittype != null) {
				grid.setColEditType(fieldName, edittype);
			}
			//desc
			String prompt = colElement.attributeValue("prompt");
			if (prompt != null) {
				grid.setColPrompt(fieldName, prompt);
			}
			//title
			String title = colElement.attributeValue("title");
			if (title != null) {
				grid.setColTitle(fieldName, title);
			}
			//可修改性
			String editable = colElement.attributeValue("editable");
			if (editable != null) {
				grid.setColEditable(fieldName, editable);
			}
			//是否需要求和
			String total = colElement.attributeValue("total");
			if (total != null) {
				// The mere presence of total marks the column for summing; its value is not read.
				grid.setColTotal(fieldName);
			}
		}
		//处理ParamterAndCondition
		InputStream inputStreamCon = getConditionInfoFromInputStream(request);
		// Each posted key/value pair becomes a request attribute, available to the data model
		// initialized below with the same request.
		if (inputStreamCon != null) {
			// Parsed as GBK, matching the bytes that getConditionInfoFromInputStream produces.
			Element elementConRoot = XmlUtil.parseXmlGBK(inputStreamCon);
			List conList = elementConRoot.elements();
			for (int i = 0; i < conList.size(); i++) {
				Element conElement = (Element) conList.get(i);
				String key = conElement.attributeValue("key");
				String value = conElement.attributeValue("value");
				request.setAttribute(key, value);
			}
		}

		grid.modifyShowColArray();
		// Unlike doEndTag, settype is checked as well: the stored setname has already been
		// replaced by the full name and may no longer start with "$", so a settype of AUTOSET
		// still selects the auto-set path.
		if (!grid.getSetType().equalsIgnoreCase("AUTOSET") && !grid.getSetname().startsWith("$")) {
			grid.setSetType("SET");
			grid.setFieldTypeSetDB(HttpUtil.getAutoFieldTypeSet(request, grid.getSetname()));

		} else {

			grid.setSetType("AUTOSET");
			if (HttpUtil.autoSetCache()) {
				FieldTypeSetDB tempDb = HttpUtil.getAutoSetFromCache(grid.getSessionId(), grid
						.getSetname());

				if (tempDb != null) {
					grid.setFieldTypeSetDB(tempDb);
				} else {
					tempDb = HttpUtil.addAutoSetCache(request, grid.getSetname(), grid
							.getSessionId());
					grid.setFieldTypeSetDB(tempDb);
				}
			} else {

				FieldTypeSetDB tempDb = HttpUtil.getAutoFieldTypeSet(request, grid.getSetname());
				grid.setFieldTypeSetDB(tempDb);
			}
		}

		//set fullname for DBGridExcelOutputServlet
		grid.setSetname(grid.getFieldTypeSetDB().getFullName());
		//根据资源表来组装页面所需要显示的字段.
		grid.fillShowCol(grid.getFieldTypeSetDB());
		//根据mo operator定义来增加查询条件，此处查询条件可以为空。
		if (grid.getMo() != null && !grid.getMo().trim().equals("")) {
			//获取具体的查询条件
			QueryCondition tmp_queryCondition = SessionManager.getSecurityFactory()
					.getQueryCondition(grid.getMo(), SessionManager.getUser(), grid.getOperator());
			//并把查询条件放入到TAG中去。
			grid.setQueryCondition(tmp_queryCondition);

		}
		//安全性处理，如果所显示字段有无修改权限的则需要在后面增加hidden.
		grid.dealSecurity();
		// The data model is created last, after the query condition and the security settings are
		// in place, in the same order as doEndTag.
		grid.initDataModel(request);
		return grid;
	}

	/**
	 * Collects the Condition block from the request body line by line and returns it as GBK bytes.
	 * It returns null when nothing is left to read, and throws when the stream ends before a line
	 * starting with "</Condition>".
	 */
	private static InputStream getConditionInfoFromInputStream(HttpServletRequest request)
			throws Exception {

		ServletInputStream aReader = request.getInputStream();
		// Each readLine returns at most 8 KB, so a longer line arrives in several chunks and is
		// appended piece by piece.
		byte[] buffer = new byte[8 * 1024];
		int result = aReader.readLine(buffer, 0, buffer.length);
		// A first read of 0 or -1 means no condition block was posted.
		if (result <= 0) {
			return null;
		}
		// Bytes are decoded with the framework's default charset, then re-encoded as GBK below for
		// parseXmlGBK.
		String str = new String(buffer, 0, result, CharsetFactory.getDefaultCharset());
		StringBuilder sb = new StringBuilder(str);
		while (true) {
			result = aReader.readLine(buffer, 0, buffer.length);
			// The stream ended before the closing tag was seen.
			if (result <= 0) {
				String msg = AppframeLocaleFactory.getResource(
						"com.ai.appframe2.web.tag.miss_grid_cond", new String[] { "</Condition>" });//表格的查询条件([]]失去对应的结束标签

				throw new Exception(msg);
			}
			str = new String(buffer, 0, result, CharsetFactory.getDefaultCharset());
			sb.append(str);
			// Only a chunk that begins with the closing tag ends the loop, so the tag must start
			// its own line.
			if (str.startsWith("</Condition>")) {
				break;
			}

		}
		ByteArrayInputStream in = new ByteArrayInputStream(sb.toString().getBytes("GBK"));
		return in;
	}

	/**
	 * Writes the hidden TableInfo textarea. Its attribute names match those getGridFromRequest
	 * reads, and it is followed by one col element per hidden column and per visible column.
	 */
	protected void generateTableInfo(Writer writer) throws Exception {
		//写xml tableInfo
		writer.write(new StringBuilder().append("<textarea style='display:none' id='TableTagInfo_").append(getTableid()).append("' ").append("excelOutputPK='").append(getForExcelOutputPK())
				.append("'>").append("<TableInfo ").append("\n").toString());
		//for table id
		writeItemInfo(writer, "tableid", getTableid());

		//setname
		writeItemInfo(writer, "setname", getSetname());
		writeItemInfo(writer, "settype", getSetType());
		writeItemInfo(writer, "isquerycount", getIsquerycount());
		writeItemInfo(writer, "servicecode", getServicecode());
		writeItemInfo(writer, "count_servicecode", getCount_servicecode());
		writeItemInfo(writer, "conditionname", getConditionname());
		writeItemInfo(writer, "parametersname", getParametersname());
		//invoke
		writeItemInfo(writer, "invoke_type", getInvoke_type());
		writeItemInfo(writer, "invoke_name", getImplservice_name());
		writeItemInfo(writer, "invoke_querymethod", getImplservice_querymethod());
		writeItemInfo(writer, "invoke_countmethod", getImplservice_countmethod());
		//editable
		if (getEditable() != null && "true".equalsIgnoreCase(getEditable())) {
			// editable is written only when it is "true".
			writeItemInfo(writer, "editable", "true");
		}
		writer.write("\n");
		writeItemInfo(writer, "multiselect", getMultiselect());

		writeItemInfo(writer, "rowsequence", getRowsequence());

		// A width of 600px, ignoring case, is not written.
		if (!"600px".equalsIgnoreCase(getWidth())) {
			writeItemInfo(writer, "width", getWidth());
		}
		// Height is written only when positive and not 300.
		if (getGridHeight() > 0 && getGridHeight() != 300) {
			writeItemInfo(writer, "height", new StringBuilder().append(getGridHeight()).toString());
		}

		if (getPagesize() > 0) {
			writeItemInfo(writer, "pagesize", new StringBuilder().append(getPagesize()).toString());
		}

		if (getFootdisplay() != null && !"block".equalsIgnoreCase(getFootdisplay())) {
			writeItemInfo(writer, "footdisplay", getFootdisplay());
		}

		// Row height is written only when positive and not 20.
		if (getRowHeight() > 0 && getRowHeight() != 20) {
			writeItemInfo(writer, "rowheight", new StringBuilder().append(getRowHeight()).toString());
		}

		// onlyquery appears only when true, which is the only value getGridFromRequest acts on.
		if (this.getOnlyquery()) {
			writeItemInfo(writer, "onlyquery", new StringBuilder().append(getOnlyquery()).toString());
		}

		//增加了对权限对象和操作员代码的处理
		writeItemInfo(writer, "mo", getMo());

		writeItemInfo(writer, "operator", getOperator());
		//查询条件模式
		writeItemInfo(writer, "modealtype", getModealtype());

		//增加了多表头的处理，表头第一行的标题
		writeItemInfo(writer, "tabletitle", getTabletitle());

		//	是否有二级表头
		if (getHassubtitle() != null && "true".equalsIgnoreCase(getHassubtitle())) {
			writeItemInfo(writer, "hassubtitle", getHassubtitle());
		}

		//	表头第二行标题，以逗号分隔
		writeItemInfo(writer, "tablesubtitle", getTablesubtitle());

		writer.write(">\n");
		//取出不显示的字段并写入
		String[] tagNotVisiableCols = this.getCols(2);
		if (tagNotVisiableCols != null && tagNotVisiableCols.length > 0) {
			for (int i = 0; i < tagNotVisiableCols.length; i++) {
				writer.write("<col fieldname='");
				writer.write(tagNotVisiableCols[i]);
				writer.write("' visible='false' />\n");
			}
		}

		// Visible columns are written with uppercased names and their per-column settings.
		String[] tagVisiableCols = this.getCols(1);
		if (tagVisiableCols != null && tagVisiableCols.length > 0) {
			String[] totalCols = this.getColTotals();
			for (int i = 0; i < tagVisiableCols.length; i++) {
				writer.write("<col ");
				String fieldName = tagVisiableCols[i].toUpperCase();
				writeItemInfo(writer, "fieldname", fieldName);
				//width
				HashMap colWidthMap = getColWidths();
				// Width is looked up first as a String under the name plus "%", then as an Integer
				// under the plain name. For example, an Integer 120 under NAME is written as
				// "120", while 100 is treated as no width.
				String colWidth = (String) colWidthMap.get(new StringBuilder().append(fieldName).append("%").toString());
				if (colWidth == null) {
					Integer tmp = (Integer) colWidthMap.get(fieldName);
					if (tmp != null && tmp.intValue() != 100) {
						colWidth = tmp.toString();
					}
				}
				writeItemInfo(writer, "width", colWidth);

				//editable
				String colEditable = this.getColEditable(fieldName);
				if (colEditable != null && "true".equalsIgnoreCase(colEditable)) {
					writer.write("editable='true' ");
				}
				//total
				if (totalCols != null && totalCols.length > 0) {
					for (int k = 0; k < totalCols.length; k++) {
						if (fieldName.equalsIgnoreCase(totalCols[k])) {
							writer.write("total='true' ");
							break;
						}
					}
				}
				//edittype
				writeItemInfo(writer, "edittype", getColEditType(fieldName));
				//title
				writeItemInfo(writer, "title", getColTitle(fieldName));
				//prompt
				writeItemInfo(writer, "prompt", getColPrompt(fieldName));
				writer.write(" />\n");
			}
		}
		writer.write("</TableInfo>\n</textarea>");
	}

	/**
	 * Writes the hidden Condition textarea with one con element for each parameter name and value
	 * held by the model; each value is passed through Util.checkAndTransStr twice.
	 */
	protected void generateConditionInfo(Writer writer) throws Exception {
		writer.write(new StringBuilder().append("<textarea style='display:none' id='TableTagCondition_").append(getTableid()).append("'>").append("<Condition>\n").toString());
		if (getDataModel() != null) {
			Map paraValues = ((MethodModelForService) getDataModel()).getModelParaNameAdnValues();
			for (Iterator it = paraValues.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				Object value = paraValues.get(key);
				String str = Util.checkAndTransStr(value.toString());
				str = Util.checkAndTransStr(str);
				writer.write(new StringBuilder().append("<con key='").append(key).append("' value='").append(str).append("' />\n").toString());
			}

		}
		// Places the closing tag at the start of its own line, the form
		// getConditionInfoFromInputStream looks for.
		writer.write("\n</Condition>\n</textarea>");
	}

	@Override
	protected DBGridDataModelInterface getDataModel() {
		// Returns the model built by initDataModel, or null if it has not run yet.
		return dataModel;
	}

	/**
	 * @return Returns the invoke_type.
	 */
	public String getInvoke_type() {
		return invoke_type;
	}

	/**
	 * @param invoke_type
	 *            The invoke_type to set.
	 */
	public void setInvoke_type(String invoke_type) {
		this.invoke_type = invoke_type;
	}

}
