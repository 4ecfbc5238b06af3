/*
 * Renders a form from a Velocity template for a JSP tag. The tag uses a form builder and a
 * field-type set inherited from the parent tag class. On start, the parent's start handling runs
 * first, and rendering happens only if it asks for the body to be included. Every field name in
 * the ordered field-control map is registered as a builder column. A template is chosen and a
 * context is filled with the form id, column count, field map, field-type set, builder and an
 * empty hidden-field list. An optional callback class may add to that context before the template
 * is merged into the page. On end, the tag writes a hidden textarea describing the form, then
 * clears the builder data and the field map so the next use of the tag starts empty.
 */
package com.ai.appframe2.web.tag;

import com.ai.appframe2.set.EditType;
import com.ai.appframe2.set.EditTypeDBImpl;
import com.ai.appframe2.set.FieldTypeSetDB;
import com.ai.appframe2.util.charset.CharsetFactory;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.ai.appframe2.web.WebClassLoader;

import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

/*
 * 描述: 自动生成表单
 */
public class DBAutoFormImpl extends DBFormImpl {

    private static transient Log log = LogFactory
            .getLog(DBAutoFormImpl.class);

    /**
     * Column count used when no column count is given or when the given text cannot be parsed.
     */
    public static final int COL_NUM = 4; // 默认为4列

    /**
     * Template path; when blank, the shared default template is used instead.
     */
    private String templateName;

    private int colNum = COL_NUM;

    // 字段输出精确控制的字段列表
    private LinkedHashMap fieldItem = new LinkedHashMap();

    /**
     * Loaded on first request and then reused by every instance of this tag.
     */
    private static Template defaultTemplate = null;
    
    // 模板中变量回调类
    private String templateEchoClassName = null;

    /**
     * doEndTag
     * 
     * @param aPageContext
     *            PageContext
     * @return int
     * @throws JspException
     */
    public int doEndTag(PageContext aPageContext) throws JspException {
        // A failure while writing the form description is only logged, so the page still renders
        // and the cleanup below still runs.
        try {
            generatorFormInfo(aPageContext.getOut());
        } catch (Exception ex) {
            log.error(AppframeLocaleFactory
                    .getResource("com.ai.appframe2.web.tag.DBAutoFormImpl.fail_to_gen_dbform"), ex);
            // 不影响
        }
        try {

            // 清空Builder容器
            builder.clearData();
            // Without this clear, fields from one use of the tag would carry over into the next,
            // and the automatic field list would never be rebuilt.
            fieldItem.clear();

            return Tag.EVAL_PAGE;

        } catch (Exception ex) {
            log.error(AppframeLocaleFactory
                    .getResource("com.ai.appframe2.web.tag.DBAutoFormImpl.call_doengtag_error"), ex);
            String msg = AppframeLocaleFactory.getResource(
                    "com.ai.appframe2.web.tag.endtag_error", new String[] {"dbform",
                            "doEndTag"});
            throw new JspException(msg + ".ex:" + ex.toString(),
                    ex.getCause());
        }
    }

    /**
     * Writes an attribute as name="value" followed by a space, for example formid="f1" . A null or
     * empty value writes nothing at all, so that attribute is simply absent.
     */
    private void writeItemInfo(Writer writer, String itemName, String value)
            throws Exception {
        if ((value == null) || (value.equals(""))) {
            return;
        } else {
            writer.write(itemName);
            writer.write("="); // =号
            writer.write("\"");
            writer.write(value);
            writer.write("\" ");
        }
    }

    /**
     * 该方法用于增加暂时更改的控制信息
     * 
     * @param writer
     * @throws Exception
     */
    private void generatorFormInfo(Writer writer) throws Exception {
        // The textarea id comes from the form id, so formid f1 gives DBFormTagInfo_f1.
        writer.write("<textarea style='display:none' id='DBFormTagInfo_"
                + getFormid() + "'>");
        writer.write("<FormInfo ");
        writeItemInfo(writer, "formid", getFormid());
        writeItemInfo(writer, "setname", getSetname());
        writeItemInfo(writer, "datamodel", getDatamodel());
        writeItemInfo(writer, "editable", getEditable());
        writeItemInfo(writer, "mo", getMo());
        writeItemInfo(writer, "operator", getOperator());
        writeItemInfo(writer, "modealtype", getModealtype());
        writeItemInfo(writer, "implservice_name", getImplservice_name());
        writeItemInfo(writer, "implservice_querymethod",
                getImplservice_querymethod());
        writeItemInfo(writer, "servicecode", getServicecode());
        writeItemInfo(writer, "count_servicecode", getCount_servicecode());

        // A condition value held by the parent takes precedence over the tag's conditionname
        // attribute whenever it is non-null.
        if (conditionNameVal != null)
            writeItemInfo(writer, "conditionname", conditionNameVal);
        else
            writeItemInfo(writer, "conditionname",
                    getConditionname());

        writeItemInfo(writer, "parametersname", getParametersname());

        // Joins the builder's columns with semicolons, for example {"A","B","C"} gives A;B;C. With
        // no columns the string stays empty and the cols attribute is omitted.
        String colsString = "";
        String[] cols = builder.getCols();
        for (int i = 0; i < cols.length; i++) {
            if (i == 0) {
                colsString = cols[i];
            } else {
                colsString = colsString + ";" + cols[i];
            }
        }
        writeItemInfo(writer, "cols", colsString);

        // >，结束修改标记
        writer.write(" >");
        writer.write("\n");
        writer.write("</FormInfo>");
        writer.write("\n");
        writer.write("</textarea>");
    }

