/*
 * Builds a tree that loads one level of children each time a node is expanded, driven by request
 * parameters and configured services. init reads the tree settings from the first request only,
 * fills defaults, and records the root's web parameters in paramMap. Each node carries a userObj
 * string of the form type$param#url. getChildren splits that string and asks the node type service
 * which service and method produce children for the type. It calls that method reflectively with a
 * HashMap of parameters and encodes each returned value as a child node with its own userObj, so
 * the next expansion repeats the cycle. In multi-center mode with both center values present,
 * getChildren pushes center info and pops it in finally.
 */
package com.ai.appframe2.web.datamodel;

import com.ai.appframe2.multicenter.CenterFactory;
import com.ai.appframe2.service.ServiceFactory;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.ai.appframe2.util.tree.ICommonTreeService;
import com.ai.appframe2.util.tree.ITreeNodeTypeValue;
import com.ai.appframe2.util.tree.ITreeNodeValue;
import com.ai.appframe2.web.HttpUtil;
import com.ai.appframe2.web.tag.dbtree.AIDBTreeNode;
import com.ai.appframe2.web.tag.dbtree.AIDBTreeNodeInterface;
import com.ai.appframe2.web.tag.dbtree.DBTreeNewDataModelInterface;

import java.lang.reflect.Method;
import java.util.HashMap;

