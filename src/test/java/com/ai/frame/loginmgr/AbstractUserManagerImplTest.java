/*
 * Tests the user manager returned by UserManagerFactory. It covers the login registry looked up by
 * serial id, session id and code, the login fault counter, and logout. It also covers copying
 * sessions through a redis-server process started on a free port, the menu XML for admin, and the
 * DBTreeModelMenu tree built from those menus. Configuration items are changed by writing into
 * AIConfigManager's private static ITEMS map through reflection, and the Redis test restores its
 * flag in finally.
 */
package com.ai.frame.loginmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ai.appframe2.common.AIConfigManager;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.privilege.UserInfoInterface;
import com.ai.appframe2.privilege.UserManagerFactory;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.ai.appframe2.web.tag.dbtree.AIDBTreeNodeInterface;
import com.ai.frame.desktopui.web.DBTreeModelMenu;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** WB11: logged-in users, login faults, logout, session copy to Redis, menu XML and the menu tree model */
public class AbstractUserManagerImplTest {

	static void setConfigItem(String name, String value) throws Exception {
		// Reads an item first, so the items are loaded before the entry is replaced.
		AIConfigManager.getConfigItem(name);
		Field items = AIConfigManager.class.getDeclaredField("ITEMS");
		items.setAccessible(true);
		((Map) items.get(null)).put(name, value);
	}

	private static UserInfoInterface newUser(AbstractUserManagerImpl um, String code, String sessionId) throws Exception {
		// A blank user from the manager itself, given only a code and a session id.
		UserInfoInterface user = um.getBlankUserInfo();
		user.set("CODE", code);
		user.setSessionID(sessionId);
		return user;
	}

	@Test
	public void usersFaultsAndLogout() throws Exception {
		AbstractUserManagerImpl um = (AbstractUserManagerImpl) UserManagerFactory.getUserManager();
		UserInfoInterface user = newUser(um, "u1", "S1");
		// Logging in assigns a serial id with the AppframeSerial_ prefix.
		um.setLogined(user);
		assertTrue(user.getSerialID().startsWith("AppframeSerial_"));
		assertSame(user, um.getLogedUsersBySerialID(user.getSerialID()));
		assertSame(user, um.getLogedUsersBySessionID("S1"));
		assertTrue(um.isLoginedUser("u1"));

		um.addFaultTime("u1_0");
		um.addFaultTime("u1_0");
		// A blank key is not counted, so its count stays 0.
		um.addFaultTime(" ");
		assertEquals(2, um.getFaultTime("u1_0"));
		assertEquals(0, um.getFaultTime(" "));
		um.clearFaultTime("u1_0");
		assertEquals(0, um.getFaultTime("u1_0"));

		// Logout by session id removes the user from the serial id lookup and the code check.
		um.loginOut("S1");
		assertNull(um.getLogedUsersBySerialID(user.getSerialID()));
		assertFalse(um.isLoginedUser("u1"));
	}

	@Test
	public void sessionCopyThroughRedis() throws Exception {
		ServerSocket probe = new ServerSocket(0);
		int port = probe.getLocalPort();
		probe.close();
		// Needs redis-server on the PATH; --save "" and --appendonly no keep the process from
		// writing any data to disk.
		Process redis = new ProcessBuilder("redis-server", "--port", String.valueOf(port), "--bind", "127.0.0.1",
				"--save", "", "--appendonly", "no").start();
		try {
			// Polls every 50 ms for up to 101 tries and rethrows the last connection failure.
			for (int i = 0; ; i++) {
				try {
					new Socket("127.0.0.1", port).close();
					break;
				} catch (Exception ex) {
					if (i == 100) {
						throw ex;
					}
					Thread.sleep(50);
				}
			}
			System.setProperty("exeframe.redis.address", "127.0.0.1:" + port);
			setConfigItem("SESSION_COPY_FLAG", "true");
			AbstractUserManagerImpl um = (AbstractUserManagerImpl) UserManagerFactory.getUserManager();
			UserInfoInterface user = newUser(um, "u2", "S2");
			um.setLogined(user);
			// another server: not in its local map, found through Redis
			Map local = SessionManager.getCacheManager().getMap("SYS_LOGIN_USERS");
			// Clearing the local map makes the manager act like another server that never saw this
			// login.
			local.clear();
			UserInfoInterface copy = um.getLogedUsersBySerialID(user.getSerialID());
			assertEquals("u2", copy.getCode());
			// The copy found in Redis is cached back into the local map.
			assertSame(copy, local.get(user.getSerialID()));

			// Logout by user object also removes the Redis copy, so the lookup after clearing the
			// local map finds nothing.
			um.loginOut(copy);
			local.clear();
			assertNull(um.getLogedUsersBySerialID(user.getSerialID()));
		} finally {
			setConfigItem("SESSION_COPY_FLAG", "false");
			redis.destroy();
			// waitFor lets the process end before the next test starts.
			redis.waitFor();
		}
	}