    /**
     * doStartTag
     * 
     * @param aPageContext
     *            PageContext
     * @return int
     * @throws JspException
     */
    public int doStartTag(PageContext aPageContext) throws JspException {
        try {
        	// Any result other than EVAL_BODY_INCLUDE is returned as is, and nothing is rendered.
        	int result = super.doStartTag(aPageContext);
        	if (result != Tag.EVAL_BODY_INCLUDE) {
        		return result;
        	}
        	// Registers fields already in the map as columns, including fields added by
        	// addFieldItem while the builder was still null.
        	for (java.util.Iterator it = fieldItem.keySet().iterator(); it.hasNext();) {
        		builder.addCols((String) it.next());
        	}

            Template template = null;
            // A named template is loaded by its full path with the default charset.
            if (!StringUtils.isBlank(templateName)) {
                // 模板名称为全路径+模板文件名
                template = Velocity.getTemplate(templateName,
                        CharsetFactory.getDefaultCharset());
            } else {
                template = getDefaultTemplate();
            }
            // 初始化Context
            VelocityContext context = new VelocityContext();
            context.put("formId", getFormid());
            context.put("colNum", new Integer(colNum));
            // When no fields were added explicitly, this call fills the map with defaults built
            // from the field-type set.
            context.put("fieldItemList", getFieldItemList());
            context.put("fieldTypeSetDB", builder.getFieldTypeSetDB());
            context.put("formBuilder", builder);
            // 定义隐藏的列表
            List hideFieldList = new ArrayList();
            context.put("hideFieldList", hideFieldList);
            
            //模板中变量回调类
            invokeEchoClass(aPageContext,context,builder.getFieldTypeSetDB());

            // 输出HTML内容
            // 直接按照HTML模板输出
            template.merge(context, aPageContext.getOut());

            // Including the body means the tag's body content is output after the generated form
            // HTML.
            return Tag.EVAL_BODY_INCLUDE;
        } catch (Exception ex) {
            log.error(AppframeLocaleFactory
                    .getResource("com.ai.appframe2.web.tag.DBAutoFormImpl.dostart_error"), ex);
            throw new JspException("doStartTag error.ex:" + ex);
        }
    }

    /**
     * 设置模板
     * 
     * @throws JspException
     */
    public void setTemplatename(String pTemplatename) throws JspException {
        templateName = pTemplatename;
    }

    /**
     * 提供JSP标签获取列数
     * 
     * @param pColNum
     */
    public void setColNum(String pColNum) {
        try {
            // Integer.parseInt rejects null and non-numeric text, which falls back to 4. For
            // example, "3" gives 3 and "abc" gives 4.
            colNum = Integer.parseInt(pColNum);
        } catch (Exception ex) {
            // 免输入错误
            colNum = COL_NUM;
        }
    }

    /**
     * 获取默认模板
     * 
     * @return
     * @throws Exception
     */
    public static Template getDefaultTemplate() throws Exception {
        // Lazily loads the default template from a fixed path and stores it in the static field.
        if (defaultTemplate == null) {
            defaultTemplate = Velocity.getTemplate(
                    "template/aidbautoform/defaultTemplete.vm",
                    CharsetFactory.getDefaultCharset());
        }
        return defaultTemplate;
    }

    /**
     * 添加精确控制字段
     * 
     * @param pFieldItem
     */
    public void addFieldItem(FieldItemInterface pFieldItem) {
        // Adding the same field name again replaces the earlier item but keeps that name's
        // original position in the order.
        fieldItem.put(pFieldItem.getFieldName(), pFieldItem);
        // 将加入的控制字段放入 Cols
        if (builder != null) {
            // When the builder is null, the name is added as a column later in doStartTag instead.
            builder.addCols(pFieldItem.getFieldName());
        }
    }