import javax.servlet.ServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CommonTreeModel implements DBTreeNewDataModelInterface {
    private static transient Log log = LogFactory.getLog(CommonTreeModel.class);

    // 默认的service
    public static String DEFAULT_TYPE_SERVICE = "com.ai.appframe.CommonTreeService";

    /**
     * Separates a node's parameter part from its URL inside userObj, as in "2$a=1#page.jsp".
     */
    public static String URL_SPLIT = "#";

    /**
     * Separates the node type from the rest of userObj; the first field before it is the type
     * getChildren dispatches on.
     */
    public static String PARAM_SPLIT = "$";

    public static String TREE_TYPE_ID = "tree_type_id";

    public static String ROOT_ID = "root_id";

    public static String ROOT_NAME = "root_name";

    public static String ROOT_URL = "root_url";

    public static String ROOT_NODE_TYPE = "root_node_type";

    public static String NODE_PARAM = "node_param";

    public static String WEB_PARAM = "web_param";

    // 得到某一结点类型下查询的方法和方法的参数的Service
    public static String NODE_TYPE_SERVICE = "node_type_service";

    public static String PARENT_NODE_ID = "parent_node_id";

    public static String PARENT_NODE_NAME = "parent_node_name";

    /**
     * Default root node type used when the request gives none. Child nodes of the same type are
     * treated as roots for web parameter inheritance.
     */
    private static String NODETYPE_ROOT = "1";

    /**
     * 通过传入一个map参数执行的方法的检查类型
     */
    private static Class[] m_parameterTypes = new Class[] { HashMap.class };

    private String treeTypeId = null;

    private String rootId = null;

    private String rootName = null;

    private String rootUrl = null;

    private String rootNodeType = null;

    private String nodeTypeService = null;

    private String nodeParam = null;

    private String webParam = null;

    /**
     * 结点参数处理map
     */
    private HashMap paramMap = null;

    private String centerType = null;

    private String centerValue = null;

    /**
     * True only when the multi-center check passed and both center values were non-blank;
     * getChildren uses it to push and pop center info.
     */
    private boolean isRoute = false;

    public CommonTreeModel() {

    }

    public void init(ServletRequest req) throws Exception {
        try {
            // 解析页面传递过来的参数

            if (treeTypeId != null) //已经取过参数，不重得取。
                return;
            //由于存在多中心选择的情况，所以从request中解析出Centertype和CenterValue
            if (CenterFactory.isMultCenter()) {
                centerType = HttpUtil.getParameter(req, "CenterType");
                centerValue = HttpUtil.getParameter(req, "CenterValue");
                if (StringUtils.isNotBlank(centerType) && StringUtils.isNotBlank(centerValue)) {
                    isRoute = true;
                }
            }
            // Defaults are applied below, so only the tree type id and the root id are required.
            treeTypeId = HttpUtil.getParameter(req, TREE_TYPE_ID);
            rootId = HttpUtil.getParameter(req, ROOT_ID);
            rootName = HttpUtil.getParameter(req, ROOT_NAME);
            rootUrl = HttpUtil.getParameter(req, ROOT_URL);
            nodeParam = HttpUtil.getParameter(req, NODE_PARAM);
            webParam = HttpUtil.getParameter(req, WEB_PARAM);
            nodeTypeService = HttpUtil.getParameter(req, NODE_TYPE_SERVICE);
            rootNodeType = HttpUtil.getParameter(req, ROOT_NODE_TYPE);
            // 错误检测
            // 树类型和跟id为必填项目
            if (StringUtils.isBlank(treeTypeId) || StringUtils.isBlank(rootId)) {
                String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.datamodel.page_param_error");
                //页面没有传递要显示树的类型和根结点ID等必填项目或通过parameter传递过来的
                throw new Exception(msg + "!");
            }
            if (StringUtils.isBlank(nodeTypeService)) {
                nodeTypeService = DEFAULT_TYPE_SERVICE;
            }
            if (StringUtils.isBlank(rootNodeType)) {
                rootNodeType = NODETYPE_ROOT;
            }
            if (StringUtils.isBlank(nodeParam)) {
                nodeParam = "";
            }
            if (StringUtils.isBlank(webParam)) {
                webParam = "";
            }

            // Seeds the map with the root's web parameters under the root id; getRootNode reads
            // them back from here.
            paramMap = new HashMap();
            paramMap.put(rootId, webParam);
        } catch (Exception ex) {
            log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.web.datamodel.CommonTreeModel.para"), ex);
            throw ex;
        }
    }

    /**
     *根据传送的参数得到根结点,如果没有得到根结点，则返回null
     */
    public AIDBTreeNodeInterface getRootNode() {
        try {
            AIDBTreeNode rootNode = new AIDBTreeNode();
            rootNode.setValue(rootId);
            rootNode.setLabel(rootName);
            // The literal "null" marks an absent URL. The field itself is overwritten, so later
            // calls see "null" too.
            if (StringUtils.isBlank(rootUrl)) {
                rootUrl = "null";
            }

            // Example: type "1", rootUrl "a.jsp", web param "x=1" gives "1$null#a.jsp?x=1".
            // getChildren later splits this into type "1" and "null#a.jsp?x=1", and the "null"
            // parameter part is skipped.
            String url = rootNodeType + PARAM_SPLIT + "null" + URL_SPLIT + rootUrl;
            // Reassigns the webParam field from the map; the same field is overwritten again in
            // getChildren.
            webParam = (String) paramMap.get(rootId);
            if (StringUtils.isNotBlank(webParam)) {
                if (rootUrl.indexOf("?") >= 0) {
                    url += "&" + webParam;
                } else {
                    url += "?" + webParam;
                }
            }
            rootNode.setUserObj(url);
            return rootNode;
        } catch (Exception ex) {
            log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.web.datamodel.CommonTreeModel.note"), ex);
            return null;
        }
    }

    /**
     * 从pParentNode得到子结点
     */
    public void getChildren(AIDBTreeNodeInterface pParentNode, int pGetChildLevel)
            throws Exception {
        if (isRoute) {
            CenterFactory.pushCenterInfo(centerType, centerValue);
        }
        try {
            //不支持大于一级的展开

            // 取得父节点的id和name,并分解出参数的数组
            String parentNodeValue = pParentNode.getValue();
            // Child values are prefixed with their parents' values, so the raw id is the part
            // after the last '_'. Example: "R_5_12" gives "12".
            String parentNodeId = parentNodeValue.substring(parentNodeValue.lastIndexOf("_") + 1);
            String parentNodeName = pParentNode.getLabel();
            String parent_userObj = pParentNode.getUserObj();

            if (StringUtils.isBlank(parent_userObj)) {
                return;
            }
            String[] objs = StringUtils.split(parent_userObj, PARAM_SPLIT);
            if (objs == null || objs.length == 0) {
                //父节点的userObj为空
                return;
            }
            String node_type = objs[0];
            // "null" is rejected because it marks a missing type. Type "0" marks a leaf, so the
            // parent is flagged as a leaf and no service is called.
            if ("null".equals(node_type)) {
                String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.datamodel.node_type_error");
                //父节点的nodeType的设置不对
                throw new Exception(msg + "!");
            }
            //node_type为0的话，父节点为叶子节点
            if ("0".equals(node_type)) {
                pParentNode.setLeaf(true);
                return;
            }

            //通过node_type得到该节点类型的具体方法和service
            ICommonTreeService commonService = (ICommonTreeService) ServiceFactory
                    .getService(nodeTypeService);
            // The configured node type service maps a node type to the service id and method that
            // produce its children; an unknown type is an error.
            ITreeNodeTypeValue treeNodeTypeValue = commonService.getTreeNodeMethod(node_type);

            if (treeNodeTypeValue == null) {
                String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.web.datamodel.no_node_data",new String[]{node_type});
                //没有配置nodeType为的结点的返回值
                throw new Exception(msg);
            }
            String methodName = treeNodeTypeValue.getMethodName();
            //该节点下不是树结构
            if (StringUtils.isBlank(methodName)) {
                // A blank method name stops loading without flagging the node as a leaf.
                return;
            }

            // Puts are ordered. Fixed keys come first, then parameters from the parent's link,
            // then the nodeParam request string, so each later source overrides same-named keys
            // from an earlier one.
            HashMap param = new HashMap();
            //设置参数
            param.put(TREE_TYPE_ID, treeTypeId);
            param.put(ROOT_ID, rootId);
            param.put(PARENT_NODE_ID, parentNodeId);
            param.put(PARENT_NODE_NAME, parentNodeName);
            //没有链接的节点type自身
            if (objs.length > 1) {
                String[] paramAndUrl = StringUtils.split(objs[1], URL_SPLIT);
                if (paramAndUrl != null && paramAndUrl.length > 0 && (!paramAndUrl[0].equals("null"))) {
                    //从link中解析出参数表
                    String[] pairs = StringUtils.split(paramAndUrl[0], "&");
                    for (int i = 0; i < pairs.length; i++) {
                        String[] pair = StringUtils.split(pairs[i], "=");
                        // Tokens without a value are skipped. StringUtils.split drops empty
                        // pieces, so "a=" yields one part, while "a=b=c" stores a→b.
                        if (pair.length >= 2) {
                            param.put(pair[0], pair[1]);
                        }
                    }
                }
            }

            if (StringUtils.isNotBlank(nodeParam)) {
                //解析该节点的结点参数
                String[] pairs = StringUtils.split(nodeParam, "&");
                if (pairs != null && pairs.length > 0) {
                    for (int i = 0; i < pairs.length; i++) {
                        String[] pair = StringUtils.split(pairs[i], "=");
                        if (pair.length >= 2) {
                            param.put(pair[0], pair[1]);
                        }
                    }
                }
            }

            //动态执行得到子节点
            Object service = ServiceFactory.getService(treeNodeTypeValue.getServiceId());
            java.lang.reflect.Method queryMethod = service.getClass().getMethod(methodName,
                    m_parameterTypes);
            Object[] parameterData = new Object[] { param };
            // The child-loading method must return an ITreeNodeValue array; each entry becomes one
            // child added to pParentNode.
            ITreeNodeValue[] resultData = (ITreeNodeValue[]) queryMethod.invoke(service,
                    parameterData);
            //将结果集转为树节点

            for (int i = 0; i < resultData.length; i++) {
                AIDBTreeNode node = new AIDBTreeNode();

                String nodeType = resultData[i].getChildNodeType();
                // This local shadows the nodeParam field for the rest of the loop body.
                String nodeParam = resultData[i].getChildNodeParam();
                String webUrl = resultData[i].getWebUrl();
                if (StringUtils.isBlank(webUrl)) {
                    webUrl = "null";
                }
                if (StringUtils.isBlank(nodeType)) {
                    nodeType = "0";
                }
                if (StringUtils.isBlank(nodeParam)) {
                    nodeParam = "null";
                }
                // Blank parts get placeholders ("0" leaf type, "null" parameter and URL) so the
                // split in a later expansion always finds the type field first.
                String userObj = nodeType + PARAM_SPLIT + nodeParam + URL_SPLIT + webUrl;
                //设置树节点的值
                String nodeValue = resultData[i].getNodeId();
                // A child of the root type starts a new parameter scope: the query string after
                // the last '?' in its raw web URL is stored under its own id. Its value is not
                // prefixed, so it stays usable as a paramMap key.
                if (rootNodeType.equals(nodeType)) {
                    if (webUrl.indexOf("?") > 0) {
                        int s = webUrl.lastIndexOf("?") + 1;
                        webParam = resultData[i].getWebUrl().substring(s);
                        paramMap.put(nodeValue, webParam);
                    }
                } else {
                    //非根类型结点的值前加上父结点的值，保证唯一
                    nodeValue = parentNodeValue + "_" + nodeValue;

                    String rootValue = (parentNodeValue.split("_"))[0];
                    webParam = (String) paramMap.get(rootValue);
                    if (StringUtils.isNotBlank(webParam)) {
                        // The text is appended to the tail of userObj, which is its URL. Example:
                        // "0$null#b.jsp" plus "x=1" becomes "0$null#b.jsp?x=1".
                        if (webUrl.indexOf("?") >= 0) {
                            userObj += "&" + webParam;
                        } else {
                            userObj += "?" + webParam;
                        }
                    }
                }

                //如果node_type为0即字节点为叶子节点,叶子节点参数为0
                boolean isLeaf = false;
                if ("0".equals(nodeType)) {
                    isLeaf = true;
                }
                //有一个图片为空,如果父结果有图片,使用父节点的图片

                String leafPic = resultData[i].getLeafPicUrl();
                String openPic = resultData[i].getOpenPicUrl();
                String closePic = resultData[i].getClosePicUrl();
                // Each missing image falls back to the parent's image of the same kind when the
                // parent has one.
                if (StringUtils.isBlank(leafPic) && StringUtils.isNotBlank(pParentNode.getLeafPicUrl())) {
                    leafPic = pParentNode.getLeafPicUrl();
                }
                if (StringUtils.isBlank(openPic) && StringUtils.isNotBlank(pParentNode.getFoldOpenPicUrl())) {
                    openPic = pParentNode.getFoldOpenPicUrl();
                }
                if (StringUtils.isBlank(closePic) && StringUtils.isNotBlank(pParentNode.getFoldClosePicUrl())) {
                    closePic = pParentNode.getFoldClosePicUrl();
                }

                node.setValue(nodeValue);
                node.setLabel(resultData[i].getNodeName());
                node.setUserObj(userObj);
                node.setLeaf(isLeaf);
                node.setFoldClosePicUrl(closePic);
                node.setFoldOpenPicUrl(openPic);
                node.setLeafPicUrl(leafPic);
                pParentNode.addChild(node);
            }
        } catch (Exception ex) {
            // Errors are logged and rethrown unchanged; the finally block below still runs.
            log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.web.datamodel.CommonTreeModel.child"), ex);
            throw ex;
        } finally {
            // Pops only when getChildren pushed, keeping the push and the pop paired even when
            // loading throws.
            if (isRoute) {
                CenterFactory.popCenterInfo();
            }

        }
    }

}
