/*
 * Wraps one menu item as a tree node that keeps its children sorted by order sequence and renders
 * itself and its subtree as nested menu XML. AbstractUserManagerImpl builds the tree by calling
 * addChild and then calls toXmlString on the root. A static block reads the root function ID from
 * configuration when the class is loaded.
 */
package com.ai.frame.loginmgr;

import com.ai.appframe2.bo.DataContainer;
import com.ai.appframe2.common.AIConfigManager;
import com.ai.appframe2.common.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class FuncNode implements Serializable
{
	private static transient Log log = LogFactory.getLog(FuncNode.class);
	/**
	 * Defaults to 1 and is replaced by the MENU_ROOT_FUNC_ID configuration item when that item is
	 * present.
	 */
	public static long ROOT_FUNC_ID = 1;
	static {
		try{
			String MENU_ROOT_FUNC_ID = AIConfigManager.getConfigItem("MENU_ROOT_FUNC_ID");
			if(MENU_ROOT_FUNC_ID != null){
				ROOT_FUNC_ID = Long.parseLong(AIConfigManager.getConfigItem("MENU_ROOT_FUNC_ID"));
			} 
			if(log.isDebugEnabled()){
				log.debug("ROOT_FUNC_ID of secframe is "+ ROOT_FUNC_ID);
			}
		}catch (Throwable ex){
			log.error("Failed to get MENU_ROOT_FUNC_ID in aiconfig.xml:",ex);
			// Any failure, including a value that is not a number, is rethrown, so the class fails
			// to load.
			throw new RuntimeException(ex);
		}
	}
	/**
	 * Reused by each toXmlString call on this node, which resets it first so repeated calls do not
	 * pile up output.
	 */
	private StringBuilder strBuff = new StringBuilder();
	private MenuNodeInterface menuNode;
	/**
	 * Kept in ascending orderSeq order by addChild.
	 */
	List      childArray = new ArrayList();
	public FuncNode(MenuNodeInterface nNode) throws Exception
	{
		menuNode = nNode;
	}

	/**
	 * 加入新的子节点
	 * 
	 * @param pChildNode 子结点
	 */
	public void addChild(FuncNode pChildNode)
	{

		if (childArray.isEmpty())
		{
			childArray.add(pChildNode);
		}
		else
		{
			// Children with equal orderSeq keep insertion order; e.g. orders [1,3,5] plus 3 gives
			// [1,3,3,5], the new one after the old 3, and plus 4 gives [1,3,4,5].
			if (pChildNode.menuNode.getOrderSeq() < ((FuncNode) childArray.get(childArray.size() - 1)).menuNode.getOrderSeq())
			{
				for (int i = 0; i < childArray.size(); i++)

				{
					if (pChildNode.menuNode.getOrderSeq() < ((FuncNode) childArray.get(i)).menuNode.getOrderSeq())
					{
						childArray.add(i, pChildNode); // 添加在合适的位置
						return;
					}
				}
				return;
			}
			else
			{
				childArray.add(pChildNode);
			}
		}
	}

	public long getParentId()
	{
		return menuNode.getParentId();
	}

	public long getMenuID()
	{
		return menuNode.getId();
	}

	/**
	 * 按照XML方式输出树
	 */
	public String toXmlString()
	{
		String disp_type = "";
		// Cleared first because the same builder holds the output of any earlier call.
		strBuff.setLength(0);
		try
		{
			// disp_type is read only from DataContainer nodes; a read failure is logged and the
			// attribute is left out.
			if (menuNode instanceof DataContainer)
			{
				Object obj = ((DataContainer) menuNode).get("disp_type");
				if (obj != null && obj instanceof String)
				{
					disp_type = (String) obj;
				}
			}
		}
		catch (Exception ex)
		{
			log.error("Failure to obtain attribute 'disp_type'!", ex);
		}
		// Caption, img and url pass through Util.checkAndTransStr; id and authentication are
		// written as they are.
		strBuff.append("<menu id1=\"" + menuNode.getId() + "\" caption=\"" + Util.checkAndTransStr(menuNode.getCaption())
				+ "\" img=\"" + Util.checkAndTransStr(menuNode.getImg()) + "\" url=\"" + Util.checkAndTransStr(menuNode.getUrl())
				+ "\" authentication=\"" + menuNode.getAuthentication() + "\"");
		if (disp_type != null && !"".equalsIgnoreCase(disp_type))
		{
			strBuff.append(" disp_type=\"" + disp_type + "\"");
		}
		strBuff.append(">");
		strBuff.append(getArgXmlString());
		String tmpStr = null;
		// Each child renders its own subtree with its own builder, and the result is appended in
		// sorted order.
		for (int i = 0; i < childArray.size(); i++)
		{
			tmpStr = ((FuncNode) childArray.get(i)).toXmlString();
			strBuff.append(tmpStr);
		}
		strBuff.append("</menu>");
		return strBuff.toString();
	}

	/**
	 * 对某个节点的参数对XML的部分
	 * 
	 * @return
	 */

	private String getArgXmlString()
	{
		StringBuilder argBuffer = new StringBuilder();
		String argName = "";
		String argValue = "";
		String tmpStr = "";

		// Returns nothing when args is null, or lacks "=" after its first character.
		if (menuNode.getArgs() == null || menuNode.getArgs() == "" || menuNode.getArgs().indexOf("=") <= 0)
		{
			return "";
		}
		
		argBuffer.append("<args>");
		// Pairs are split on ";", so "a=1;b=2" becomes <args><p n="a">1</p><p n="b">2</p></args>,
		// each p and the closing tag followed by a newline.
		StringTokenizer token = new StringTokenizer(menuNode.getArgs(), ";");
		while (token.hasMoreElements())
		{
			tmpStr = (String) token.nextElement();
			if (tmpStr.indexOf("=") > 0)
			{
				// Split at the first "=", so "k=a=b" gives name "k" and value "a=b"; tokens with
				// no "=" after the first character are skipped.
				argName = tmpStr.substring(0, tmpStr.indexOf("="));
				argValue = tmpStr.substring(tmpStr.indexOf("=") + 1, tmpStr.length());
				argBuffer.append("<p n=\"" + Util.checkAndTransStr(argName) + "\">");
				argBuffer.append(Util.checkAndTransStr(argValue));
				argBuffer.append("</p>\n");
			}
		}
		argBuffer.append("</args>\n");
		return argBuffer.toString();
	}
}
