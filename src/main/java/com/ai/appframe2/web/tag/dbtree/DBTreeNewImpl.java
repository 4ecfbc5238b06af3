/*
 * Renders a database-backed tree as nested HTML for a JSP tag. doEndTag fills in default
 * attributes, loads or reuses a data model, gets the root node, and registers the tree under the
 * session id unless the model uses a local cache. It then loads one level of children if needed
 * and calls initTreeHtml. initTreeHtml writes the outer div and table, then starts the recursive
 * buildTreeNodeHtml/generatorParentHtml pair, which writes each node as a table followed by an
 * open child div. getDBTreeChildHtml reuses the same recursion to render a node's children later,
 * after doEndTag or setDataModel has supplied the model. The context path, default images and
 * tooltip flag are static, so they are shared by every instance.
 */
package com.ai.appframe2.web.tag.dbtree;

import com.ai.appframe2.common.AIConfigManager;
import com.ai.appframe2.common.Util;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.ai.appframe2.web.WebClassLoader;
import com.ai.appframe2.web.tag.AITAGExceptionData;
import com.ai.appframe2.web.tag.AITagException;

import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * Title: AI DataBase Tree Impl
 * </p>
 * <p>
 * Description: 基于数据库的TREE的Nodes和用户数据模型接口层的Impl类.
 * </p>
 */
public class DBTreeNewImpl implements DBTreeNewInterface
{

    /**
     * Applied by doEndTag when the width attribute is blank; it is written as-is into the style
     * and table width.
     */
    public static final String DEFUALT_WIDTH = "300";// 默认宽度

    /**
     * Indent in pixels per level when no lines are drawn; a level-3 node gets an 18 * 3 = 54px
     * blank cell.
     */
    public static final int OFFSET_WIDTH = 18;// 每层缩进宽度

    /**
     * Row height in pixels, written into every node's tr style.
     */
    public static final int OFFSET_HEIGHT = 22;// 节点行高度

    /**
     * Node type codes written as the nType attribute; generatorParentHtml picks ROOT by level 0,
     * never by a flag on the node.
     */
    public static final int NODETYPE_ROOT = 1;

    public static final int NODETYPE_DIR = 2;

    public static final int NODETYPE_LEAF = 3;

    /**
     * The root's id becomes "$Tree_<treeid>|||0", and each child appends "-<index>", so ids encode
     * the path from the root.
     */
    public static final String ROOT_Node_HTML_ID_SUFFIX = "0";

    /**
     * Static and shared by all instances; prefixed to every image URL the renderer writes.
     */
    private static String REQUEST_CONTEXTPATH = null;

    /**
     * These four defaults are loaded together from config by initTreeImg; null means they are not
     * loaded yet.
     */
    private static String DEFAULT_ROOT_IMG_URL = null;// 默认系统目录树Root文件夹打开示样的SRC属性.

    private static String DEFAULT_FOLD_OPEN_IMG_URL = null;// 默认系统目录树DIR文件夹打开示样的SRC属性.

    private static String DEFAULT_FOLD_CLOSE_IMG_URL = null;// 默认系统目录树DIR文件夹关闭示样的SRC属性.

    private static String DEFAULT_LEAF_IMG_URL = null;// 默认系统目录树LEAF节点示样的SRC属性.

    // --标签属性
    private String width = "";// 宽度

    private String height = "";// 高度

    /**
     * doEndTag turns any value other than exactly "true" into "false", so "TRUE" ends up as
     * single-select.
     */
    private String multiselect = "";// 'true'/'false'

    private String oncheckboxclick = "";// 复选框单击事件的函数名

    private String onclick = "";// 单击事件的函数名

    private String onrightclick = "";// 右击事件的函数名

    private String ondblclick = "";// 双击事件的函数名

    private String onwillexpand = "";// 在TREE展开前触发的函数名

    /**
     * Used in the root node id and in the outer div id "$Tree_<treeid>".
     */
    private String treeid = null;// 该DBTree对象的树名

    /**
     * Fully qualified class name loaded by doEndTag only when no model was injected through
     * setDataModel.
     */
    private String datamodel;// 数据模型的实现类

    private boolean isHaveLine = false;// 是否画线

    private boolean isDrag = false;// 是否支持TREE的拖拉

    /**
     * Only the false case is rendered, as an explanonselect="false" attribute on the outer div.
     */
    private boolean explanonselect = true;// 是否展开选中结点

    /**
     * When true, and the root has no children yet, doEndTag asks the model for one level before
     * rendering.
     */
    private boolean isInital = true;// 是否初始加载根节点下的第一级子节点，默认为true

    /**
     * Static: setShowTip on any instance changes whether every tree rendered afterwards gets label
     * titles.
     */
    public static boolean showTip = false;// 是否显示提示信息

    // --非标签成员属性
    private long DBTreePK = -1;

    /**
     * Either injected with setDataModel or created by reflection in doEndTag; getDBTreeChildHtml
     * relies on it being set.
     */
    private DBTreeNewDataModelInterface modelImpl = null;// 数据模型的实现类imp

    /**
     * If set through setRootNode before doEndTag, it is used instead of asking the model for a
     * root.
     */
    private AIDBTreeNodeInterface rootNode = null;// TREE的根接点Node

