/*
 * Keeps the registry of logged-in users and per-key login failure counts in two cache maps taken
 * from SessionManager, and builds a user's menu tree as XML. setLogined tags a user with a fresh
 * serial ID and stores it locally and, when EnvConfig's session copy flag is on, in Redis as well.
 * Lookups by serial ID try the local map first and fall back to Redis, copying any hit into the
 * map. Logging out removes the local entry, the session caches and the Redis copy. Methods that
 * need real login, password or menu data always throw here unless a subclass overrides them.
 */
package com.ai.frame.loginmgr;

import com.ai.appframe2.common.SessionCasheFactory;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.common.cache.AutosetCacheFactory;
import com.ai.appframe2.complex.service.impl.client.EnvConfig;
import com.ai.appframe2.privilege.LoginException;
import com.ai.appframe2.privilege.UserInfoInterface;
import com.ai.appframe2.privilege.UserManager;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.asiainfo.appframe.ext.exeframe.cache.redis.client.RedisClient;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractUserManagerImpl implements UserManager
{
	private static transient Log log = LogFactory.getLog(AbstractUserManagerImpl.class);

	// 用户身份
	protected static Map m_loginUserHashMap = SessionManager.getCacheManager()
			.getMap("SYS_LOGIN_USERS");
	// key -->UserKey(User_name+Domain_name) value -->登录失败次数
	private static Map m_loginFaultHashMap = SessionManager.getCacheManager().getMap(
			"SYS_LOGINFAULT_USERS");
	
	/**
	 * Redis group for session copies; every Redis write, read and remove in this class uses it,
	 * with the serial ID as the key.
	 */
	private static String redis_group_name ="WEB_SESSION";

	/**
	 * Counter behind getSerialID; it is static, so all instances share it, and it starts at 10000.
	 */
	public static long initSerialID = 10000;

	/**
	 * 产生唯一序列号,用于标识登录用户唯一性
	 * 
	 * @return
	 */
	public static synchronized String getSerialID()
	{
		// Synchronized, so no two callers get the same counter value; the first call gives
		// "AppframeSerial_10000_" followed by the current millisecond time.
		long serialID = initSerialID++;
		return "AppframeSerial_" + serialID + "_" + System.currentTimeMillis();
	}

	/**
	 * 获得已经登录用户的列表
	 */
	@SuppressWarnings("rawtypes")
	public UserInfoInterface[] getLogedUsers() throws Exception
	{
		// Returns an array copied from the cache map's values; later logins or logouts do not
		// change an array already returned.
		return (UserInfoInterface[]) m_loginUserHashMap.values().toArray(new UserInfoInterface[0]);
	}

	/**
	 * 根据登录的serialID获得已经登录用户
	 */
	public UserInfoInterface getLogedUsersBySerialID(String pSerialID) throws Exception
	{
		// 先从内存中取，取不到则从Redis中核实是否存在，并把结果copy到内存中
		if (pSerialID == null || pSerialID.trim() == "" || !m_loginUserHashMap.containsKey(pSerialID))
		{
			// On a local miss with the copy flag on, the Redis copy is read and cached locally so
			// later calls hit memory; with the flag off the method returns null at once.
			UserInfoInterface user = null;
			if (EnvConfig.getSessionCopyFlag())
			{
				try
				{
					// A Redis read failure is swallowed; user stays null and the method ends by
					// returning null.
					user = (UserInfoInterface) RedisClient.readObject(redis_group_name, pSerialID);
				}
				catch (Exception e)
				{
					if (log.isDebugEnabled())
					{
						log.error("Could not found user info from Redis.");
					}
				}
				// Logged at error level on every local miss while the copy flag is on, whether or
				// not Redis found the user.
				log.error("Accordding to pSerialID:"+pSerialID+"get remotting user:"+(user != null ? user.getName() : null));
				if (user != null)
				{
					m_loginUserHashMap.put(pSerialID, user);
					return user;
				}
			}
			else
			{
				return null;
			}

		}
		else
		{
			return (UserInfoInterface) m_loginUserHashMap.get(pSerialID);
		}
		return null;
	}

	/**
	 * 根据登录的SessiongID获得已经登录用户
	 */

	public UserInfoInterface getLogedUsersBySessionID(String pSessionID) throws Exception
	{
		UserInfoInterface selUser = null;

		if (!m_loginUserHashMap.isEmpty())
		{
			// Linear scan over all logged-in users; the first user whose session ID equals the
			// argument is returned, and null if none matches or the map is empty.
			for (Iterator iter = m_loginUserHashMap.values().iterator(); iter.hasNext();)
			{
				UserInfoInterface item = (UserInfoInterface) iter.next();
				if (item.getSessionID().equals(pSessionID))
				{
					selUser = item;
					break;
				}
			}
		}
		return selUser;
	}

	/**
	 * 增加某个用户登录失败次数
	 * 
	 * @param pUserKey
	 */
	public synchronized void addFaultTime(String pUserKey)
	{
		int curKeyValue;
		// Null or blank keys are ignored, so they never get a counter.
		if (pUserKey != null && pUserKey.trim().length() != 0)
		{
			if (m_loginFaultHashMap.containsKey(pUserKey))
			{
				// Counts are stored as strings, so a stored "2" is parsed, incremented and written
				// back as "3".
				curKeyValue = Integer.parseInt((String) m_loginFaultHashMap.get(pUserKey));
				curKeyValue = curKeyValue + 1;
				m_loginFaultHashMap.put(pUserKey, curKeyValue + "");
			}
			else
			{
				m_loginFaultHashMap.put(pUserKey, "1");
			}
		}
	}

	/**
	 * 获得某个用户登录失败的次数
	 * 
	 * @param pUserKey
	 * @return
	 */
	public synchronized int getFaultTime(String pUserKey)
	{
		int curKeyValue;

		// Null, blank or unknown keys all report zero failures.
		if (pUserKey != null && pUserKey.trim().length() != 0)
		{
			if (m_loginFaultHashMap.containsKey(pUserKey))
			{
				curKeyValue = Integer.parseInt((String) m_loginFaultHashMap.get(pUserKey));
				return curKeyValue;
			}
		}
		return 0;
	}

	/**
	 * 清除某个用户登录失败的值
	 * 
	 * @param pUserKey
	 */
	public synchronized void clearFaultTime(String pUserKey)
	{
		if (pUserKey != null && pUserKey.trim().length() != 0)
		{
			if (m_loginFaultHashMap.containsKey(pUserKey))
			{
				m_loginFaultHashMap.remove(pUserKey);
			}
		}
	}

	public String getUserMenuXml(String pStaffCode, String pFuncType, long domainId)
			throws Exception {
		// Menu rows come from getUserMenuNodeList, which throws in this class unless a subclass
		// overrides it.
		return  getUserMenuXml(getUserMenuNodeList(pStaffCode, pFuncType, domainId));
	}
	
	protected String getUserMenuXml(List menuList) throws Exception
	{
		FuncNode rootNode = null;
		try
		{
			// 构造根节点
			rootNode = new FuncNode(new MenuRootNode());
			// funcNodeHashMap holds every node by its ID as a string; backMap holds nodes whose
			// parent had not yet been seen when they were read.
			HashMap funcNodeHashMap = new HashMap();
			HashMap backMap = new HashMap();
			funcNodeHashMap.put("" + rootNode.getMenuID(), rootNode);

			// 将所有项目生成节点，放入HashMap中，key是ID
			FuncNode funcNode = null;
			for (Iterator iter = menuList.iterator(); iter.hasNext();)
			{
				MenuNodeInterface item = (MenuNodeInterface) iter.next();
				funcNode = new FuncNode(item);
				// Each node is registered before its parent is looked up, so children that come
				// later in the list can attach to it.
				funcNodeHashMap.put("" + item.getId(), funcNode);
				// 如果节点有父节点，将自身添加到父节点下，如果父节点尚未就绪，则暂时先加入到back中
				if (funcNodeHashMap.containsKey("" + item.getParentId()))
				{
					((FuncNode) funcNodeHashMap.get("" + item.getParentId())).addChild(funcNode);
				}
				else
				{
					backMap.put(item.getId() + "", funcNode);
					if (backMap.containsKey(item.getParentId() + ""))
					{
						((FuncNode) backMap.get(item.getParentId() + "")).addChild(funcNode);
					}
				}
			}
			// 将back中的节点添加到父节点
			for (Iterator iter1 = backMap.values().iterator(); iter1.hasNext();)
			{
				FuncNode item = (FuncNode) iter1.next();
				// Second pass attaches deferred nodes to parents that came later, e.g. a row id 5
				// with parent 3 read before row 3 is placed under 3 here; nodes whose parent never
				// appears stay out of the tree.
				if (funcNodeHashMap.containsKey(item.getParentId() + ""))
				{
					((FuncNode) funcNodeHashMap.get(item.getParentId() + "")).addChild(item);
				}
			}
		}
		catch (Exception ex)
		{
			log.error(ex.getMessage(), ex);
			throw ex;
		}
		// Rendering starts at the synthetic root, so only nodes reachable from it appear in the
		// XML.
		return rootNode.toXmlString();
	}

	/**
	 * 保留接口，离开系统
	 */
	private void __loginOut(UserInfoInterface pUser) throws LoginException
	{
		if (pUser.getSerialID() != null && pUser.getSerialID().trim() != "")
		{
			m_loginUserHashMap.remove(pUser.getSerialID());
		}
		// The failure count keyed by this user's session ID is dropped along with the login entry.
		if (m_loginFaultHashMap.containsKey(pUser.getSessionID()))
		{
			m_loginFaultHashMap.remove(pUser.getSessionID());
		}

		SessionManager.setUser(null);
		// Session-scoped caches in both factories are cleared under the user's session ID.
		SessionCasheFactory.clear(pUser.getSessionID());
		AutosetCacheFactory.clear(pUser.getSessionID());
		
		if(EnvConfig.getSessionCopyFlag())
		{
			try
			{
				// Only attempted when the copy flag is on; a Redis failure is logged and does not
				// stop the logout.
				RedisClient.remove(redis_group_name, pUser.getSerialID());
			}
			catch (Exception e)
			{
				log.error("Error!Error!------Could not remove user info from Redis!Redis key:"+pUser.getSerialID()+";UserId="+pUser.getID());
			}
		}
	}
	/**
	 * 离开当前登录的系统
	 * 
	 * @param pUser
	 */
	public void loginOut(UserInfoInterface pUser) throws LoginException
	{
		__loginOut(pUser);
	}

	public synchronized void loginOut(String pSessionID) throws LoginException
	{
		if (!m_loginUserHashMap.isEmpty())
		{
			// Matches are collected first and removed afterwards, so the map is not changed while
			// its values are being iterated; session IDs match case-insensitively and every match
			// is logged out.
			List selItem = new ArrayList();
			for (Iterator iter = m_loginUserHashMap.values().iterator(); iter.hasNext();)
			{
				UserInfoInterface item = (UserInfoInterface) iter.next();
				if ((item.getSessionID()).equalsIgnoreCase(pSessionID))
				{
					selItem.add(item);
				}
			}
			for (int i = 0; i < selItem.size(); i++)
			{
				__loginOut((UserInfoInterface) selItem.get(i));
			}
		}
	}

	/**
	 * 获得主页url
	 */
	public String getMainWebPageUrl() throws Exception
	{
		// The main page URL is the context name followed by the configured main page path.
		return SessionManager.getContextName() + SessionManager.getMainWebPageUrl();
	}

	public synchronized void setLogined(UserInfoInterface pUser) throws Exception
	{
		// A null user is logged and ignored rather than thrown.
		if (pUser == null)
		{
			log.error(AppframeLocaleFactory
					.getResource("com.ai.frame.loginmgr.AbstractUserManagerImpl.set_login_error"));
			return;
		}
		// Each call assigns a new serial ID, so logging the same user in twice leaves two entries
		// in the map.
		String serialID = getSerialID(); // 获得唯一序列号
		pUser.setSerialID(serialID);
		// 把用户信息放入缓存
		m_loginUserHashMap.put(serialID, pUser);
		if(EnvConfig.getSessionCopyFlag())
		{
			try
			{
				// The Redis copy is written with a lifetime of 60*60*24, that is 86400 units; a
				// failure is swallowed and the local login still stands.
				RedisClient.write(redis_group_name, serialID, pUser, 60*60*24);
				log.info("Set user into redis successfully!");
			}
			catch (Exception e)
			{
				if (log.isDebugEnabled())
				{
					log.error("Could not put user info to Redis.serialID:"+serialID+";UserId="+pUser.getID());
				}
			}
		}
		// 给用户设置登录时间
		Calendar cal = Calendar.getInstance();
		// The login time is set after the user has been stored, on the same object held in the
		// local map.
		long timeLong = cal.getTime().getTime();
		Timestamp timeStamp = new Timestamp(timeLong);
		pUser.setLoginTime(timeStamp);
	}

	/**
	 * 判断某个员工是否已经登录系统
	 * 
	 * @param pStaffCode
	 *            员工号
	 * @return
	 */
	public synchronized boolean isLoginedUser(String pStaffCode)
	{
		boolean reVal = false;

		if (!m_loginUserHashMap.isEmpty())
		{
			for (Iterator iter = m_loginUserHashMap.values().iterator(); iter.hasNext();)
			{
				UserInfoInterface item = (UserInfoInterface) iter.next();

				// Matches on staff code with exact, case-sensitive equality; any one session with
				// that code makes the result true.
				if (item.getCode().equals(pStaffCode))
				{
					reVal = true;
					break;
				}

			}
		}
		return reVal;
	}

	public UserInfoInterface getGuestUser() throws Exception
	{
		// Like the other unimplemented methods below, always throws an exception with a localized
		// "method not implemented" message naming the method.
		String msg = AppframeLocaleFactory.getResource("com.ai.frame.method_not_impl",
				new String[] { "getGuestUser()" });
		throw new Exception(msg);
	}

	public void login(UserInfoInterface pUser) throws Exception
	{
		String msg = AppframeLocaleFactory.getResource("com.ai.frame.method_not_impl",
				new String[] { "login(UserInfoInterface pUser)" });
		throw new Exception(msg);
	}

	public void changePassword(String pUserCode, String pOldPass, String pNewPass) throws Exception
	{
		String msg;
		msg = AppframeLocaleFactory.getResource("com.ai.frame.method_not_impl", new String[] { "changePassword(String pUserCode, String pOldPass, String pNewPass)" });
		throw new Exception(msg);
	}
	
	public UserInfoInterface loginIn(String pUserCode, String pPassWord, long domainId,
			int curLoginNum, HttpServletRequest req) throws Exception
	{
		String msg;
		msg = AppframeLocaleFactory.getResource("com.ai.frame.method_not_impl", 
				new String[] { "loginIn(String pUserCode, String pPassWord,long domainId,int curLoginNum,HttpServletRequest req)" });
		throw new Exception(msg);
	}

	/**
	 * 获得用户上系统都菜单TREE，NODELIST
	 */
	public List getUserMenuNodeList(String pStaffCode, String pFuncType, long domainId)
			throws Exception
	{
		// getUserMenuXml(String, String, long) calls this, so menu XML fails unless a subclass
		// supplies the node list.
		String msg;
		msg = AppframeLocaleFactory.getResource("com.ai.frame.method_not_impl", 
				new String[] { "getUserMenuNodeList(String pStaffCode,String pFuncType,long domainId)" });
		throw new Exception(msg);
	}
	
	public UserInfoInterface loginInNoCertify(String pUserCode, String pPassWord, long domainId,
			int curLoginNum, HttpServletRequest req) throws Exception
	{
		String msg;
		msg = AppframeLocaleFactory.getResource("com.ai.frame.method_not_impl", 
				new String[] { "loginInNoCertify(String pUserCode, String pPassWord,long domainId,int curLoginNum,HttpServletRequest req)" });
		throw new Exception(msg);
	}
}