	@Test
	public void menuXml() throws Exception {
		String about = "<menu id1=\"10\" caption=\"Help\" img=\"folder.gif\" url=\"\" authentication=\"\">"
				+ "<menu id1=\"13\" caption=\"About\" img=\"info.gif\" url=\"/index.html?a=1&amp;b=2\" authentication=\"\">"
				+ "<args><p n=\"page\">about</p>\n</args>\n</menu></menu>";
		String system = "<menu id1=\"11\" caption=\"System\" img=\"folder.gif\" url=\"\" authentication=\"\">"
				+ "<menu id1=\"12\" caption=\"Server time\" img=\"clock.gif\" "
				+ "url=\"/business/com.ai.appframe2.web.DefaultAction?action=getSysDateTime\" authentication=\"\"></menu></menu>";
		// The root menu has id1 1 and empty attributes. The & in a URL is escaped as &amp;, and
		// arguments become p elements inside args.
		String xml = "<menu id1=\"1\" caption=\"\" img=\"\" url=\"\" authentication=\"\">" + system + about + "</menu>";
		assertEquals(xml, UserManagerFactory.getUserManager().getUserMenuXml("admin", "H", 0));
		// argument values as text of the XML
		PropertiesUserManagerImpl.Menu find = new PropertiesUserManagerImpl.Menu(20, "1,1,Find,,,q=a&b<c".split(",", -1));
		assertTrue(((AbstractUserManagerImpl) UserManagerFactory.getUserManager()).getUserMenuXml(Arrays.asList(find))
				.contains("<p n=\"q\">a&amp;b&lt;c</p>"));
	}

	@Test
	public void menuTreeModel() throws Exception {
		// The tree model reads the current user from SessionManager, which is cleared in finally.
		SessionManager.setUser(newUser((AbstractUserManagerImpl) UserManagerFactory.getUserManager(), "admin", "S3"));
		try {
			DBTreeModelMenu model = new DBTreeModelMenu();
			model.init(null);
			AIDBTreeNodeInterface root = model.getRootNode();
			assertEquals("1", root.getValue());
			assertEquals(AppframeLocaleFactory.getResource("com.ai.frame.logo"), root.getLabel());
			// Loads one level of children under the node.
			model.getChildren(root, 1);
			List children = root.getChildren();
			assertEquals(2, children.size());
			AIDBTreeNodeInterface system = (AIDBTreeNodeInterface) children.get(1);
			assertEquals("11", system.getValue());
			assertFalse(system.isLeaf());
			model.getChildren(system, 1);
			AIDBTreeNodeInterface time = (AIDBTreeNodeInterface) system.getChildren().get(0);
			assertEquals("Server time", time.getLabel());
			// The user object joins the menu URL and its image with $_$.
			assertEquals("/business/com.ai.appframe2.web.DefaultAction?action=getSysDateTime$_$clock.gif", time.getUserObj());
			assertTrue(time.isLeaf());
			assertEquals(1, system.getChildren().size());
		} finally {
			SessionManager.setUser(null);
		}
	}
}
