/*
 * Logs users in and lists menus from the properties read once in the constructor: loginIn splits a
 * user entry into columns and copies them into a User, and getUserMenuNodeList wraps each menu key
 * in a Menu that parses its columns lazily.
 */
package com.ai.frame.loginmgr;

import com.ai.appframe2.privilege.LoginException;
import com.ai.appframe2.privilege.UserInfoInterface;
import com.ai.appframe2.util.ResourceUtil;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * 用户和菜单存放在类路径文件 users.properties 中的 UserManager(示例应用和测试所用):
 * user.&lt;工号&gt;=密码,编号,姓名,组织编号,域编号; menu.&lt;编号&gt;=上级编号,顺序,标题,地址,图标,参数(k=v;k=v)。
 * 每个用户都得到全部菜单
 */
public class PropertiesUserManagerImpl extends AbstractUserManagerImpl {
	private final PropertiesConfiguration store;

	public PropertiesUserManagerImpl() throws Exception {
		store = ResourceUtil.loadPropertiesConfigurationFromClassPath("users.properties");
	}

	public UserInfoInterface getBlankUserInfo() throws Exception {
		return new User();
	}

	public UserInfoInterface loginIn(String pUserCode, String pPassWord, long domainId, int curLoginNum,
			HttpServletRequest req) throws Exception {
		// Limit -1 keeps trailing empty fields, so five fields with an empty fourth still give
		// five columns; a missing entry falls back to the default and splits into one column.
		String[] cols = store.getString("user." + pUserCode, "").split(",", -1);
		// The length test runs first, so cols[4] is only read when it exists; wrong password,
		// wrong domain or too few columns all give the same login_failed message, while a
		// non-numeric domain column throws NumberFormatException.
		if (cols.length < 5 || !cols[0].equals(pPassWord) || Long.parseLong(cols[4]) != domainId) {
			throw new LoginException(AppframeLocaleFactory.getResource(
					"com.ai.frame.loginmgr.PropertiesUserManagerImpl.login_failed", new String[] { pUserCode }));
		}
		User user = new User();
		user.set("ID", cols[1]);
		user.set("CODE", pUserCode);
		user.set("NAME", cols[2]);
		user.set("ORG_ID", cols[3]);
		user.set("DOMAIN_ID", cols[4]);
		user.setSessionID(req.getSession().getId());
		return user;
	}

	/**
	 * The parameters are not used, so every user, function type and domain gets the same full
	 * list.
	 */
	public List getUserMenuNodeList(String pStaffCode, String pFuncType, long domainId) throws Exception {
		List list = new ArrayList();
		for (Iterator it = store.getKeys("menu"); it.hasNext();) {
			String key = (String) it.next();
			// substring(5) strips the five characters of "menu.", so key menu.12 gives id 12.
			list.add(new Menu(Long.parseLong(key.substring(5)), store.getString(key).split(",", -1)));
		}
		return list;
	}

	/** 登录用户: 属性 ID, CODE, NAME, ORG_ID, DOMAIN_ID 及其他扩展属性 */
	public static class User implements UserInfoInterface {
		private final Map attrs = new HashMap();
		private String sessionID;
		private String serialID;
		private Timestamp loginTime;

		public Object get(String key) {
			return attrs.get(key);
		}

		public void set(String key, Object value) {
			attrs.put(key, value);
		}

		/**
		 * A missing attribute reads as 0; otherwise the value's toString is parsed, which handles
		 * the strings loginIn stores, and a non-numeric value throws NumberFormatException.
		 */
		private long getLong(String key) {
			Object value = attrs.get(key);
			return value == null ? 0 : Long.parseLong(value.toString());
		}

		public long getID() {
			return getLong("ID");
		}

		public String getCode() {
			return (String) attrs.get("CODE");
		}

		public String getName() {
			return (String) attrs.get("NAME");
		}

		public long getOrgId() {
			return getLong("ORG_ID");
		}

		public String getOrgName() {
			return (String) attrs.get("ORG_NAME");
		}

		public long getDomainId() {
			return getLong("DOMAIN_ID");
		}

		public String getSessionID() {
			return sessionID;
		}

		public void setSessionID(String sessionID) {
			this.sessionID = sessionID;
		}

		public String getSerialID() {
			return serialID;
		}

		public void setSerialID(String serialID) {
			this.serialID = serialID;
		}

		public void setLoginTime(Timestamp loginTime) {
			this.loginTime = loginTime;
		}
	}

	/**
	 * Columns are parsed in each getter, not at construction, so a bad number or a line with fewer
	 * than six fields fails only when the getter reading that column runs.
	 */
	static class Menu implements MenuNodeInterface {
		private final long id;
		private final String[] cols;

		Menu(long id, String[] cols) {
			this.id = id;
			this.cols = cols;
		}

		public long getId() {
			return id;
		}

		public long getParentId() {
			return Long.parseLong(cols[0]);
		}

		public long getOrderSeq() {
			return Long.parseLong(cols[1]);
		}

		public String getCaption() {
			return cols[2];
		}

		public String getUrl() {
			return cols[3];
		}

		public String getImg() {
			return cols[4];
		}

		public String getArgs() {
			return cols[5];
		}

		public String getAuthentication() {
			return "";
		}
	}
}