    // 日志对象
    private static transient Log log = LogFactory
            .getLog(DBTreeNewImpl.class);

    /**
     * default construction
     */
    public DBTreeNewImpl()
    {
    }

    /**
     * <p>
     * 需要设置static静态值的初始化
     * </p>
     * 
     * @param request
     */
    public DBTreeNewImpl(HttpServletRequest request)
    {
        // Sets the shared path only once; doEndTag still overwrites it from each request it
        // renders.
        if (REQUEST_CONTEXTPATH == null)
        {
            REQUEST_CONTEXTPATH = request.getContextPath();
        }
    }

    /**
     * <p>
     * Jsp Tag Lib: endTag的操作
     * </p>
     * 
     * @param pageContext
     * @throws Exception
     */
    public void doEndTag(PageContext pageContext) throws Exception
    {
        // 1.初始化标签Tag属性
        if (StringUtils.isBlank(width))
        {
            // Blank covers null, empty and whitespace-only values.
            width = DEFUALT_WIDTH;
        }
        if (StringUtils.isBlank(multiselect)
                || !multiselect.equals(Boolean.toString(true)))
        {
            // Normalizes the flag so later checks see only "true" or "false".
            multiselect = Boolean.toString(false);
        }
        // Inside the try, the shared context path is reassigned from the current request before
        // any image URL is written.
        try
        {
            // 2.TAG Tag Property init

            REQUEST_CONTEXTPATH = ((HttpServletRequest) pageContext
                    .getRequest()).getContextPath();
            if (modelImpl == null)
            {
                // If the loaded class does not implement the model interface, the cast throws
                // ClassCastException, handled by the first catch below.
                Class dataModelClass = WebClassLoader.loadClass(this.datamodel);
                modelImpl = (DBTreeNewDataModelInterface) dataModelClass
                        .newInstance();
            }
            // Called on every render, even for an injected model, so the model always sees the
            // current request.
            modelImpl.init(pageContext.getRequest());
            // 3.获得root 根接点Node
            if (rootNode == null)
            {
                // Root ids, level and parent id are set just below, before any child is rendered,
                // because children derive their ids from the root's id.
                rootNode = modelImpl.getRootNode();
            }

            // 增加Tree到内存缓存池中
            boolean isUseLocalCache = false;

            // Local-cache models skip session registration, so DBTreePK stays -1; initTreeHtml
            // instead writes the model class name into the div.
            if (modelImpl instanceof DBTreeUseLocalCacheInterface)
            {
                isUseLocalCache = true;
            } else
            {
                // 按session登记该树
                this.DBTreePK = DBTreeNewInterfaceManager.addDBTreeInterface(
                        pageContext.getSession().getId(), this);
            }

            // 设置ROOT节点的TreeNodeId

            String treeRootId = new StringBuilder("$Tree_").append(
                    this.getTreeid()).append("|||").append(
                    ROOT_Node_HTML_ID_SUFFIX).toString();
            // Level 0 is what generatorParentHtml uses to treat this node as the root.
            rootNode.setTreeNodeId(treeRootId);
            rootNode.setLevel(0);
            // The literal string "null" is written as the root's pID attribute.
            rootNode.setParentNodeId("null");

            // 4.获得Root根节点下的第一级数据，只取第一级的子节点。
            if (rootNode.getChildren().size() == 0 && isInital)// 如果没有第一级子节点数据，则请求得到第一级的数据
            {
                // Depth 1 requests only the first level; deeper levels are left for
                // getDBTreeChildHtml.
                modelImpl.getChildren(rootNode, 1);
            }
            // -----输出TREE的初始化HTML数据,PK放在标签DIV属性里面
            initTreeHtml(pageContext.getOut(), rootNode, isUseLocalCache);
        } catch (ClassCastException e)
        {
            // The cast exception's cause is logged and passed on, and it may be null; the message
            // is also written to the response before the JspException is thrown.
            log.error(AppframeLocaleFactory
                    .getResource("com.ai.appframe2.web.tag.dbtree.DBTreeNewImpl.datamodel_not_impl"),e.getCause());
            String msg = AppframeLocaleFactory
                    .getResource("com.ai.appframe2.web.tag.dbtree.not_impl_interface");
            pageContext.getResponse().getWriter().write(
                    msg + ",check please.ex:" + e.getMessage() + "\n");
            throw new JspException(msg + ",check please ex:" + e.getMessage(),e.getCause());
        } catch (com.ai.appframe2.web.tag.AITagException ex)
        {
            // Tag exceptions are written to the page, logged as XML and stored on the request, but
            // not rethrown, so the rest of the page still renders.
            ex.writerCustomData(pageContext.getOut(),"DBTreeNew",this.getTreeid());            
        	log.info(AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.dbtree.DBTreeNewImpl.aitagexcetion"));
        	log.info(ex.toXmlString());
            // 记录异常信息到request属性
        	AITAGExceptionData.putReq("DBTreeNew",this.treeid,ex.toXmlString(),pageContext.getRequest());
        } 
        catch (Exception ex)
        {
        	// Other failures write the message to the response and store the cause's message on
        	// the request, or the exception's own message when there is no cause, then rethrow as
        	// JspException.
        	log.error(ex.getMessage(),ex.getCause());
            pageContext.getResponse().getWriter().write(
                    ex.getMessage() + "\n");
            // 记录异常信息到request属性
            AITAGExceptionData.putReq("DBTreeNew",this.treeid,ex.getCause() == null ? ex.getMessage():ex.getCause().getMessage(),pageContext.getRequest());
            throw new JspException(ex.getMessage(),ex.getCause());
        }
    }

    /**
     * Description: (输出Tree Html源代码)
     * 
     * @param writer
     * @param rootNode
     * @param isUseLocalCache
     * @throws Exception
     */
    public void initTreeHtml(Writer writer, AIDBTreeNodeInterface rootNode,
            boolean isUseLocalCache) throws Exception
    {
        // --STEPS：
        // 1.为Tree DIV设置属性
        // 记录这个DBTREE的PK在TREE的DIV中
        writer.write("<div PK=\"");
        // -1 when the tree was not registered.
        writer.write(new StringBuilder().append(this.DBTreePK).toString());

        // 记录事件函数名，供客户端的javascript事件处理函数使用
        writer.write("\" clickF=\"");
        // The handler getters turn blank values into "", which keeps null out of the attribute
        // values.
        writer.write(this.getOnclick());
        writer.write("\" dblClickF=\"");// 双击事件
        writer.write(this.getOndblclick());
        writer.write("\" clickCBF=\"");// checkbox点击事件
        writer.write(this.getOncheckboxclick());
        writer.write("\" rClickF=\"");
        writer.write(this.getOnrightclick());
        writer.write("\" beExF=\"");// willbeexpand
        writer.write(this.getOnwillexpand());
        // Each attribute write first closes the previous attribute's quote, so these two writes
        // start with the quote that ends beExF.
        if (isUseLocalCache)
        {
            writer.write("\" isUseLocalCache='true' dataModel=\"");
            writer.write(this.getDatamodel());
        }

        // 树名
        writer.write("\" id=\"$Tree_");
        writer.write(this.getTreeid());
        // 记录是否单选或多选，是用于复选框的制作及checkBox的值
        writer.write("\" mSel=\"");
        // Case-insensitive check; after doEndTag's normalization only "true" or "false" can reach
        // it.
        writer.write(Boolean.toString(this.isMultiselect()));
        writer.write("\" line=\"");
        writer.write(Boolean.toString(this.isHaveLine));
        writer.write("\" isdrag=\"");
        writer.write(Boolean.toString(this.isDrag));
        writer.write("\"");
        // Adds a drag-start handler only when dragging is enabled.
        if (this.isDrag)
        {
            // 开启dragstart()动作
            writer
                    .write(" ondragstart = \"DBTreeNew_exeOnDragStart(this)\" ");
        }
        if (!this.explanonselect)
        {// 默认是展开的，如果不是展开的，需要加上这个参数
            writer.write(" explanonselect=\"false\"");
        }

        // Width and height are appended raw, so "300" gives "width:300;" with no unit added here.
        writer.write(" style=\"display:inline;overflow:auto;");
        // 宽
        if (StringUtils.isNotBlank(this.getWidth()))
        {
            writer.write(new StringBuilder("width:").append(this.getWidth())
                    .append(";").toString());
        }
        // 高
        if (!StringUtils.isBlank(this.getHeight()))
        {
            writer.write(new StringBuilder("height:").append(this.getHeight())
                    .append(";").toString());
        }
        writer
                .write("\" oncontextmenu=\"DBTreeNew_OnContextMenu(this) \">");

        // 2.TREE使用Table封装
        writer.write("<table style='BORDER-COLLAPSE: collapse' ");
        if (StringUtils.isNotBlank(this.getWidth()))
        {
            writer.write(new StringBuilder("width='").append(this.getWidth())
                    .append("' ").toString());
        }
        if (!StringUtils.isBlank(this.getHeight()))
        {
            writer.write(new StringBuilder("height='").append(this.getHeight())
                    .append("' ").toString());
        }
        // Every node is rendered inside this single cell.
        writer.write("><tr><td valign='top'>");

        //按层级记录该层当前Node是否为最后节点，用于画线
        HashMap lastNodeHashMap = new HashMap();

        // 3.从根节点开始递归生成所有节点，所有结点用DIV包含
        lastNodeHashMap.put(new Integer(rootNode.getLevel()), "true");
        // The map starts with the root's level marked last, and the recursion overwrites one entry
        // per level as it descends.
        DBTreeNewImpl.buildTreeNodeHtml(writer, this.getTreeid(), rootNode,
                this.isMultiselect(), this.isHaveLine, true, lastNodeHashMap);

        writer.write("</td></tr></table>");

    }

    /**
     * Description: (递归构造进行处理)
     * 
     * @param writer
     * @param treeId
     * @param pTreeNode
     * @param isMultiSelect
     * @param isHaveLine
     * @param isIncludeParent
     * @param pAllParentLastNodeMap
     * @throws Exception
     */
    private static void buildTreeNodeHtml(Writer writer, String treeId,
            AIDBTreeNodeInterface pTreeNode, boolean isMultiSelect,
            boolean isHaveLine, boolean isIncludeParent,
            HashMap pAllParentLastNodeMap) throws Exception
    {
        // 初始化Parent节点
        if (isIncludeParent)
        {
            // getDBTreeChildHtml passes false, so the parent's row and child div are neither
            // written nor closed; only the children are emitted.
            generatorParentHtml(writer, treeId, pTreeNode, isMultiSelect,
                    isHaveLine, pAllParentLastNodeMap);
        }

        // Level, id, parent id and last-node flag are set on each child before recursing, because
        // generatorParentHtml reads them. Example: root "$Tree_t|||0" with three children gives
        // "$Tree_t|||0-0", "-1" and "-2"; only "-2" is last, and map[1] is "true" while it
        // renders.
        for (int i = 0; i < pTreeNode.getChildren().size(); i++)
        {
            AIDBTreeNodeInterface childNode = (AIDBTreeNodeInterface) pTreeNode
                    .getChildren().get(i);
            childNode.setLevel(pTreeNode.getLevel() + 1);
            // 设置ID
            childNode.setTreeNodeId(pTreeNode.getTreeNodeId() + "-" + i);
            childNode.setParentNodeId(pTreeNode.getTreeNodeId());

            if (i == (pTreeNode.getChildren().size() - 1))
            {// 同层最后一个节点
                childNode.setLastNode(true);
                // An entry for a level is written before descending into that child, so every
                // level from 1 to the current one reflects the current path when the indent lines
                // are drawn.
                pAllParentLastNodeMap.put(new Integer(childNode.getLevel()),
                        "true");
            } else
            {
                childNode.setLastNode(false);
                pAllParentLastNodeMap.put(new Integer(childNode.getLevel()),
                        "false");
            }
            DBTreeNewImpl.buildTreeNodeHtml(writer, treeId, childNode,
                    isMultiSelect, isHaveLine, true, pAllParentLastNodeMap);
            childNode = null;

        }
        // 关闭当前节点的子节点DIV
        if (isIncludeParent)
        {
            // Closes the "_C_DIV" opened at the end of generatorParentHtml for this node.
            writer.write("</div>");
        }
    }

    /**
     * Description: (输出单个节点的Html，并打开其子节点的DIV)
     * 
     * @param writer
     * @param treeId
     * @param pTreeNode
     * @param isMultiSelect
     * @param isHaveLine
     * @param pAllParentLastNodeMap
     * @throws Exception
     */
    private static void generatorParentHtml(Writer writer, String treeId,
            AIDBTreeNodeInterface pTreeNode, boolean isMultiSelect,
            boolean isHaveLine, HashMap pAllParentLastNodeMap) throws Exception
    {
        int blankWidth = 0;
        // Level 0 marks the root even if isLeaf is true; any other node is a leaf or a directory
        // according to isLeaf.
        int pType = NODETYPE_DIR;
        if (pTreeNode.getLevel() == 0)
        {// 根节点
            pType = NODETYPE_ROOT;
        } else if (pTreeNode.isLeaf())
        {// 叶子节点
            pType = NODETYPE_LEAF;
        } else
        {
            pType = NODETYPE_DIR;
        }
        boolean isExpand = false;
        String curImgSrc = "";
        String curHeadLineImgSrc = "";

        // Value, user object and label go through Util.checkAndTransStr; id, treeId and pID are
        // written unchanged.
        writer.write("<table height=0 border=0 cellspacing='0' cellpadding='0'");
        // 设置node唯一ID
        writer.write(" id=\"");
        writer.write(pTreeNode.getTreeNodeId());
        // --当前Node的Value值
        writer.write("\" I=\"");
        writer.write(Util.checkAndTransStr(pTreeNode.getValue()));
        // --当前的UserObj用户OBJECT信息
        writer.write("\" U=\"");
        writer.write(Util.checkAndTransStr(pTreeNode.getUserObj()));
        // --当前节点的Level值
        writer.write("\" l=\"");
        writer.write(String.valueOf(pTreeNode.getLevel()));
        // --当前树名TreeId
        writer.write("\" tID=\"");
        writer.write(treeId);
        // --当前NODE的LABLE值
        writer.write("\" T=\"");
        writer.write(Util.checkAndTransStr(pTreeNode.getLabel()));
        // --当前节点的父亲接点PID
        writer.write("\" pID=\"");
        writer.write(pTreeNode.getParentNodeId());
        writer.write("\"");

        switch (pType)
        {
        // The root is always rendered expanded and initialized, is marked as the last node, and
        // gets no indent cell.
        case NODETYPE_ROOT:// Node是根，根节点是：“1”标识属性
            writer.write(" nType=\"" + NODETYPE_ROOT + "\" exp=\"true\" isInit=\"true\"");
            // --附加LastNode标识
            writer.write(" isLN=\"true\"");
            isExpand = true;
            // The cast requires the node to be an AIDBTreeNode; passing true makes a blank
            // open-folder image default to RootImgUrl.
            initTreeImg((AIDBTreeNode) pTreeNode, true);
            curImgSrc = pTreeNode.getFoldOpenPicUrl();

            writer.write(" fOPic=\"");
            writer.write(REQUEST_CONTEXTPATH);
            writer.write(pTreeNode.getFoldOpenPicUrl());
            writer.write("\"");

            writer.write(" fCPic=\"");
            writer.write(REQUEST_CONTEXTPATH);
            writer.write(pTreeNode.getFoldClosePicUrl());
            writer.write("\"");

            writer.write(" lPic=\"");
            writer.write(REQUEST_CONTEXTPATH);
            writer.write(pTreeNode.getLeafPicUrl());
            writer.write("\"");

            writer
                    .write(" ondblclick=\"DBTreeNew_Node_OnDBLClick(this)\" ");
            writer.write(" onmousedown=\"DBTreeNew_Node_OnMouseDown(this)\" ");
            writer
                    .write(" onclick=\"DBTreeNew_Node_OnClick(this)\" ><tr  style=\"height:" + OFFSET_HEIGHT + "px;\">");
            writer.write("<td nowrap></td>");
            break;
        // Leaves start collapsed; the connector image depends only on whether the node is last
        // among its siblings.
        case NODETYPE_LEAF: // 是叶子节点
            initTreeImg((AIDBTreeNode) pTreeNode, false);

            writer.write(" nType=\"" + NODETYPE_LEAF
                    + "\" exp=\"false\" isInit=\"false\" ");
            isExpand = false;

            writer.write(" fOPic=\"");
            writer.write(REQUEST_CONTEXTPATH);
            writer.write(pTreeNode.getFoldOpenPicUrl());
            writer.write("\"");

            writer.write(" fCPic=\"");
            writer.write(REQUEST_CONTEXTPATH);
            writer.write(pTreeNode.getFoldClosePicUrl());
            writer.write("\"");

            writer.write(" lPic=\"");
            writer.write(REQUEST_CONTEXTPATH);
            writer.write(pTreeNode.getLeafPicUrl());
            writer.write("\"");

            writer.write(" isLN=\""
                    + String.valueOf(pTreeNode.isLastNode()) + "\"");

            curImgSrc = pTreeNode.getLeafPicUrl();
            writer
                    .write(" ondblclick=\"DBTreeNew_Node_OnDBLClick(this)\" ");
            writer.write(" onmousedown=\"DBTreeNew_Node_OnMouseDown(this)\" ");
            writer
                    .write(" onclick=\"DBTreeNew_Node_OnClick(this)\" ><tr  style=\"height:" + OFFSET_HEIGHT + "px;\">");

            // 处理Node在树中层级的默认宽度OFFSET
            blankWidth = OFFSET_WIDTH * pTreeNode.getLevel();
            if (pTreeNode.isLastNode())
            {// 最后接点
                curHeadLineImgSrc = "/jsv2/image/tree_pic/lastnode.gif";
            } else
            {
                curHeadLineImgSrc = "/jsv2/image/tree_pic/node.gif";
            }
            break;
        case NODETYPE_DIR: // 非叶子节点，目录
            // 处理每个节点自己的图标
            initTreeImg((AIDBTreeNode) pTreeNode, false);

            // A directory is expanded and marked initialized only if its children are already
            // loaded; otherwise it starts closed with isInit="false" and closed-folder images.
            if (pTreeNode.getChildren().size() > 0)
            {// 如果其下还有子节点的目录，则表示可以展开

                writer.write(" nType=\"" + NODETYPE_DIR
                        + "\" exp=\"true\" isInit=\"true\" ");
                isExpand = true;
                curImgSrc = pTreeNode.getFoldOpenPicUrl();
                if (pTreeNode.isLastNode())
                {// 最后接点
                    curHeadLineImgSrc = "/jsv2/image/tree_pic/lastopen.gif";
                } else
                {
                    curHeadLineImgSrc = "/jsv2/image/tree_pic/open.gif";
                }

            } else
            {// 如果不存在子节点的目录，则表示未展开
                writer.write(" nType=\"" + NODETYPE_DIR
                        + "\" exp=\"false\" isInit=\"false\" ");
                isExpand = false;
                curImgSrc = pTreeNode.getFoldClosePicUrl();
                if (pTreeNode.isLastNode())
                {// 最后接点
                    curHeadLineImgSrc = "/jsv2/image/tree_pic/lastclose.gif";
                } else
                {
                    curHeadLineImgSrc = "/jsv2/image/tree_pic/close.gif";
                }
            }

            writer.write(" fOPic=\"");
            writer.write(REQUEST_CONTEXTPATH);
            writer.write(pTreeNode.getFoldOpenPicUrl());
            writer.write("\"");

            writer.write(" fCPic=\"");
            writer.write(REQUEST_CONTEXTPATH);
            writer.write(pTreeNode.getFoldClosePicUrl());
            writer.write("\"");

            writer.write(" lPic=\"");
            writer.write(REQUEST_CONTEXTPATH);
            writer.write(pTreeNode.getLeafPicUrl());
            writer.write("\"");

            writer.write(" isLN=\""
                    + String.valueOf(pTreeNode.isLastNode()) + "\"");

            writer.write(" ondblclick=\"DBTreeNew_Node_OnDBLClick(this)\" ");
            writer.write(" onmousedown=\"DBTreeNew_Node_OnMouseDown(this)\" ");
            writer.write(" onclick=\"DBTreeNew_Node_OnClick(this)\" ><tr  style=\"height:" + OFFSET_HEIGHT + "px;\">");
            break;
        default:
            break;
        }
        // 非根节点输出层级缩进区域
        if (pType != NODETYPE_ROOT)
        {
            // With lines on, one image is drawn for each ancestor level 1..level-1, then the
            // node's own connector. Example: a level-3 node whose level-1 ancestor is not last and
            // level-2 ancestor is last gets vertline, space_line, then its connector.
            if (isHaveLine)
            {
                // 按各上级层级是否为最后节点输出竖线或空白
                writer
                        .write("<td style='cursor:default' NOWRAP>");
                for (int m = 1; m < pTreeNode.getLevel(); m++)
                {// 当前的主节点不用循环
                    // The map must hold an entry for every level from 1 to level-1; a missing
                    // entry makes get return null and the equals call fails.
                    if (((String) pAllParentLastNodeMap.get(new Integer(m)))
                            .equals("false"))
                    {
                        writer
                                .write(new StringBuilder(
                                        "<IMG id='' src =\"").append(
                                        REQUEST_CONTEXTPATH)
                                        .append("/jsv2/image/tree_pic/vertline.gif")
                                        .append("\"/>").toString());
                    } else
                    {// 输出空白
                        writer
                                .write(new StringBuilder(
                                        "<IMG id='' src =\"").append(
                                        REQUEST_CONTEXTPATH).append(
                                        "/jsv2/image/tree_pic/space_line.gif").append(
                                        "\"/>").toString());
                    }
                }
                writer
                        .write(new StringBuilder(
                                "<IMG id=\"")
                                .append(
                                        pTreeNode.getTreeNodeId())
                                .append(
                                        "_L_IMG\" src =\"")
                                .append(
                                        REQUEST_CONTEXTPATH)
                                .append(
                                        curHeadLineImgSrc)
                                .append(
                                        "\"/>")
                                .toString());
                writer.write("</td>");

            } else
            {
                // Without lines, a level-2 node gets an empty cell 18 * 2 = 36px wide.
                blankWidth = OFFSET_WIDTH * pTreeNode.getLevel();

                writer
                        .write(new StringBuilder(
                                "<td style='width:").append(
                                blankWidth)
                                .append(
                                        "px;cursor:default'").append(
                                        " NOWRAP")
                                .append(
                                        "></td>").toString());
            }

        }
        // 显示节点小图标Image、CHECKBOX和内容label

        writer.write(new StringBuilder(
                "<td NOWRAP><IMG id=\"")
                .append(
                        pTreeNode.getTreeNodeId())
                .append(
                        "_IMG\" pID=\"")
                .append(
                        pTreeNode.getTreeNodeId())
                .append(
                        "\"")
                .append(
                        " align=\"absmiddle\"")
                .append(
                        " class=\"T-Img\"")
                .append(
                        " style=\"width:16px;\" disabled=true")
                .append(
                        " src=\"")
                .append(
                        REQUEST_CONTEXTPATH)
                .append(
                        curImgSrc)
                .append(
                        "\"/>")
                .toString());

        // 显示节点的CHECKBOX
        if (isMultiSelect)
        {
            writer.write(new StringBuilder(
                    "<input type=\"CHECKBOX\" id=\"")
                    .append(
                            pTreeNode.getTreeNodeId())
                    .append(
                            "_CB\" pID=\"")
                    .append(
                            pTreeNode.getTreeNodeId())
                    .append(
                            "\" value=\"")
                    .append(
                            Util.checkAndTransStr(pTreeNode.getValue()))
                    .append(
                            "\" class=\"T-Checkbox\" ")
                    .toString());
            // Pre-checks the box from the node's checked flag.
            if (pTreeNode.isChecked())
            { // 如果Node默认勾选上了该CheckBox
                writer.write(" checked=true");
            }
            writer.write(" />");
        }

        // 输出Node节点的Label内容
        writer.write(new StringBuilder(
                "<LABEL id=\"")
                .append(
                        pTreeNode.getTreeNodeId())
                .append(
                        "_LABEL\" pID=\"")
                .append(
                        pTreeNode.getTreeNodeId())
                .append(
                        "\"").toString());

        // 1代表root根节点
        if (pType == NODETYPE_ROOT)
        {
            // Only the root label is bold.
            writer.write(" style='font-weight:bold'");
        }

        writer.write(" class=\"T-Label\"");

        // 节点提示内容
        if (DBTreeNewImpl.showTip)
        {
            // The tooltip repeats the escaped label and depends on the static showTip flag.
            writer.write(new StringBuilder(" title=\"").append(
                    Util.checkAndTransStr(pTreeNode.getLabel())).append("\"").toString());
        }

        writer.write(new StringBuilder(">").append(Util.checkAndTransStr(pTreeNode.getLabel()))
                .toString());
        writer.write("</LABEL></td></tr></table>");

        // 输出容纳子节点的DIV，由buildTreeNodeHtml负责关闭
        writer.write(new StringBuilder(
                "<div id=\"").append(
                pTreeNode.getTreeNodeId()).append(
                "_C_DIV\" pID=\"").append(
                pTreeNode.getTreeNodeId())
                .append(
                        "\"")
                .toString());
        // The child container is visible only for expanded nodes and is left open for
        // buildTreeNodeHtml to close.
        if (isExpand)
        {
            writer.write(" style=\"display:inline\">");
        } else
        {
            writer.write(" style=\"display:none\">");
        }

    }

    /**
     *
     * Discription: get DBTree children Html
     * @param request request
     * @param writer HTML writer
     * @param parentTreeNode parentTreeNode
     * @param pAllParentLastNode 各层级是否为最后节点的标记
     * @param pGetdeep How deep get data
     * @throws Exception Exception
     */
    public void getDBTreeChildHtml(ServletRequest request, Writer writer,
            AIDBTreeNodeInterface parentTreeNode, HashMap pAllParentLastNode,
            int pGetdeep) throws Exception
    {
        // The caller must pass a parent node that already carries its tree node id and level,
        // because child ids and levels are derived from them.
        this.modelImpl.init(request);
        // Asks the model for pGetdeep levels below the parent before rendering them.
        this.modelImpl.getChildren(parentTreeNode, pGetdeep);

        // The map must already hold entries for levels 1 up to the parent's level, since each
        // child reads every level below its own.
        DBTreeNewImpl.buildTreeNodeHtml(writer, this.getTreeid(),
                parentTreeNode, this.isMultiselect(), this.isHaveLine, false,
                pAllParentLastNode);
    }

    /**
     * <p>
     * Discription: (发现节点的图标信息，并存入到AIDBTreeNode里面)
     * </p>
     * 
     * @param pNode
     *            AIDBTreeNode
     * @param isRootNode
     *            是否根节点
     * @throws Exception
     *             Exception
     */
    private static void initTreeImg(AIDBTreeNode pNode, boolean isRootNode)
            throws Exception
    {
        try
        {
            // The check depends only on the root URL, so if config has no RootImgUrl the map is
            // read again on every call.
            if (DEFAULT_ROOT_IMG_URL == null)
            {
                Map picMap = AIConfigManager.getConfigItemsByKind("DBTreePic");

                // 默认系统目录树Root文件夹打开示样的SRC属性.
                DEFAULT_ROOT_IMG_URL = (String) picMap.get("RootImgUrl");
                // 默认系统目录树DIR文件夹打开示样的SRC属性.
                DEFAULT_FOLD_OPEN_IMG_URL = (String) picMap
                        .get("FoldOpenImgUrl");
                // 默认系统目录树DIR文件夹关闭示样的SRC属性.
                DEFAULT_FOLD_CLOSE_IMG_URL = (String) picMap
                        .get("FoldCloseImgUrl");
                // 默认系统目录树LEAF节点示样的SRC属性.
                DEFAULT_LEAF_IMG_URL = (String) picMap.get("LeafImgUrl");
                picMap = null;
            }
            // Only blank image URLs are filled, so images set on a node by the model are kept.
            if (StringUtils.isBlank(pNode.getFoldOpenPicUrl()))
            {
                if (isRootNode)
                {
                    pNode.setFoldOpenPicUrl(DEFAULT_ROOT_IMG_URL);// 树根图标
                } else
                {
                    pNode.setFoldOpenPicUrl(DEFAULT_FOLD_OPEN_IMG_URL);// 默认设置树节点目录对应图标
                }
            }
            if (StringUtils.isBlank(pNode.getFoldClosePicUrl()))
            {
                pNode.setFoldClosePicUrl(DEFAULT_FOLD_CLOSE_IMG_URL);// 默认设置树节点目录对应图标
            }
            if (StringUtils.isBlank(pNode.getLeafPicUrl()))
            {
                pNode.setLeafPicUrl(DEFAULT_LEAF_IMG_URL);// 默认设置叶子节点对应图标
            }

        } catch (Exception e)
        {
            // Any failure, including the ClassCastException from a failed cast in the caller, is
            // not wrapped here; only exceptions in this block are rethrown as JspException with
            // the message text and no attached cause.
            String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.dbtree.imgpath_config_error");
            log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.web.tag.dbtree.DBTreeNewImpl.read_image"));
            throw new JspException(msg+".ex:"+e.getMessage());
        }
    }

    public String getDatamodel()
    {
        return datamodel;
    }

    public String getHeight()
    {
        return height;
    }

    public boolean isMultiselect()
    {
        // Compares against "true" ignoring case; null gives false.
        if (Boolean.toString(true).equalsIgnoreCase(this.multiselect))
        {
            return true;
        }
        return false;
    }

    public String getOnclick()
    {
        // Normalizes null or blank to "" and stores it, so initTreeHtml never writes null.
        if (StringUtils.isBlank(onclick))
        {
            onclick = "";
        }
        return onclick;
    }

    public String getTreeid()
    {
        return treeid;
    }

    /**
     * @return Returns the oncheckboxclick.
     */
    public String getOncheckboxclick()
    {
        // Same blank-to-empty normalization as getOnclick.
        if (StringUtils.isBlank(oncheckboxclick))
        {
            oncheckboxclick = "";
        }
        return oncheckboxclick;
    }

    public String getWidth()
    {
        return width;
    }

    public void setWidth(String width)
    {
        this.width = width;
    }

    /**
     * @param oncheckboxclick
     *            The oncheckboxclick to set.
     */
    public void setOncheckboxclick(String oncheckboxclick)
    {
        this.oncheckboxclick = oncheckboxclick;
    }

    /**
     * @param treeid
     *            The treeid to set.
     */
    public void setTreeid(String treeid)
    {
        this.treeid = treeid;
    }

    /**
     * @param onclick
     *            The onclick to set.
     */
    public void setOnclick(String onclick)
    {
        this.onclick = onclick;
    }

    /**
     * @param multiselect
     *            The multiselect to set.
     */
    public void setMultiselect(String multiselect)
    {
        this.multiselect = multiselect;
    }

    /**
     * @param height
     *            The height to set.
     */
    public void setHeight(String height)
    {
        this.height = height;
    }

    /**
     * @param datamodel
     *            The datamodel to set.
     */
    public void setDatamodel(String datamodel)
    {
        this.datamodel = datamodel;
    }

    /**
     * @return Returns the onrightclick.
     */
    public String getOnrightclick()
    {
        // Same blank-to-empty normalization as getOnclick.
        if (StringUtils.isBlank(onrightclick))
        {
            onrightclick = "";
        }
        return onrightclick;
    }

    /**
     * @param onrightclick
     *            The onrightclick to set.
     */
    public void setOnrightclick(String onrightclick)
    {
        this.onrightclick = onrightclick;
    }

    public String getOnwillexpand()
    {
        return onwillexpand;
    }

    public void setOnwillexpand(String onwillexpand)
    {
        // Normalization happens when the value is set rather than in the getter.
        if (StringUtils.isBlank(onwillexpand))
        {
            this.onwillexpand = "";
        } else
        {
            this.onwillexpand = onwillexpand;
        }
    }

    public void setRootNode(AIDBTreeNodeInterface rootNode)
    {
        // Lets a caller supply the root; doEndTag then skips getRootNode.
        this.rootNode = rootNode;
    }

    public DBTreeNewDataModelInterface getDataModel()
    {
        return this.modelImpl;
    }

    public void setDataModel(DBTreeNewDataModelInterface modelImpl)
    {
        // An injected model skips class loading in doEndTag but is still initialized with the
        // request.
        this.modelImpl = modelImpl;
    }

    private void setChildrenNodeParentId(AIDBTreeNodeInterface parentNode)
            throws Exception
    {
        // Assigns path-based ids and levels recursively to the whole loaded subtree, using the
        // same "-<index>" scheme as buildTreeNodeHtml; it does not set parent ids or last-node
        // flags.
        for (int i = 0; i < parentNode.getChildren().size(); i++)
        {
            AIDBTreeNodeInterface childNode = (AIDBTreeNodeInterface) parentNode.getChildren().get(i);
            childNode.setTreeNodeId(parentNode.getTreeNodeId() + "-" + i);
            childNode.setLevel(parentNode.getLevel() + 1);
            if (childNode.getChildren().size() > 0)
                setChildrenNodeParentId(childNode);
        }
    }

    /**
     * @param isHaveLine
     *            The isHaveLine to set.
     */
    public void setIsHaveLine(boolean isHaveLine)
    {
        this.isHaveLine = isHaveLine;
    }

    /**
     * @param isDrag
     *            The isDrag to set.
     */
    public void setIsDrag(boolean isDrag)
    {
        this.isDrag = isDrag;
    }

    /**
     * <p>
     * Discription: set Initial
     * </p>
     * 
     * @param pIsInitial
     *            IsInitial
     */
    public void setInitial(boolean pIsInitial)
    {
        // When false, doEndTag renders the root without requesting its first level.
        this.isInital = pIsInitial;
    }

    /**
     * @return Returns the ondblclick.
     */
    public String getOndblclick()
    {
        return ondblclick;
    }

    /**
     * @param ondblclick
     *            The ondblclick to set.
     */
    public void setOndblclick(String ondblclick)
    {
        this.ondblclick = ondblclick;
    }

    /**
     * <p>
     * Description: (设置是否在选中节点时，树自动展开到该节点)
     * </p>
     * 
     * @param explanonselect boolean
     */
    public void setExplanonselect(boolean explanonselect)
    {
        // Only false changes the output, by adding explanonselect="false" to the outer div.
        this.explanonselect = explanonselect;
    }

    /**
     * <p>
     * Description: (获得是否在选中节点时，树自动展开到该节点)
     * </p>
     * 
     * @return boolean
     */
    public boolean getExplanonselect()
    {
        return this.explanonselect;
    }
        
    /**
     * <p>Description: 是否显示提示信息</p>
     * @param showTip boolean 是否显示提示信息
     */
    public void setShowTip(boolean showTip)
    {
        // Writes the static field, so the setting carries over to every other instance.
        DBTreeNewImpl.showTip = showTip;
    }
    
    /**
     * <p>Description: 是否显示提示信息</p>
     * @return boolean 是否显示提示信息
     */
    public boolean getShowTip()
    {
        return DBTreeNewImpl.showTip;
    }
}
