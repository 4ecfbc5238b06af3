/*
 * A singleton factory that turns named list data sources into option lists and renders them as
 * markup. getUIDataSrc and getListDataSource look up or create a UIDataSourceImpl for each name
 * and keep it in a cache-manager map. getDataSourceObject converts the caller's parameters to
 * their declared types and sets or clears center info. It then fetches rows according to the data
 * set type (BODATA, SQLDATA, STATIC, FUNCTION or SERVICE) and may keep the result in a second map.
 * The output methods take that result, which may be a CachedRowSet, an array, a List or one
 * AIDataBase, and emit one of three forms: a SELECT element with R rows, HTML option tags, or
 * option tags written to a Writer. removeCacheList empties both maps.
 */
package com.ai.appframe2.listdatasource;

import com.ai.appframe2.common.AIDataBase;
import com.ai.appframe2.common.AIException;
import com.ai.appframe2.common.DataType;
import com.ai.appframe2.common.ListDataSourceFactory;
import com.ai.appframe2.common.ListDataSourceInterface;
import com.ai.appframe2.common.ListSourcePara;
import com.ai.appframe2.common.ObjectType;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.common.Util;
import com.ai.appframe2.complex.center.CenterFactory;
import com.ai.appframe2.listdatasource.xml.DataSet;
import com.ai.appframe2.listdatasource.xml.UIDataSrc;
import com.ai.appframe2.util.ResourceLoader;
import com.ai.appframe2.util.SourceFileInterface;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.io.File;
import java.io.Writer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import javax.sql.rowset.CachedRowSet;

/**
 * list对象的工厂类
 * 
 */
public class UIDataSourceFactory implements ListDataSourceFactory {
    // log
    private static transient Log log = LogFactory.getLog(UIDataSourceFactory.class);

    /**
     * Created eagerly when the class loads, so the instance fields below also call
     * SessionManager.getCacheManager() at that moment; if that call fails, class initialization
     * fails with it.
     */
    private static UIDataSourceFactory m_factory = new UIDataSourceFactory();

    private static final String CACHE_NAME_DS = "DS";

    private static final String CACHE_NAME_DS_OBJECT = "DS_OBJECT";

    /**
     * Maps each data source name to its UIDataSourceImpl, filled lazily on first lookup; the map
     * just below holds fetched results for sources whose cache flag is Y, keyed the same way.
     */
    private Map m_listDataSourceList = SessionManager.getCacheManager().getMap(CACHE_NAME_DS);

    // 缓存静态对象
    private Map m_cachObject = SessionManager.getCacheManager().getMap(CACHE_NAME_DS_OBJECT);

    /**
     * 获取一个UIDataSourceFactory的实例
     * @return UIDataSourceFactory
     */
    public static UIDataSourceFactory getInstance() {
        return m_factory;
    }

    /**
     * 清除缓存的list数据源，供系统使用
     */
    public void removeCacheList() {
        // Both maps are cleared together, so the next call re-creates each definition and re-runs
        // any cached query instead of reusing an earlier result.
        m_listDataSourceList.clear();
        m_cachObject.clear();
    }

    /**
     * 获取全部的list数据源名称
     * @return String[]
     */
    public String[] getUIDataSrcNames() {
        // Lists every data source definition file known to the loader; each name is reported
        // without its extension.
        ResourceLoader objLoader = new ResourceLoader("sysbo", "ds");
        SourceFileInterface[] files = objLoader.getAllSourceArray();
        ArrayList names = new ArrayList();
        for (int i = 0; i < files.length; i++) {
            // Everything after the last dot is cut, e.g. "a/b/Area.xml" becomes "a/b/Area"; a file
            // name with no dot makes lastIndexOf return -1 and substring throw.
            names.add(files[i].getFileFullName().substring(0,
                    files[i].getFileFullName().lastIndexOf(".")));
        }
        return (String[]) names.toArray(new String[0]);
    }

