/*
 * Runs queue schedules over a shared set of pending integer task ids and a table of queue numbers.
 * TestTask hands out ids whose remainder matches the queue numbers a schedule owns and records
 * which worker thread ran each, so the tests can check ownership, counts and shutdown. One test
 * covers takeover of a dead server's queues, totals and the split between two servers; the other
 * loads the queue as a module, drives its MBean and writes a new queue back to a config file.
 */
package com.ai.appframe2.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.appframe2.common.ServiceManager;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.jmx.MBeanManager;
import com.ai.appframe2.module.ModuleFactory;
import com.ai.appframe2.monitor.stat.StatItem;
import com.ai.appframe2.util.XmlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.dom4j.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QueueScheduleTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** the application's task: ids whose remainder by the queue count is one of the server's queue numbers */
	public static class TestTask implements QueueTask {
		/**
		 * Ids waiting to be fetched, in ascending order; guarded by synchronizing on the set
		 * because fetches and the test's add run on different threads.
		 */
		static TreeSet pending = new TreeSet();
		/**
		 * Executed id mapped to the name of the thread that ran it.
		 */
		static Map executed = Collections.synchronizedMap(new HashMap());

		static void add(int from, int to) {
			synchronized (pending) {
				for (int i = from; i <= to; i++)
					pending.add(new Integer(i));
			}
		}

		/**
		 * Takes, in ascending order, at most fetchNum ids whose remainder by taskQueueNum, as a
		 * string, is in queueIds, removing each from pending so no id is handed out twice; with 4
		 * queues and ids "0" and "2", pending 21 to 28 yields 22, 24, 26 and 28.
		 */
		public List queryTaskList(int taskQueueNum, List queueIds, int fetchNum) {
			List result = new ArrayList();
			synchronized (pending) {
				for (Iterator it = pending.iterator(); it.hasNext() && result.size() < fetchNum;) {
					Integer id = (Integer) it.next();
					if (queueIds.contains(String.valueOf(id.intValue() % taskQueueNum))) {
						result.add(id);
						it.remove();
					}
				}
			}
			return result;
		}

		/**
		 * The id is recorded before any exception, so failures still count as executed. For ids 1
		 * to 20, 7 and 14 throw and 5, 10, 15 and 20 return false: 6 failures, 14 successes.
		 */
		public boolean execute(Object taskId) throws Exception {
			int id = ((Integer) taskId).intValue();
			executed.put(taskId, Thread.currentThread().getName());
			if (id % 7 == 0)
				throw new Exception("task " + id);
			return id % 5 != 0;
		}
	}

	private static void sql(String sql) throws Exception {
		// One connection per statement from the queue data source, closed even when the update
		// fails.
		Connection conn = ServiceManager.getSession().getConnection("queue");
		try {
			conn.createStatement().executeUpdate(sql);
		} finally {
			conn.close();
		}
	}

	/**
	 * Clears earlier rows for the task type, then adds queue numbers 0 to queueNum - 1; server
	 * goes into the SQL as is, so callers pass a quoted id such as 'dead' or NULL.
	 */
	private static void seed(String taskType, int queueNum, String server) throws Exception {
		sql("DELETE FROM QUEUE_SCHEDULE_SERVER WHERE TASK_TYPE = '" + taskType + "'");
		sql("DELETE FROM QUEUE_SCHEDULE_LIST WHERE TASK_TYPE = '" + taskType + "'");
		for (int i = 0; i < queueNum; i++)
			sql("INSERT INTO QUEUE_SCHEDULE_LIST VALUES('" + i + "', '" + taskType + "', " + server + ", NULL)");
	}

	/**
	 * Polls up to 200 times at 100 ms, about 20 seconds, then requires exactly num executed ids.
	 */
	private static void waitExecuted(int num) throws Exception {
		for (int i = 0; i < 200 && TestTask.executed.size() < num; i++)
			Thread.sleep(100);
		assertEquals(num, TestTask.executed.size());
	}

	/**
	 * Worker threads are named starting with QS[ and the server id, which the ownership check and
	 * the shutdown wait rely on.
	 */
	private static boolean threadsAlive(String serverId) {
		for (Iterator it = Thread.getAllStackTraces().keySet().iterator(); it.hasNext();) {
			if (((Thread) it.next()).getName().startsWith("QS[" + serverId))
				return true;
		}
		return false;
	}

	/** MS1: two schedules share the queue numbers, take over a dead server's numbers, count and stop */
	@Test
	public void twoSchedules() throws Exception {
		seed("MS1", 4, "'dead'");
		// The owning server's row carries timestamps minutes in the past; the new schedule ends up
		// owning all four numbers.
		sql("INSERT INTO QUEUE_SCHEDULE_SERVER VALUES('dead', '127.0.0.1', 'MS1', 1, CURRENT TIMESTAMP - 10 MINUTE, CURRENT TIMESTAMP - 5 MINUTE)");
		TestTask.executed.clear();
		TestTask.add(1, 20);
		QueueSchedule a = new QueueSchedule("MS1", new TestTask(), "queue", null, null, 1, 2, 20, 1);
		QueueSchedule b = null;
		try {
			waitExecuted(20);
			assertEquals("0,1,2,3", a.m_manager.getCurrentScheduleQueueNames());
			a.statManager.statRun();
			StatItem.StatData total = a.getTotalStatItem().getTotal();
			// a worker counts its task just after running it: roll up again until the last one is counted
			for (int i = 0; i < 50 && total.getSucessNum() + total.getFailNum() < 20; i++) {
				Thread.sleep(100);
				a.statManager.statRun();
				total = a.getTotalStatItem().getTotal();
			}
			assertEquals(20, total.getFetNum());
			assertEquals(14, total.getSucessNum());
			assertEquals(6, total.getFailNum());

			b = new QueueSchedule("MS1", new TestTask(), "queue", null, null, 1, 2, 20, 1);
			// b's worker loads its queue numbers once (none yet) on start: let it, so that it doesn't overwrite the reload below
			for (int i = 0; i < 50 && "TASKID:".equals(b.m_manager.getCurrentScheduleQueueNames()); i++)
				Thread.sleep(100);
			// After both reload, a holds the even numbers and b the odd ones.
			a.m_manager.reloadScheduleQueue();
			b.m_manager.reloadScheduleQueue();
			assertEquals("0,2", a.m_manager.getCurrentScheduleQueueNames());
			assertEquals("1,3", b.m_manager.getCurrentScheduleQueueNames());
			TestTask.add(21, 28);
			waitExecuted(28);
			// Even ids fall into a's 0 and 2 and odd ids into b's 1 and 3, e.g. 22 % 4 = 2 goes to
			// a and 23 % 4 = 3 to b.
			for (int i = 21; i <= 28; i++) {
				QueueSchedule owner = i % 2 == 0 ? a : b;
				assertTrue(TestTask.executed.get(new Integer(i)).toString().startsWith("QS[" + owner.getScheduleServerId() + "]"));
			}
		} finally {
			a.stopSchedule();
			if (b != null)
				b.stopSchedule();
		}
		// Waits up to 5 seconds for every worker of both servers to end after stopSchedule.
		for (int i = 0; i < 50 && (threadsAlive(a.getScheduleServerId()) || threadsAlive(b.getScheduleServerId())); i++)
			Thread.sleep(100);
		assertTrue(!threadsAlive(a.getScheduleServerId()) && !threadsAlive(b.getScheduleServerId()));
	}

	/** MS1: the queue as a module, its MBean, a new queue and the configuration written back */
	@Test
	public void module() throws Exception {
		seed("MS1M", 2, "NULL");
		TestTask.executed.clear();
		TestTask.add(101, 110);
		// The module's queue has to run ids 101 to 110 for waitExecuted to pass.
		ModuleFactory.loadModule("queue/queue-module.xml");
		try {
			waitExecuted(10);
			MBeanServer server = MBeanManager.getMBeanServer();
			ObjectName name = new ObjectName(QueueModuleInitial.name);
			assertEquals("queue", server.getAttribute(name, "datasource"));
			// The returned message ends with a space and the bean name of the new MS1N queue,
			// looked up below among all queues.
			String created = (String) server.invoke(name, "createNewQueue", new Object[] { "MS1N", "" },
					new String[] { "java.lang.String", "java.lang.String" });
			IQueue[] queues = QueueModuleInitial.getQueues();
			String createdName = null;
			for (int i = 0; i < queues.length; i++) {
				if (queues[i].getTaskTypeName().equals("MS1N"))
					createdName = queues[i].getBeanName();
			}
			assertTrue(created, created.endsWith(" " + createdName));
		} finally {
			IQueue[] queues = QueueModuleInitial.getQueues();
			for (int i = 0; i < queues.length; i++)
				queues[i].stopSchedule();
			// a stopping worker may still fetch from the shared task list: let it end before the next test
			for (int i = 0; i < 50 && threadsAlive("MS1M-"); i++)
				Thread.sleep(100);
			// leave the module list as the other tests expect it
			SessionManager.getCacheManager().getMap("com.ai.appframe2.modulelsit").remove("queue/queue-module.xml");
		}

		// A minimal config file naming only the data source; the new queue is added and saved back
		// into it.
		File file = tmp.newFile("queue.xml");
		FileWriter writer = new FileWriter(file);
		writer.write("<queues><datasource>queue</datasource></queues>");
		writer.close();
		QueueModuleInitial initial = new QueueModuleInitial();
		initial.setConfigFile(file.getPath());
		initial.initial();
		initial.createNewQueue("MS1S", "c1");
		// save2ConfigFile reports the path it wrote, and the reparsed file holds the data source
		// and a queue element with the given task type and center id.
		assertTrue(initial.save2ConfigFile().indexOf(file.getPath()) >= 0);
		Element root = XmlUtil.parseXml(new FileInputStream(file));
		assertEquals("queue", root.elementText("datasource"));
		assertEquals("MS1S", root.element("queue").attributeValue("taskType"));
		assertEquals("c1", root.element("queue").attributeValue("centerId"));
	}
}