    /**
     * 返回字段输出的精确控制列表
     * 
     * @return Map
     */
    public Map getFieldItemList() {
        // Defaults are built only when no field was added explicitly. Each field in the field-type
        // set becomes one item.
        if (this.fieldItem.isEmpty()) {
            // 获取DBForm Builder
            try {
                for (int i = 0; i < builder.getFieldTypeSetDB().getFieldList().length; i++) {
                    FieldItemInterface fieldItem = FieldItemFactory
                            .getNewInstance();
                    fieldItem.setFieldName(builder.getFieldTypeSetDB()
                            .getFieldList()[i].getName());
                    fieldItem.setEditable(builder.getFieldTypeSetDB()
                            .getFieldList()[i].getIsEnabled());
                    fieldItem.setVisible(builder.getFieldTypeSetDB()
                            .getFieldList()[i].isFormVisible());

                    EditType tmpEditType = builder.getFieldTypeSetDB()
                            .getFieldList()[i].getDefaultEditType();
                    // A field with no edit type is treated as DBEdit for the size lookup below.
                    if (tmpEditType == null) {
                        // 如果为null。则认为使用DBEdit
                        tmpEditType = new EditTypeDBImpl();
                        ((EditTypeDBImpl) tmpEditType).setName("DBEdit");

                    }
                    // 获取控件类的长宽
                    fieldItem
                            .setWidth(""
                                    + DBFormElementFactory
                                            .getFieldLength(
                                                    tmpEditType.getName(), "",
                                                    "_WIDTH"));
                    fieldItem.setHeight(""
                            + DBFormElementFactory.getFieldLength(tmpEditType
                                    .getName(), "", "_HEIGHT"));

                    // 按照控件类型进行标题位置的调整
                    if (tmpEditType.getName().equalsIgnoreCase("DBCheckBox")) {
                        fieldItem.setTitlePosition("RIGHT");
                    } else {
                        fieldItem.setTitlePosition("LEFT");
                    }
                    // 默认设置
                    fieldItem.setColSpan(1);

                    this.fieldItem.put(fieldItem.getFieldName(), fieldItem);
                    // 将加入的控制字段放入 Cols
                    builder.addCols(fieldItem.getFieldName());
                }
            } catch (Exception ex) {
                log.error(AppframeLocaleFactory
                        .getResource("com.ai.appframe2.web.tag.DBAutoFormImpl.get_field_error"),
                     ex);
            }
        }

        // Returns the tag's own map rather than a copy, so changes made by the caller affect this
        // tag.
        return this.fieldItem;
    }
    
    /**
     * 定义在模板中使用的回调方法
     * IDBAutoFormEchoClass.invokeDBAutoFormEchoMethod()
     * 
     * @param pPageContext
     * @param pVContext
     * @param fieldTypeSet
     * @throws Exception
     */
    private void invokeEchoClass(PageContext pPageContext,VelocityContext pVContext,FieldTypeSetDB fieldTypeSet) throws Exception{
    	// A callback runs only when a class name is set. The class is loaded through
    	// WebClassLoader and a new instance is made on every call with its no-argument
    	// constructor.
    	if(StringUtils.isNotBlank(getTemplateEchoClassName())){
	    	Object clsObj = WebClassLoader.loadClass(getTemplateEchoClassName()).newInstance();
	    	// A class that does not implement IDBAutoFormEchoClass is logged and causes an
	    	// exception, which doStartTag turns into a JspException.
	    	if(clsObj instanceof IDBAutoFormEchoClass)
	    		((IDBAutoFormEchoClass)clsObj).invokeDBAutoFormEchoMethod(pPageContext, pVContext,fieldTypeSet);
	    	else{
	    	    log.error(AppframeLocaleFactory
	    	            .getResource("com.ai.appframe2.web.tag.DBAutoFormImpl.callback_error"));
	    	    
	    	    String msg = AppframeLocaleFactory.getResource(
                "com.ai.appframe2.web.tag.no_impl_interface", new String[] {
                        "DBAutoForm", "IDBAutoFormEchoClass" });
	    		throw new Exception(msg);
	    	}
    	
    	}
    	
    }

	/**
	 * Name of the optional callback class used in invokeEchoClass; null or blank means no
	 * callback.
	 */
	public String getTemplateEchoClassName() {
		return templateEchoClassName;
	}

	public void setTemplateEchoClassName(String templateEchoClassName) {
		this.templateEchoClassName = templateEchoClassName;
	}
}