    /**
     * Creates an empty definition file for a dotted name such as "com.x.AreaDs": the text before
     * the last dot ("com.x") becomes the package and the text after it ("AreaDs") becomes the
     * name. A name with no dot throws StringIndexOutOfBoundsException on the first substring.
     */
    public void addUIDataSrc(String aName) {
        // 判断文件目录是否存在,不存在则创建该目录
        String tmpPath = aName.substring(0, aName.lastIndexOf("."));
        String tmpFile = aName.substring(aName.lastIndexOf(".") + 1, aName.length());
        ResourceLoader objLoader = new ResourceLoader("ds");

        // Resolves the package part to a directory path; the directory is made, with any missing
        // parents, before the file is written into it.
        String tmpAbPath = objLoader.getAbsolutePath(tmpPath, true);
        File tmp = new File(tmpAbPath);
        if (!tmp.exists()) {
            tmp.mkdirs();
        }

        // 创建XML的对象
        UIDataSrc tmpUIDataSrc = new UIDataSrc();
        tmpUIDataSrc.setNameText(tmpFile);
        tmpUIDataSrc.setPackageText(tmpPath);
        tmpUIDataSrc.setDataSet(new DataSet());
        try {
            // Any exception from marshal is printed to standard error and not rethrown, so this
            // method returns normally either way.
            tmpUIDataSrc.marshal(objLoader.getAbsolutePath(aName, false));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public int getUIDataSrcLength() {
        // Returns the constant -1; no count of data sources is computed.
        return -1;
    }

    /**
     * 获取一个list对象
     * @param aDataSrcName list数据源名称
     * @return ListDataSourceInterface
     */
    public ListDataSourceInterface getListDataSource(String aDataSrcName) {
        // The runtime flag true is passed only when this name has no entry yet; an entry created
        // earlier through getUIDataSrc(name) with false is returned as it is.
        UIDataSourceImpl tmpobj = (UIDataSourceImpl) m_listDataSourceList.get(aDataSrcName);
        if (tmpobj == null) {

            tmpobj = new UIDataSourceImpl(aDataSrcName,true);
            m_listDataSourceList.put(aDataSrcName, tmpobj);
        }
        return tmpobj;
    }

    /**
     * 获取一个ListDataSrc对象(UIDataSource)
     * @param aDataSrcName 对象名
     * @return UIDataSourceInterface
     */
    public UIDataSourceInterface getUIDataSrc(String aDataSrcName) {
        // Public lookups create entries with the runtime flag false, while every rendering method
        // in this class goes through the private overload with true.
        return getUIDataSrc(aDataSrcName,false);
    }    
    
    private UIDataSourceInterface getUIDataSrc(String aDataSrcName,boolean isRuntime) {
        // Whichever call first creates the entry fixes its runtime flag; later calls return the
        // cached instance whatever flag they pass.
        UIDataSourceImpl tmpobj = (UIDataSourceImpl) m_listDataSourceList.get(aDataSrcName);
        if (tmpobj == null) {

            tmpobj = new UIDataSourceImpl(aDataSrcName,isRuntime);
            m_listDataSourceList.put(aDataSrcName, tmpobj);
        }
        return tmpobj;
    }

    /**
     * 获取<SELECT></SELECT>数据
     * @param aDataSrcName list数据源名称
     * @param aName 列表名称
     * @return String
     */
    public String getDynamicOutput(String aDataSrcName, String aName, String aTitle,
            ListSourcePara[] aPara) {
        // Emits a SELECT of Type Dynamic that names the data source and its parameters instead of
        // listing rows, so no query runs here; only the definition is loaded to read its display
        // settings.
        UIDataSourceInterface m_UIDataSourceImpl = getUIDataSrc(
        		aDataSrcName,true);
        StringBuilder m_sb = new StringBuilder();
        m_sb.append("<SELECT Name=\"").append(aName).append("\"").append(" Type=\"Dynamic\" ");
        if (aTitle != null)
            m_sb.append("Title=\"").append(aTitle).append("\" ");
        if (m_UIDataSourceImpl.getGroupAttr() != null)
            m_sb.append("GroupCols=\"").append(m_UIDataSourceImpl.getGroupAttr()).append("\" ");
        // Cols lists the text attributes after the first, because the first is the row text; with
        // text attributes [NAME, CODE, DESC] the result is Cols="CODE,DESC". A null display type
        // throws NullPointerException here.
        if (m_UIDataSourceImpl.getDisplayType().equalsIgnoreCase("SelectTable")
                && m_UIDataSourceImpl.getTextAttrLength() > 1) {
            m_sb.append("Cols=\"");
            // The first column is written bare and each later one is preceded by a comma, so the
            // list has no leading or trailing comma.
            for (int i = 1; i < m_UIDataSourceImpl.getTextAttrLength(); i++) {
                if (i == 1) {
                    m_sb.append(m_UIDataSourceImpl.getTextAttr(i));
                }
                else {
                    m_sb.append(",").append(m_UIDataSourceImpl.getTextAttr(i));
                }
            }
            m_sb.append("\" ");
        }
        m_sb.append(">\n");

        m_sb.append("<ListDataSource ID=\"").append(aDataSrcName).append("\"/>\n");
        // A null parameter array is allowed and produces no ListParameter elements.
        for (int i = 0; aPara != null && i < aPara.length; i++) {
            m_sb.append("<ListParameter Name=\"").append(aPara[i].getName()).append("\" ");
            m_sb.append("Type=\"").append(aPara[i].getType()).append("\" ");
            m_sb.append("Value=\"").append(aPara[i].getValue()).append("\"/>\n");
        }
        m_sb.append("</SELECT>\n");
        return m_sb.toString();
    }

    /**
     * 获取<SELECT></SELECT>数据
     * @param aDataSrcName list数据源名称
     * @param aName 列表名称
     * @return String
     */
    public String getDynamicOutput(String aDataSrcName, String aNullFlag, String aNullID,
            String aName, String aTitle, ListSourcePara[] aPara) {
        // Same output as the overload above, plus NullFlag and NullID on the ListDataSource
        // element.
        UIDataSourceInterface m_UIDataSourceImpl = getUIDataSrc(
        		aDataSrcName,true);
        StringBuilder m_sb = new StringBuilder();
        // A missing NullID is written as an empty attribute, while a null aNullFlag goes through
        // StringBuilder.append and is written as the text "null".
        if (aNullID == null)
            aNullID = "";
        m_sb.append("<SELECT Name=\"").append(aName).append("\"").append(" Type=\"Dynamic\" ");
        if (aTitle != null)
            m_sb.append("Title=\"").append(aTitle).append("\" ");
        if (m_UIDataSourceImpl.getGroupAttr() != null)
            m_sb.append("GroupCols=\"").append(m_UIDataSourceImpl.getGroupAttr()).append("\" ");
        if (m_UIDataSourceImpl.getDisplayType().equalsIgnoreCase("SelectTable")
                && m_UIDataSourceImpl.getTextAttrLength() > 1) {
            m_sb.append("Cols=\"");
            for (int i = 1; i < m_UIDataSourceImpl.getTextAttrLength(); i++) {
                if (i == 1) {
                    m_sb.append(m_UIDataSourceImpl.getTextAttr(i));
                }
                else {
                    m_sb.append(",").append(m_UIDataSourceImpl.getTextAttr(i));
                }
            }
            m_sb.append("\" ");
        }
        m_sb.append(">\n");
        m_sb.append("<ListDataSource ID=\"").append(aDataSrcName).append("\" ");
        m_sb.append("NullFlag=\"").append(aNullFlag).append("\" ");
        m_sb.append("NullID=\"").append(aNullID).append("\"/>\n");
        for (int i = 0; aPara != null && i < aPara.length; i++) {
            m_sb.append("<ListParameter Name=\"").append(aPara[i].getName()).append("\" ");
            m_sb.append("Type=\"").append(aPara[i].getType()).append("\" ");
            m_sb.append("Value=\"").append(aPara[i].getValue()).append("\"/>\n");
        }
        m_sb.append("</SELECT>\n");
        return m_sb.toString();
    }

    public Object getDataSourceObject(String aDataSrcName, HashMap aParaList) throws Exception {
        Object result = null;
        // Loads the definition in runtime mode before checking the result cache, because the cache
        // flag and the parameter types come from it.
        UIDataSourceInterface m_UIDataSourceImpl = getUIDataSrc(aDataSrcName,true);

        // 判断是否进行缓存
        if (m_UIDataSourceImpl.getCacheFlag() != null
                && m_UIDataSourceImpl.getCacheFlag().equalsIgnoreCase("Y")
                && m_cachObject.containsKey(aDataSrcName)) {
            // A cache hit returns the stored result without converting parameters or touching
            // center info. The key is only the data source name, so calls with different parameter
            // maps get the same cached result.
            return m_cachObject.get(aDataSrcName);
        }

        // 将参数转型为正确的类型
        if (aParaList != null) {
            // Each declared parameter is converted with DataType.transfer and written back into
            // the caller's map, which mutates that map. A declared name missing from the map is
            // converted from null. The first failure is logged and stops the loop, so the
            // remaining parameters keep their original types.
            try {
                for (int i = 0; i < m_UIDataSourceImpl.getParaCount(); i++) {
                    String pName = m_UIDataSourceImpl.getParaName(i);
                    Object obj = DataType.transfer(aParaList.get(pName), m_UIDataSourceImpl
                            .getParaDataType(i));
                    aParaList.put(pName, obj);
                }
            }
            catch (Exception e) {
                log.error(e);
            }
        }
        
        //判断是否要进行集中点操作
        String _centerType = aParaList != null ? (String) aParaList.get("CenterType") : null;
        // CenterType and CenterValue are read as Strings, so a non-String value under either key
        // throws ClassCastException.
        String _centerValue = aParaList != null ? (String) aParaList.get("CenterValue") : null;
        // Center info is set only when both values are non-blank; otherwise it is cleared before
        // the fetch, so earlier center info does not apply to this query.
        if (StringUtils.isBlank(_centerType) || StringUtils.isBlank(_centerValue)) {
            CenterFactory.setCenterInfoEmpty();
        } else {
            CenterFactory.setCenterInfoByTypeAndValue(_centerType, _centerValue);
        }
        // The finally block clears center info even when a branch throws, so the setting made
        // above lasts only for this fetch.
        try {
            // Types are compared case-insensitively; a type matching no branch leaves result null.
            // A null type throws NullPointerException before any branch runs.
            if (m_UIDataSourceImpl.getDataSetType().equalsIgnoreCase("BODATA")) {
                result = getBOData(m_UIDataSourceImpl, aParaList);
            }
            else if (m_UIDataSourceImpl.getDataSetType().equalsIgnoreCase("SQLDATA")) {
                result = getSQLData(m_UIDataSourceImpl, aParaList);
            }
            else if (m_UIDataSourceImpl.getDataSetType().equalsIgnoreCase("STATIC")) {
                // Static lists ignore the parameter map and are built from the definition's option
                // entries.
                result = getStaticObject(m_UIDataSourceImpl);
            }
            else if (m_UIDataSourceImpl.getDataSetType().equalsIgnoreCase("FUNCTION")) {
                result = m_UIDataSourceImpl.executeFunction(aParaList);
            }
            else if (m_UIDataSourceImpl.getDataSetType().equalsIgnoreCase("SERVICE")) {
                result = m_UIDataSourceImpl.executeService(aParaList);
            }
        } finally {
            //释放中心点
            if (CenterFactory.isSetCenterInfo()) {
                CenterFactory.setCenterInfoEmpty();
            }
        }

        // 判断是否缓存
        if (m_UIDataSourceImpl.getCacheFlag() != null
                && m_UIDataSourceImpl.getCacheFlag().equalsIgnoreCase("Y")) {
            // A null result is stored as well; containsKey is then true, so later calls return
            // null from the cache until removeCacheList runs.
            m_cachObject.put(aDataSrcName, result);
        }
        return result;
    }

    /**
     * 通过type所决定的类型，显示静态的option下拉列表
     */
    public String getStaticOutput(String aDataSrcName, String aName, String aTitle,
            HashMap aParaList, boolean hasNull, String nullID, String nullText) throws Exception {
        UIDataSourceInterface m_UIDataSourceImpl = getUIDataSrc(
        		aDataSrcName,true);

        // Fetches with the caller's map, which getDataSourceObject may convert in place.
        Object resultObj = getDataSourceObject(aDataSrcName, aParaList);
        String result = getStaticOutFunctionData(m_UIDataSourceImpl, aName, aTitle, resultObj,
                hasNull, nullID, nullText);
        // Only a rowset result is closed, and only after rendering has read it; arrays, lists and
        // beans need no release.
        if (resultObj instanceof CachedRowSet)
            ((CachedRowSet) resultObj).close();
        return result;
    }

    public String getHTMLOutput(String aDataSrcName, String aName, String aTitle,
            HashMap aParaList, boolean hasNull, String nullID, String nullText) throws Exception {
        UIDataSourceInterface m_UIDataSourceImpl = getUIDataSrc(
        		aDataSrcName,true);

        // Same flow as getStaticOutput, but the rows are rendered as HTML option tags.
        Object resultObj = getDataSourceObject(aDataSrcName, aParaList);
        String result = getStaticOutFunctionDataHTMLFormat(m_UIDataSourceImpl, aName, aTitle,
                resultObj, hasNull, nullID, nullText);
        if (resultObj instanceof CachedRowSet)
            ((CachedRowSet) resultObj).close();
        return result;
    }

    public String getStaticOutputByObj(String aDataSrcName, String aName, String aTitle,
            Object obj, boolean hasNull, String nullID, String nullText) throws Exception {
        UIDataSourceInterface m_UIDataSourceImpl = getUIDataSrc(
        		aDataSrcName,true);
        // The object comes from the caller, so no fetch, parameter conversion or caching happens;
        // a CachedRowSet passed in is closed here and cannot be read again by the caller.
        String result = getStaticOutFunctionData(m_UIDataSourceImpl, aName, aTitle, obj, hasNull,
                nullID, nullText);
        if (obj instanceof CachedRowSet)
            ((CachedRowSet) obj).close();
        return result;
    }

    public void getStaticOutputOptionsByObj(Writer writer, String aDataSrcName, Object obj,
            boolean hasNull, String nullID, String nullText) throws Exception {
        UIDataSourceInterface m_UIDataSourceImpl = getUIDataSrc(
        		aDataSrcName,true);
        // The caller's object is written straight to the writer, and no close call follows for a
        // rowset.
        getStaticOutFunctionDataOptions(writer, m_UIDataSourceImpl, obj, hasNull, nullID, nullText);
    }

    public void getStaticOutputOptions(Writer writer, String aDataSrcName, HashMap aParaList,
            boolean hasNull, String nullID, String nullText) throws Exception {
        UIDataSourceInterface m_UIDataSourceImpl = getUIDataSrc(
        		aDataSrcName,true);

        // Fetches and then streams option tags to the writer; unlike getStaticOutput, no close
        // call follows for a rowset result.
        Object resultObj = getDataSourceObject(aDataSrcName, aParaList);
        getStaticOutFunctionDataOptions(writer, m_UIDataSourceImpl, resultObj, hasNull, nullID,
                nullText);
    }

    private String getStaticOutFunctionData(UIDataSourceInterface aDataSource, String aName,
            String aTitle, Object lists, boolean hasNull, String nullID, String nullText)
            throws Exception {
        // Rowsets take a separate path that reads columns by name; the branches below handle
        // arrays, lists and data objects.
        if (lists instanceof CachedRowSet) {
            return getStaticResultSetData(aDataSource, aName, aTitle, (CachedRowSet) lists,
                    hasNull, nullID, nullText);
        }

        StringBuilder str = new StringBuilder();
        str.append("<SELECT Name=\"").append(aName).append("\" ");
        if (aTitle != null)
            str.append("Title=\"").append(aTitle).append("\" ");
        str.append(">\n");
        // The optional empty entry comes before all data rows.
        if (hasNull) {
            if (nullID == null)
                nullID = "";
            // An empty or missing null text becomes one space, so the T attribute is never empty.
            if (nullText == null || nullText.length() == 0)
                nullText = " ";
            str.append("<R");
            str.append(" I=\"").append(nullID).append("\"");
            str.append(" T=\"").append(nullText).append("\"");
            str.append("/>\n");
        }

        if (lists != null) {
            Object[] items = null;
            // Only object arrays pass the cast; a primitive array such as int[] throws
            // ClassCastException.
            if (lists.getClass().isArray()) {
                items = (Object[]) lists;
            }
            else if (lists instanceof List) {
                items = ((List) lists).toArray();
            }
            else if (lists instanceof AIDataBase) {
                items = new Object[] { lists };
            }
            else {
                // Any other result type raises AIException with its class name appended to the
                // localized message.
                String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.listdatasource.UIDataSourceFactory.nonsupport_datatype");
                throw new AIException(msg + lists.getClass().getName());
            }
            // The row layout is chosen from the first item alone, and every later item is cast the
            // same way. An empty array or list yields a SELECT with no rows, and a null first item
            // throws NullPointerException.
            if (items.length > 0 && items[0].getClass().isArray()) {
                for (int i = 0; i < items.length; i++) {
                    str.append("<R");
                    // Each array row is read as {id, text}, e.g. {"01","North"} gives <R I="01"
                    // T="North"/>; non-String elements throw ClassCastException.
                    str.append(" I=\"").append(Util.checkAndTransStr((String) ((Object[]) items[i])[0])).append("\"");
                    str.append(" T=\"").append(Util.checkAndTransStr((String) ((Object[]) items[i])[1])).append("\"");
                    str.append("/>\n");
                }
            }
            else if (items.length > 0 && items[0] instanceof AIDataBase) {
                for (int i = 0; i < items.length; i++) {
                    str.append("<R");
                    // Data objects are read by attribute name; ObjectUtils.toString turns a null
                    // value into an empty string.
                    str.append(" I=\"").append(Util.checkAndTransStr(ObjectUtils.toString(((AIDataBase) items[i]).get(
                            aDataSource.getValueAttr())))).append("\"");
                    str.append(" T=\"").append(Util.checkAndTransStr(ObjectUtils.toString(((AIDataBase) items[i]).get(
                            aDataSource.getTextAttr(0))))).append("\"");
                    str.append("/>\n");

                }

            }
            else if (items.length > 0) {
                for (int i = 0; i < items.length; i++) {
                    str.append("<R");
                    // Beans are read with PropertyUtils nested paths, so a value attribute like
                    // "dept.code" follows a property chain; a null property value throws
                    // NullPointerException on toString.
                    str.append(" I=\"").append(Util.checkAndTransStr(PropertyUtils.getNestedProperty(items[i],
                            aDataSource.getValueAttr()).toString())).append("\"");
                    str.append(" T=\"").append(Util.checkAndTransStr(PropertyUtils.getNestedProperty(items[i],
                            aDataSource.getTextAttr(0)).toString())).append("\"");
                    str.append("/>\n");
                }
            }
        }
        str.append("</SELECT>");
        return str.toString();
    }

    private String getStaticOutFunctionDataHTMLFormat(UIDataSourceInterface aDataSource,
            String aName, String aTitle, Object lists, boolean hasNull, String nullID,
            String nullText) throws Exception {
        // Same dispatch as getStaticOutFunctionData, but each row becomes an option tag whose
        // value, title and text come from the id and text fields.
        if (lists instanceof CachedRowSet)
            return getStaticResultSetDataHTMLFormat(aDataSource, aName, aTitle,
                    (CachedRowSet) lists, hasNull, nullID, nullText);

        StringBuilder str = new StringBuilder();
        // The empty option uses nullID as its value, with a space as text when no null text is
        // given.
        if (hasNull) {
            if (nullID == null)
                nullID = "";

            // 如果nullText的值为空，那么给其填充一个空格
            if (nullText == null || nullText.length() == 0)
                nullText = " ";

            str.append("<option");
            str.append(" value='").append(nullID);
            str.append("'>").append(nullText);
            str.append("</option>");
        }

        if (lists != null) {
            Object[] items = null;
            // Accepted inputs and the error for other types match getStaticOutFunctionData, except
            // that the class name is passed as a message argument instead of being appended.
            if (lists.getClass().isArray()) {
                items = (Object[]) lists;
            }
            else if (lists instanceof java.util.List) {
                items = ((java.util.List) lists).toArray();
            }
            else if (lists instanceof AIDataBase) {
                items = new Object[] { lists };
            }
            else {
                throw new AIException(AppframeLocaleFactory.getResource(
                        "com.ai.appframe2.listdatasource.UIDataSourceFactory.nonsupport_datatype",
                        new String[] { lists.getClass().getName() }));
            }

            // The first item decides the layout, as in getStaticOutFunctionData; the row text is
            // used as both the title and the displayed text.
            if (items.length > 0 && items[0].getClass().isArray()) {
                for (int i = 0; i < items.length; i++) {
                    str.append("<option");
                    str.append(" value=").append("'").append(Util.checkAndTransStr((String) ((Object[]) items[i])[0])).append("'");
                    str.append(" title=").append("'").append(Util.checkAndTransStr((String) ((Object[]) items[i])[1])).append("'");
                    str.append(">").append(Util.checkAndTransStr((String) ((Object[]) items[i])[1]));
                    str.append("</option>");

                }
            }
            else if (items.length > 0 && items[0] instanceof AIDataBase) {
                for (int i = 0; i < items.length; i++) {
                    str.append("<option");
                    // Null attribute values become empty strings, so a row with no value gives
                    // value=''.
                    str.append(" value=").append("'").append(Util.checkAndTransStr(ObjectUtils.toString(((AIDataBase) items[i]).get(
                            aDataSource.getValueAttr())))).append("'");
                    str.append(" title=").append("'").append(Util.checkAndTransStr(ObjectUtils.toString(((AIDataBase) items[i]).get(
                            aDataSource.getTextAttr(0))))).append("'");
                    str.append(">").append(Util.checkAndTransStr(ObjectUtils.toString(((AIDataBase) items[i]).get(
                            aDataSource.getTextAttr(0)))));
                    str.append("</option>");
                }

            }
            else if (items.length > 0) {
                for (int i = 0; i < items.length; i++) {
                    str.append("<option");
                    // Bean properties are read through nested paths, and a null property throws
                    // NullPointerException on toString.
                    str.append(" value=").append("'").append(Util.checkAndTransStr(PropertyUtils.getNestedProperty(
                            items[i], aDataSource.getValueAttr()).toString())).append("'");
                    str.append(" title=").append("'").append(Util.checkAndTransStr(PropertyUtils.getNestedProperty(
                            items[i], aDataSource.getTextAttr(0)).toString())).append("'");
                    str.append(">").append(Util.checkAndTransStr(PropertyUtils.getNestedProperty(
                            items[i], aDataSource.getTextAttr(0)).toString()));
                    str.append("</option>");
                }

            }
        }
        str.append("</SELECT>");
        return str.toString();
    }

    private void getStaticOutFunctionDataOptions(Writer writer, UIDataSourceInterface aDataSource,
            Object lists, boolean hasNull, String nullID, String nullText) throws Exception {
        // Rowsets are written column by column by getStaticResultSetDataOptions, and the method
        // returns here so none of the list handling below runs for them.
        if (lists instanceof CachedRowSet) {
            getStaticResultSetDataOptions(writer, aDataSource, (CachedRowSet) lists, hasNull,
                    nullID, nullText);
            return;
        }

        if (hasNull) {
            if (nullID == null)
                nullID = "";

            // 如于nullText的值为空，那么给其填充一个空格
            if (nullText == null || nullText.length() == 0)
                nullText = " ";

            writer.write("<option");
            writer.write(new StringBuilder(" value=\"").append(nullID).append("\"").toString());
            // The null text is escaped for HTML here, while nullID is written into the value
            // attribute as given.
            writer.write(new StringBuilder(">").append(Util.checkAndTransStrForHTML(nullText)).append("</option>").toString());
        }

        if (lists != null) {
            Object[] items = null;
            if (lists.getClass().isArray()) {
                items = (Object[]) lists;
            }
            else if (lists instanceof java.util.List) {
                items = ((java.util.List) lists).toArray();
            }
            else if (lists instanceof AIDataBase) {
                items = new Object[] { lists };
            }
            else {
                throw new AIException(AppframeLocaleFactory.getResource(
                        "com.ai.appframe2.listdatasource.UIDataSourceFactory.nonsupport_datatype",
                        new String[] { lists.getClass().getName() }));
            }

            // Array rows give the value from element 0 through StringBuilder.append(Object), so a
            // null id is written as "null". Element 1 is cast to String for the title and text.
            if (items.length > 0 && items[0].getClass().isArray()) {
                for (int i = 0; i < items.length; i++) {
                    writer.write("<option");
                    writer.write(new StringBuilder(" value=\"").append(((Object[]) items[i])[0]).append("\"").toString());
                    writer.write(new StringBuilder(" title=\"").append(Util.checkAndTransStrForHTML((String) ((Object[]) items[i])[1])).append("\"").toString());
                    writer.write(new StringBuilder(">").append(Util.checkAndTransStrForHTML((String) ((Object[]) items[i])[1])).toString());
                    writer.write("</option>\n");
                }
            }
            else if (items.length > 0 && items[0] instanceof AIDataBase) {
                for (int i = 0; i < items.length; i++) {
                    writer.write("<option");
                    // The value goes through append(Object), so a null attribute value is written
                    // as "null"; the text attribute must hold a String or the cast throws.
                    writer.write(new StringBuilder(" value=\"").append(((AIDataBase) items[i]).get(
                            aDataSource.getValueAttr())).append("\"").toString());
                    writer.write(new StringBuilder(" title=\"").append(Util.checkAndTransStrForHTML((String) ((AIDataBase) items[i]).get(
                            aDataSource.getTextAttr(0)))).append("\"").toString());
                    writer.write(new StringBuilder(">").append(Util.checkAndTransStrForHTML((String) ((AIDataBase) items[i]).get(
                            aDataSource.getTextAttr(0)))).toString());
                    writer.write("</option>\n");
                }

            }
            else if (items.length > 0) {
                for (int i = 0; i < items.length; i++) {
                    writer.write("<option");
                    // Nested bean paths resolve the value and text; a text property that is not a
                    // String fails the cast.
                    writer.write(new StringBuilder(" value=\"").append(PropertyUtils.getNestedProperty(
                            items[i], aDataSource.getValueAttr())).append("\"").toString());
                    writer.write(new StringBuilder(" title=\"").append(Util.checkAndTransStrForHTML((String) PropertyUtils.getNestedProperty(
                            items[i], aDataSource.getTextAttr(0)))).append("\"").toString());
                    writer.write(new StringBuilder(">").append(Util.checkAndTransStrForHTML((String) PropertyUtils.getNestedProperty(
                            items[i], aDataSource.getTextAttr(0)))).toString());
                    writer.write("</option>\n");
                }

            }
        }
    }

    private static String[][] getStaticObject(UIDataSourceInterface aDataSource) {
        // Builds an n x 2 array of {value, text}, one row per option entry, which the array branch
        // of each renderer reads.
        String result[][] = new String[aDataSource.getOptListLength()][2];
        for (int i = 0; i < aDataSource.getOptListLength(); i++) {
            // An entry without a value uses its text as the value, e.g. text "Male" with no value
            // becomes {"Male","Male"}.
            if (aDataSource.getOptListValue(i) != null)
                result[i][0] = aDataSource.getOptListValue(i);
            else
                result[i][0] = aDataSource.getOptListText(i);
            result[i][1] = aDataSource.getOptListText(i);
        }
        return result;
    }

    private static AIDataBase[] getBOData(UIDataSourceInterface aDataSource, HashMap aParaList)
            throws Exception {
        // 判断是否为Box显示
        boolean BoxDis = true;
        // SelectTable display (matched case-insensitively) requests every text attribute; any
        // other display requests only the first.
        if (aDataSource.getDisplayType().toUpperCase().equals("SELECTTABLE")) {
            BoxDis = false;
        }

        String mValueAttr = aDataSource.getValueAttr();
        String mTextAttr = null;
        if (BoxDis) {
            mTextAttr = aDataSource.getTextAttr(0);
        }
        String mGroupAttr = aDataSource.getGroupAttr();

        ArrayList mDisList = new ArrayList();
        if (!BoxDis) {
            for (int i = 0; i < aDataSource.getTextAttrLength(); i++) {
                mDisList.add( aDataSource.getTextAttr(i));
            }
        }
        else {mDisList.add(mTextAttr);}
        // The value and group attributes are added to the column list when present, with no
        // removal of duplicates. For example, SelectTable with texts [NAME, CODE], value ID and
        // group TYPE requests [NAME, CODE, ID, TYPE].
        if (mValueAttr != null) { mDisList.add(mValueAttr); }
        if (mGroupAttr != null) { mDisList.add( mGroupAttr); }

        String strCondition = null;

        if (aDataSource.getCondition() != null)
            strCondition = aDataSource.getCondition();

        // The business object type is found by the BO name configured in the data source.
        ObjectType objectType = SessionManager.getObjectTypeFactory().getInstance(aDataSource.getBOName());
        
        // The configured condition, null when none is set, is passed with the converted parameter
        // map; the retrieve call's other arguments are passed as fixed literals.
        return SessionManager.getRemoteDataStore().retrieve(null, objectType,
                (String[]) mDisList.toArray(new String[0]), strCondition, aParaList, -1, -1, false,
                false,null);
    	
    }

    private static AIDataBase[] getSQLData(UIDataSourceInterface aDataSource, HashMap aParaList)
            throws Exception {
        // Runs the definition's SQL text with the parameter map and returns the rows as data
        // objects.
        return SessionManager.getRemoteDataStore().retrieve(aDataSource.getSqlString(), aParaList);
    }

    private String getStaticResultSetDataHTMLFormat(UIDataSourceInterface aDataSource,
            String aName, String aTitle, CachedRowSet aResultSet, boolean hasNull, String nullID,
            String nullText) throws SQLException {
        boolean BoxDis = true;
        // The display type decides only how the text column is looked up, but both branches read
        // text attribute 0.
        if (aDataSource.getDisplayType().toUpperCase().equals("SELECTTABLE"))
            BoxDis = false; 

        // 获取ValueAttr
        String mValueAttr = aDataSource.getValueAttr();

        // 获取TextAttr
        String mTextAttr = null;
        if (BoxDis)
            mTextAttr = aDataSource.getTextAttr(0);

        // 获取外部的GroupAttr
        String mGroupAttr = aDataSource.getGroupAttr();

        StringBuilder str = new StringBuilder();
        if (hasNull) {
            if (nullID == null)
                nullID = "";
            if (nullText == null || nullText.length() == 0)
                nullText = " ";
            // The empty option is written before any rows, using nullID as its value and a space
            // when no text is given.
            str.append("<option value=").append("'").append(nullID).append(
                    new StringBuilder("'>").append(nullText).append("</option>").toString());
        }
        // Rows are read from the rowset's current cursor position to the end, so a rowset that was
        // already iterated yields no options.
        while (aResultSet.next()) {
            str.append("<option");
            if (mValueAttr != null)
                str.append(" value=").append("\"").append(
                        (aResultSet.getObject(mValueAttr) == null) ? ""
                                : (aResultSet.getObject(mValueAttr).toString())).append("\">");

            if (BoxDis) {
            	
                // A null column value becomes empty text; other values are escaped with
                // checkAndTransStr before being written.
                str.append((aResultSet.getObject(mTextAttr) == null) ? "" :
                	Util.checkAndTransStr(aResultSet.getObject(mTextAttr).toString())).append("</option>");
            }
            else {
                str.append(
                        (aResultSet.getObject(aDataSource.getTextAttr(0)) == null) ? "" :
                        	Util.checkAndTransStr( aResultSet.getObject(aDataSource.getTextAttr(0)).toString())).append("</option>");
            }
        }
        str.append("</SELECT>");
        return str.toString();
    }

    private String getStaticResultSetData(UIDataSourceInterface aDataSource, String aName,
            String aTitle, CachedRowSet aResultSet, boolean hasNull, String nullID, String nullText)
            throws SQLException {
        // 判断是否为Box显示
        boolean BoxDis = true;
        // Builds the same SELECT header as getDynamicOutput from the definition, then writes one R
        // element per row.
        if (aDataSource.getDisplayType().toUpperCase().equals("SELECTTABLE"))
            BoxDis = false;

        // 获取ValueAttr
        String mValueAttr = aDataSource.getValueAttr();

        // 获取TextAttr
        String mTextAttr = null;
        if (BoxDis)
            mTextAttr = aDataSource.getTextAttr(0);
        // 对于textarea而言不需要textAttr

        // 获取GroupAttr
        String mGroupAttr = aDataSource.getGroupAttr();

        StringBuilder str = new StringBuilder();
        str.append("<SELECT Name=\"").append(aName).append("\" ");
        if (aTitle != null)
            str.append("Title=\"").append(aTitle).append("\" ");
        // GroupCols and Cols are written only when the definition has them, and Cols lists the
        // text attributes after the first.
        if (mGroupAttr != null)
            str.append("GroupCols=\"").append(mGroupAttr).append("\" ");
        if (!BoxDis && aDataSource.getTextAttrLength() > 1) {
            str.append("Cols=\"");
            for (int i = 1; i < aDataSource.getTextAttrLength(); i++) {
                if (i == 1) {
                    str.append(aDataSource.getTextAttr(i));
                }
                else {
                    str.append(",").append(aDataSource.getTextAttr(i));
                }
            }
            str.append("\" ");
        }
        str.append(">\n");

        if (hasNull) {
            if (nullID == null)
                nullID = "";
            // 如于nullText的值为空，那么给其填充一个空格
            if (nullText == null || nullText.length() == 0)
                nullText = " ";
            // The null row's T attribute gets an extra trailing space, e.g. nullText "All" gives
            // T="All ", and a missing text gives two spaces.
            str.append("<R I=\"").append(nullID).append(
                    new StringBuilder("\" T=\"").append(nullText).append(" \"").toString());

            // 如果数据源为包含多列的，那么空值也要包含多列
            boolean haveCol = false;
            // The null row gets one blank Col for each text attribute after the first, in any
            // display mode; with texts [NAME, CODE] it becomes <R I="" T=" "><Col Name="CODE">
            // </Col></R>.
            for (int i = 1; i < aDataSource.getTextAttrLength(); i++) {
                if (!haveCol) {
                    str.append(">");
                    haveCol = true;
                }
                str.append("<Col Name=\"").append(aDataSource.getTextAttr(i)).append("\">");
                str.append(" ").append("</Col>");
            }
            if (!haveCol) {
                str.append("/>\n");
            }
            else {
                str.append("</R>\n");
            }
        }

        while (aResultSet.next()) {
            str.append("<R");
            if (mValueAttr != null)
                str.append(" I=\"").append(
                        (aResultSet.getObject(mValueAttr) == null) ? ""
                                : (aResultSet.getObject(mValueAttr).toString())).append("\"");

            if (BoxDis) {
                str.append(" T=\"").append(
                        (aResultSet.getObject(mTextAttr) == null) ? "" :
                        	Util.checkAndTransStr(aResultSet.getObject(mTextAttr).toString())).append("\"/>\n");
            }
            else {
                str.append(" T=\"").append(
                        (aResultSet.getObject(aDataSource.getTextAttr(0)) == null) ? "" :
                        	Util.checkAndTransStr(aResultSet.getObject(aDataSource.getTextAttr(0)).toString())).append("\"");
                // haveCol records whether the R start tag was already closed with ">", so the
                // element ends either self-closing or with </R>; GrpInTxt records whether the
                // group column was already written among the text columns.
                boolean GrpInTxt = false,haveCol = false;
                for (int i = 1; i < aDataSource.getTextAttrLength(); i++) {
                    if (!haveCol) { str.append(">");haveCol=true;}
                    str.append("<Col Name=\"").append(aDataSource.getTextAttr(i)).append("\">");
                    str.append((aResultSet.getObject(aDataSource.getTextAttr(i)) == null) ? ""
                                    : (aResultSet.getObject(aDataSource.getTextAttr(i)).toString()));
                    str.append("</Col>");
                    if (aDataSource.getTextAttr(i).equals(mGroupAttr))
                        GrpInTxt = true;
                }
                // The group column gets its own Col only when it is not one of the text
                // attributes. With texts [NAME, CODE], group TYPE adds a TYPE column, while group
                // CODE adds nothing more.
                if (!aDataSource.getTextAttr(0).equals(mGroupAttr) && !GrpInTxt
                        && mGroupAttr != null) {
                    if (!haveCol) { str.append(">");haveCol=true;}
                    str.append("<Col Name=\"").append(mGroupAttr).append("\">");
                    str.append((aResultSet.getObject(mGroupAttr) == null) ? ""
                                    : (aResultSet.getObject(mGroupAttr).toString()));
                    str.append("</Col>");
                }
                if (!haveCol) {
                    str.append("/>\n");
                }
                else {
                    str.append("</R>\n");
                }
            }
        }
        str.append("</SELECT>");
        return str.toString();
    }

    private void getStaticResultSetDataOptions(Writer writer, UIDataSourceInterface aDataSource,
            CachedRowSet aResultSet, boolean hasNull, String nullID, String nullText)
            throws Exception {
        // 获取ValueAttr
        String mValueAttr = aDataSource.getValueAttr();

        // 获取TextAttr
        String mTextAttr = null;
        // Text attribute 0 is used in every display mode here, since option tags carry no extra
        // columns.
        mTextAttr = aDataSource.getTextAttr(0);

        if (hasNull) {
            if (nullID == null)
                nullID = "";
            if (nullText == null || nullText.length() == 0)
                nullText = " ";
            // The null option is written first, before any rows are read.
            writer.write(new StringBuilder("<option value=\"").append(nullID).append("\">").append(nullText).append("</option>").toString());
        }

        while (aResultSet.next()) {
            writer.write("<option");
            // The value attribute is left out when no value attribute is configured; null column
            // values become empty strings, and the rest is escaped for HTML.
            if (mValueAttr != null)
                writer.write(new StringBuilder(" value=\"").append(aResultSet.getObject(mValueAttr) == null ? "" : Util.checkAndTransStrForHTML(aResultSet.getObject(mValueAttr).toString())).append("\"").toString());
            // The same escaped text column fills both the title and the displayed option text.
            writer.write(new StringBuilder(" title=\"").append(aResultSet.getObject(mTextAttr) == null ? "" : Util.checkAndTransStrForHTML(aResultSet.getObject(mTextAttr).toString())).append("\"").toString());
            writer.write(new StringBuilder(">").append(aResultSet.getObject(mTextAttr) == null ? "" : Util.checkAndTransStrForHTML(aResultSet.getObject(mTextAttr).toString())).append("</option>").toString());
        }
    }

    public static void ReloadWithoutSave(String aFileName) {
    }
}
