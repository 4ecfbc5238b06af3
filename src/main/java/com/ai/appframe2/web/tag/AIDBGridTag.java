/*
 * JSP front end for a DBGridImpl. Nearly every attribute setter and column method forwards
 * straight to the grid object held in m_grid, which does the rendering. The container's call to
 * setPageContext creates that object, so it must come before any setter. Nested AIDBGridColTag
 * instances call the column methods with upper-cased names while the body runs. doEndTag emits the
 * needed scripts, has the grid render, drops the grid and flushes the output.
 */
package com.ai.appframe2.web.tag;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class AIDBGridTag extends BodyTagSupport {
    /**
     * Created in setPageContext and set to null after doEndTag. Setters and getters dereference it
     * directly, so they are only valid between those two points.
     */
    protected DBGridImpl m_grid;
    
    /**
     * Selects the script bundle in doEndTag; changed only by setOnlyquery.
     */
    protected boolean onlyQuery = false;

    /*
     * @see javax.servlet.jsp.tagext.BodyTagSupport#setPageContext(javax.servlet.jsp.PageContext)
     */
    public void setPageContext(PageContext pageContext) {
        // Because doEndTag clears m_grid, a reused handler gets a fresh DBGridImpl here. A handler
        // not yet ended keeps its current grid and settings.
        if (this.m_grid == null) {
            this.m_grid = new DBGridImpl();
        }
        // The session id reaches the grid before super stores the page context.
        this.m_grid.setSessionId(pageContext.getSession().getId());
        super.setPageContext(pageContext);
    }

    public void setTableid(String tableid) {
        this.m_grid.setTableid(tableid);
    }

    public void setTablemodel(String tablemodel) {
        this.m_grid.setTablemodel(tablemodel);
    }

    public void setOndblink(String onDBLink) {
        this.m_grid.setOndblink(onDBLink);
    }

    public void setOndbclick(String ondbclick) {
        this.m_grid.setOndbclick(ondbclick);
    }

    public void setOnrowchange(String onrowchange) {
        this.m_grid.setOnrowchange(onrowchange);
    }

    public void setOnvalchange(String onvalchange) {
        this.m_grid.setOnvalchange(onvalchange);
    }

    /**
     * @param oncellchange The oncellchange to set.
     */
    public void setOncellchange(String oncellchange) {
        this.m_grid.setOncellchange(oncellchange);
    }

    /**
     * @param ontitledbclick The ontitledbclick to set.
     */
    public void setOntitledbclick(String ontitledbclick) {
        this.m_grid.setOntitledbclick(ontitledbclick);
    }

    public void setOncontextmenu(String oncontextmenu) {
        this.m_grid.setOncontextmenu(oncontextmenu);
    }

    public void setOnresize(String onresize) {
        this.m_grid.setOnresize(onresize);
    }

    /**
     * @param editable The editable to set.
     */
    public void setEditable(String editable) {
        this.m_grid.setEditable(editable);
    }

    /**
     * @param multiselect The multiselect to set.
     */
    public void setMultiselect(String multiselect) {
        this.m_grid.setMultiselect(multiselect);
    }

    public void setIsquerycount(String isquerycount) {
        this.m_grid.setIsquerycount(isquerycount);
    }

    /**
     * @param rowsequence The rowsequence to set.
     */
    public void setRowsequence(String rowsequence) {
        this.m_grid.setRowsequence(rowsequence);
    }

    /**
     * Answered by the grid from its own multiselect setting.
     */
    public boolean isMultiSel() {
        return this.m_grid.isMultiSel();
    }

    /**
     * @param pagesize The pagesize to set.
     */
    public void setPagesize(String pagesize) {
        this.m_grid.setPagesize(pagesize);
    }

    public int doStartTag() throws JspException {
        // The grid's return value decides whether the body, and so the column tags, is evaluated.
        return m_grid.doStartTag();
    }

    public int doEndTag() throws JspException {
        HttpServletRequest pRequest = (HttpServletRequest) pageContext
                .getRequest();

        // Query-only grids load the simple script bundle; all others load the full one.
        if(onlyQuery){
            JSHelper.processJS(pageContext, pRequest,
                    "DBGrid_Simple_Tag_Js");        	
        }else{
            //如果是第一次在这页面中加载此标记则加载对应的js,css
            JSHelper.processJS(pageContext, pRequest, "DBGrid_Tag_Js");        	
        }

        // Rendering happens inside the grid using this page context; its result is returned after
        // the flush.
        int result = m_grid.doEndTag(pageContext);

        //tag结束后不能再引用具体的TagSupport
        this.m_grid = null;

        // Flushes the page writer right after the grid's markup; an IOException is wrapped with
        // its cause kept.
        try {
            pageContext.getOut().flush();
        }
        catch (IOException e) {
            throw new JspException(e);
        }
        return result;
    }

    /**
     * Width, height and row height are forwarded as raw strings for the grid to interpret.
     */
    public void setWidth(String string) {
        m_grid.setWidth(string);
    }

    public void setHeight(String string) {
        m_grid.setHeight(string);
    }

    public void setRowheight(String string) {
        m_grid.setRowHeight(string);
    }

    public void setDsdefaultdisplayvalue(String value) {
        m_grid.setDSDefaultDisplayValue(value);
    }

    /**
     * 设置grid的高度
     *
     * @param gridHeight
     *            The gridHeight to set.
     */
    public void setGridHeight(int gridHeight) {
        // Unlike the other setters, this takes an int.
        m_grid.setGridHeight(gridHeight);
    }

    /**
     * The column methods from here to setColEditable are called by AIDBGridColTag with upper-cased
     * column names.
     */
    public void setColEditType(String pColName, String editType) {
        m_grid.setColEditType(pColName, editType);
    }

    public void setColTitle(String pColName, String title) {
        m_grid.setColTitle(pColName, title);
    }

    public void setColWidths(String pColName, String pWidth) {
        m_grid.setColWidths(pColName, pWidth);
    }

    public void setColTotal(String pColName) {
        m_grid.setColTotal(pColName);
    }

    /**
     * Registers the column and whether it is shown; the column tag passes false only when visible
     * is "false" in any case.
     */
    public void AddCol(String pColName, boolean isShow) {
        m_grid.AddCol(pColName, isShow);
    }

    /**
     * When called from the column tag, flag is "TRUE", "FALSE" or an empty string.
     */
    public void setColEditable(String fieldName, String flag) {
        m_grid.setColEditable(fieldName, flag);
    }

    public void setSetname(String setname) {
        m_grid.setSetname(setname);
    }

    public void setConditionname(String conditionname) {
        m_grid.setConditionname(conditionname);
    }

    public void setParametersname(String parametersname) {
        m_grid.setParametersname(parametersname);
    }

    public void setNeedrefresh(String needrefresh) {
        m_grid.setNeedrefresh(needrefresh);
    }

    public void setInitial(String initial) {
        m_grid.setInitial(initial);
    }

    /**
     * Like all the delegating getters, this reads from the grid, so it cannot be used once
     * doEndTag has cleared m_grid.
     */
    public String getCacheid() {
        return m_grid.getCacheid();
    }

    public void setCacheid(String cacheid) {
        m_grid.setCacheid(cacheid);
    }

    public String getFootdisplay() {
        return m_grid.getFootdisplay();
    }

    public void setFootdisplay(String value) {
        m_grid.setFootdisplay(value);
    }

    public String getDefineqryfunctioncode() {
        return m_grid.getDefineqryfunctioncode();
    }

    public void setDefineqryfunctioncode(String value) {
        m_grid.setDefineqryfunctioncode(value);
    }

    /**
	 * @param onbeforeturnpage the onbeforeturnpage to set
	 */
	public void setOnbeforeturnpage(String onbeforeturnpage) {
		m_grid.setOnbeforeturnpage(onbeforeturnpage);
	}

	/**
	 * @param onafterturnpage the onafterturnpage to set
	 */
	public void setOnafterturnpage(String onafterturnpage) {
		m_grid.setOnafterturnpage(onafterturnpage);
	}

	/**
	 * @param onrowselected the onrowselected to set
	 */
	public void setOnrowselected(String onrowselected) {
		m_grid.setOnrowselected(onrowselected);
	}

	/**
	 * @param onrowclick the onrowclick to set
	 */
	public void setOnrowclick(String onrowclick) {
		m_grid.setOnrowclick(onrowclick);
	}

	public void setMo(String mo){
        m_grid.setMo(mo);
    }

    public void setOperator(String operator){
        m_grid.setOperator(operator);
    }

    /**
     * 弹出窗口类型
     * @param type
     */
    public void setModealtype(String type){
    	m_grid.setModealtype(type);
    }

	/**
	 * The three implservice setters pass a service name and its query and count method names to
	 * the grid unchanged.
	 */
	public void setImplservice_name(String implservice_name) {
		m_grid.setImplservice_name(implservice_name);
	}

	public void setImplservice_querymethod(String implservice_querymethod) {
		m_grid.setImplservice_querymethod(implservice_querymethod);
	}

	public void setImplservice_countmethod(String implservice_countmethod) {
		m_grid.setImplservice_countmethod(implservice_countmethod);
	}
	public void setOnfocusout(String onfocusout) {
		m_grid.setOnfocusout(onfocusout);
	}

	public void setTabletitle(String tabletitle) {
		m_grid.setTabletitle(tabletitle);
	}

	public void setHassubtitle(String hassubtitle) {
		m_grid.setHassubtitle(hassubtitle);
	}

	public void setTablesubtitle(String tablesubtitle) {
		m_grid.setTablesubtitle(tablesubtitle);
	}

	/**
	 * Only "true" in any case enables query-only mode; null or any other value disables it.
	 */
	public void setOnlyquery(String onlyquery) {
        if(onlyquery != null && onlyquery.equalsIgnoreCase("true")){
            onlyQuery = true;
        }else{
            onlyQuery = false;
        }

        // The grid receives the same parsed flag, keeping it in step with onlyQuery.
        m_grid.setOnlyquery(onlyQuery);
	}

	/**
	 * Called by the column tag with a trimmed, non-blank prompt.
	 */
	public void setColPrompt(String colName,String prompt) {
		m_grid.setColPrompt(colName,prompt);
	}

	public void setOnkeyup(String onkeyup) {
		m_grid.setOnkeyup(onkeyup);
	}

	public void setOnkeydown(String onkeydown) {
		m_grid.setOnkeydown(onkeydown);
	}

    /**
     * Query and count service codes are set separately on the grid.
     */
    public void setServicecode(String servicecode) {
        m_grid.setServicecode(servicecode);
    }

    public void setCount_servicecode(String servicecode) {
        m_grid.setCount_servicecode(servicecode);
    }


}
