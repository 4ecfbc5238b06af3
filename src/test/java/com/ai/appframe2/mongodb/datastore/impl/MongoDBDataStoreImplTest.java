/*
 * Starts an in-memory Mongo server on a free port, writes an appframe.xml whose primary pool
 * points at it, and runs Checks in a fresh class loader that sees that file first. Checks inserts
 * ten staff documents and retrieves the mongodb.MongoStaff BO with a named-parameter condition,
 * with a column list and row range, with a full SQL statement, with LIKE patterns, and with an OR
 * that has to be refused.
 */
package com.ai.appframe2.mongodb.datastore.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ai.appframe2.common.DataContainerInterface;
import com.ai.appframe2.common.ObjectType;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.mongodb.connection.MongoDBConnection;
import com.ai.appframe2.mongodb.datasource.impl.MongoDBDataSourceImpl;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.WriteConcern;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * MS5: a pool of appframe.xml pointing at mongo-java-server; a BO retrieve translated to a Mongo find.
 * The checks run in a class loader of their own that reads the appframe.xml written here first.
 */
public class MongoDBDataStoreImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void retrievesBOThroughConfiguredPool() throws Exception {
		MongoServer server = new MongoServer(new MemoryBackend());
		// Port 0 lets the server pick a free port, which is then written into clusterList.
		server.bind("127.0.0.1", 0);
		try {
			FileWriter out = new FileWriter(new File(tmp.getRoot(), "appframe.xml"));
			out.write("<appframe><defaults><datasource><pool name=\"mongo\" primary=\"true\">"
					+ "<property name=\"clusterList\" value=\"127.0.0.1:" + server.getLocalAddress().getPort() + "\"/>"
					+ "<property name=\"dbname\" value=\"test\"/><property name=\"connperdb\" value=\"4\"/>"
					+ "</pool></datasource></defaults></appframe>");
			out.close();
			String[] paths = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))
					.split(File.pathSeparator);
			// The temporary folder comes first so its appframe.xml is found ahead of any on the
			// test classpath.
			URL[] urls = new URL[paths.length + 1];
			urls[0] = tmp.getRoot().toURI().toURL();
			for (int i = 0; i < paths.length; i++) {
				urls[i + 1] = new File(paths[i]).toURI().toURL();
			}
			ClassLoader old = Thread.currentThread().getContextClassLoader();
			// With the system loader's parent as parent, framework and test classes are loaded
			// again by this loader with their own static state, not shared with copies already
			// initialised.
			ClassLoader loader = new URLClassLoader(urls, ClassLoader.getSystemClassLoader().getParent());
			// Lookups through the context loader see the new appframe.xml; the old loader is
			// restored in finally for later tests.
			Thread.currentThread().setContextClassLoader(loader);
			// Checks is loaded by name through the new loader; the cast to Runnable works because
			// Runnable comes from the bootstrap loader shared by both.
			try {
				((Runnable) loader.loadClass(Checks.class.getName()).newInstance()).run();
			} finally {
				Thread.currentThread().setContextClassLoader(old);
			}
		} finally {
			server.shutdownNow();
		}
	}

	public static class Checks implements Runnable {
		/**
		 * run cannot throw checked exceptions, so a failure is wrapped in a RuntimeException,
		 * which still fails the test.
		 */
		public void run() {
			try {
				check();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		/**
		 * One staff document whose field names are the BO's column names; the id is stored as a
		 * long and the age as an int.
		 */
		private static DBObject staff(long id, String name, int age, String state, String grade) {
			return new BasicDBObject("STAFF_ID", id).append("NAME", name).append("AGE", age).append("STATE", state)
					.append("GRADE", grade);
		}

		private void check() throws Exception {
			MongoDBDataSourceImpl ds = new MongoDBDataSourceImpl();
			Connection conn = ds.getConnectionFromDataSource(ds.getPrimaryDataSource());
			// The documents go into MONGO_STAFF with an acknowledged write, so they are stored
			// before the first query.
			List docs = new ArrayList();
			docs.add(staff(1, "Ann", 30, "U", "A"));
			docs.add(staff(2, "Abe", 19, "U", "A"));
			docs.add(staff(3, "Amy", 45, "E", "A"));
			docs.add(staff(4, "Ada", 50, "U", "B"));
			docs.add(staff(5, "Ava", 20, "U", "B"));
			docs.add(staff(6, "Zoe Ann", 40, "U", "A"));
			docs.add(staff(7, "Abby", 35, "U", "C"));
			docs.add(staff(8, "Alf", 33, "U", "A"));
			docs.add(staff(9, "Axel", 25, "U", "A"));
			docs.add(staff(10, "A.J.", 10, "E", "D"));
			((MongoDBConnection) conn).getMongoDatabase().getCollection("MONGO_STAFF").insert(docs, WriteConcern.ACKNOWLEDGED);

			ObjectType type = SessionManager.getObjectTypeFactory().getInstance("mongodb.MongoStaff");
			HashMap params = new HashMap();
			params.put("state", "U");
			params.put("skip", new Long(8));
			params.put("maxId", new Long(9));
			params.put("g1", "A");
			params.put("g2", "B");
			params.put("pat", "A%");
			params.put("lo", new Integer(20));
			params.put("hi", new Integer(50));
			// Worked filter: STATE U drops Amy and A.J., <> 8 drops Alf, < 9 drops Axel, GRADE A
			// or B drops Abby, LIKE A% drops Zoe Ann, and BETWEEN drops Abe (19) but keeps Ava
			// (20) and Ada (50), so both bounds count; AGE DESC then orders Ada 50, Ann 30, Ava
			// 20.
			String condition = "STATE = :state AND STAFF_ID <> :skip AND STAFF_ID < :maxId AND GRADE IN (:g1 , :g2 )"
					+ " AND NAME LIKE :pat AND AGE BETWEEN :lo AND :hi ORDER BY AGE DESC";
			MongoDBDataStoreImpl store = new MongoDBDataStoreImpl();
			DataContainerInterface[] rows = store.retrieve(conn, null, type, null, condition, params, -1, -1, false, false, null);
			assertEquals(3, rows.length);
			assertEquals("Ada", rows[0].get("NAME"));
			assertEquals(new Long(1), rows[1].get("STAFF_ID"));
			assertEquals(new Integer(20), rows[2].get("AGE"));
			// Positions 2 through 2, counted from 1, of the same ordered result leave only Ann,
			// with just NAME asked for.
			rows = store.retrieve(conn, null, type, new String[] { "NAME" }, condition, params, 2, 2, false, false, null);
			assertEquals(1, rows.length);
			assertEquals("Ann", rows[0].get("NAME"));
			// by SQL: the literal compared as the BO's number; two conditions on one column both hold
			rows = store.retrieve(conn, null, type, "SELECT * FROM MONGO_STAFF WHERE AGE > 30 AND GRADE <> 'B'"
					+ " AND GRADE NOT IN ('C' , 'D' ) AND NAME <> 'Amy' AND NAME NOT LIKE 'Z%'", null);
			// AGE > 30 keeps Amy, Ada, Zoe Ann, Abby and Alf (Ann's 30 is not greater); GRADE <> B
			// drops Ada, NOT IN drops Abby, NAME <> drops Amy and NOT LIKE drops Zoe Ann, leaving
			// Alf.
			assertEquals(1, rows.length);
			assertEquals("Alf", rows[0].get("NAME"));
			// LIKE: _ is one character, % any, the rest is literal
			String[] likes = { "A_e", "A.%" };
			String[] found = { "Abe", "A.J." };
			for (int i = 0; i < likes.length; i++) {
				params.put("pat", likes[i]);
				rows = store.retrieve(conn, null, type, null, "NAME LIKE :pat", params, -1, -1, false, false, null);
				assertEquals(likes[i], 1, rows.length);
				assertEquals(found[i], rows[0].get("NAME"));
			}

			try {
				// retrieve has to throw for a condition joined by OR; fail() is reached only if it
				// returns.
				store.retrieve(conn, null, type, null, "STATE = :state OR AGE > 40", params, -1, -1, false, false, null);
				fail("OR translated");
			} catch (Exception expected) {
				assertTrue(expected.getMessage(), expected.getMessage().indexOf("or is unsupported") >= 0);
			}
			conn.close();
		}
	}
}
