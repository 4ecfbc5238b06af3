/*
 * Runs the logger, SQL-monitor, service-log and method-listener checks inside a fresh
 * URLClassLoader, so the framework's singletons load again there and read the test configuration.
 * The test method builds the loader, swaps the thread's context loader and a server-name system
 * property, runs Checks reflectively and restores both in a finally block.
 */
package com.ai.appframe2.complex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.complex.brief.util.MethodExeListener;
import com.ai.appframe2.complex.logger.config.LoggerConfig;
import com.ai.appframe2.complex.mbean.standard.sql.CustomSQLMonitorHolder;
import com.ai.appframe2.complex.mbean.standard.sql.ICustomSQLMonitor;
import com.ai.appframe2.complex.mbean.standard.sv.log.AppframeSrvLogImpl;
import com.ai.appframe2.service.test.impl.WarmSVImpl;
import com.ai.appframe2.service.test.interfaces.IEchoSV;
import com.ai.frame.loginmgr.PropertiesUserManagerImpl;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

/**
 * SV8: LoggerConfig, CustomSQLMonitorHolder, AppframeSrvLogImpl and MethodExeListener over AIConfig.xml and
 * appframe.xml. The checks run in a class loader of their own that sees service/aiconfig/AIConfig.xml first.
 */
public class ComplexHelpersTest {

	@Test
	public void helpers() throws Exception {
		// Surefire puts the test class path in its own property, and java.class.path is the
		// fallback outside it.
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		String[] paths = cp.split(File.pathSeparator);
		URL[] urls = new URL[paths.length + 1];
		// Slot zero goes to the aiconfig resource directory so that lookups search it before every
		// class path entry.
		urls[0] = getClass().getResource("/service/aiconfig/");
		for (int i = 0; i < paths.length; i++) {
			urls[i + 1] = new File(paths[i]).toURI().toURL();
		}
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		// The parent is the system loader's parent, so application classes are not delegated
		// upward and each one loads again here with its own static state.
		ClassLoader loader = new URLClassLoader(urls, ClassLoader.getSystemClassLoader().getParent());
		Thread.currentThread().setContextClassLoader(loader);
		System.setProperty("appframe.server.name", "svtest-1");
		try {
			((Runnable) loader.loadClass(Checks.class.getName()).newInstance()).run();
		} finally {
			Thread.currentThread().setContextClassLoader(old);
			System.clearProperty("appframe.server.name");
		}
	}

	/**
	 * Records each cost call as sql|useTime|ds in a static list; the copy loaded by the isolated
	 * loader is the one Checks reads.
	 */
	public static class Monitor implements ICustomSQLMonitor {
		static final List COSTS = new ArrayList();

		public void cost(String sql, int type, long useTime, String ds) {
			COSTS.add(sql + "|" + useTime + "|" + ds);
		}
	}

	/**
	 * Loaded by name through the isolated loader and cast only to Runnable, so every class it
	 * references resolves in that loader.
	 */
	public static class Checks implements Runnable {
		public void run() {
			LoggerConfig cfg = LoggerConfig.getInstance();
			assertTrue(cfg.isLoggerEnabled("SvTestLogger"));
			assertEquals(1, cfg.getLogWriteType("SvTestLogger"));
			assertEquals(0.5f, cfg.getSampleRatio("SvTestLogger").floatValue(), 0f);
			// A logger missing from the configuration is expected to report write type 2 and to be
			// disabled.
			assertEquals(2, cfg.getLogWriteType("NoSuchLogger"));
			assertFalse(cfg.isLoggerEnabled("NoSuchLogger"));

			CustomSQLMonitorHolder holder = CustomSQLMonitorHolder.getInstance();
			assertTrue(holder.isCustomEnable());
			holder.cost("select 1", 1, 5, "base");
			assertEquals("select 1|5|base", Monitor.COSTS.get(0));

			final List lines = new ArrayList();
			// Collects each message published to the service log's logger, so the lines can be
			// matched after the two calls.
			Handler h = new Handler() {
				public void publish(LogRecord r) {
					lines.add(r.getMessage());
				}

				public void flush() {
				}

				public void close() {
				}
			};
			Logger logger = Logger.getLogger(AppframeSrvLogImpl.class.getName());
			logger.addHandler(h);
			try {
				new AppframeSrvLogImpl().logSrvInfo("a.B", "m", null, null, 0L, true, 12, 3);
				// a user without a log id keeps the log id column
				PropertiesUserManagerImpl.User user = new PropertiesUserManagerImpl.User();
				user.set("CODE", "u1");
				SessionManager.setUser(user);
				new AppframeSrvLogImpl().logSrvInfo("a.B", "m", null, null, 0L, true, 12, 3);
			} finally {
				// The user is cleared in finally so the session does not carry u1 into later code
				// on this thread.
				SessionManager.setUser(null);
				logger.removeHandler(h);
			}
			// The last two messages come from the two calls: the first has an empty user column
			// between the two bars, and the second carries u1.
			String line = (String) lines.get(lines.size() - 2);
			assertTrue(line, line.matches("0\\|\\d{14}\\|a\\.B\\|m\\|1\\|\\|12"));
			line = (String) lines.get(lines.size() - 1);
			assertTrue(line, line.matches("0\\|\\d{14}\\|a\\.B\\|m\\|1\\|u1\\|12"));

			// The id and the interface name map both ways, and an implementation class is traced
			// back to its interface.
			assertEquals("EchoService", MethodExeListener.getIdFromInterface(IEchoSV.class.getName()));
			assertEquals(IEchoSV.class.getName(), MethodExeListener.getInterfaceFromId("EchoService"));
			assertEquals("com.ai.appframe2.service.test.interfaces.IWarmSV",
					MethodExeListener.getInterfaceFromImpl(WarmSVImpl.class));
			assertTrue(MethodExeListener.ifSrvObject(new WarmSVImpl()));
		}
	}
}
