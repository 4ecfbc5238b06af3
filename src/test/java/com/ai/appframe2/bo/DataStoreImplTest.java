/*
 * Exercises the data store against the TEST_STAFF table through the session's connections. It
 * covers saving new, changed and deleted rows together, rolling the whole save back on a failure,
 * and refusing changes on a BO without a key. It also covers retrieving by condition with
 * parameters and a row range, and keeping a transaction's work after its connection is closed. The
 * table is reloaded before and after every test, and the helpers all and save give each test a
 * fresh read and a single-transaction write.
 */
package com.ai.appframe2.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ai.appframe2.common.DataContainerInterface;
import com.ai.appframe2.common.ObjectType;
import com.ai.appframe2.common.ServiceManager;
import com.ai.appframe2.common.SessionManager;

import java.sql.Connection;
import java.util.HashMap;

import org.dom4j.DocumentHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DataStoreImplTest {

	/**
	 * Object type of bo.TestStaff, looked up again on every reload.
	 */
	private ObjectType type;

	/** after each test too: the web tag tests (WebTagServer) read the same rows */
	@Before
	@After
	public void createTable() throws Exception {
		Connection conn = ServiceManager.getSession().getConnection();
		conn.createStatement().execute("RUNSCRIPT FROM 'classpath:bo/TestStaff.sql'");
		conn.close();
		type = SessionManager.getObjectTypeFactory().getInstance("bo.TestStaff");
	}

	private DataContainerInterface[] all() throws Exception {
		Connection conn = ServiceManager.getSession().getConnection();
		try {
			// With no row range, the assertions expect every row in STAFF_ID order, four right
			// after a reload.
			return ServiceManager.getDataStore().retrieve(conn, null, type, null, "1 = 1 ORDER BY STAFF_ID", null, -1, -1,
					false, false, null);
		} finally {
			conn.close();
		}
	}

	/** the calls DefaultAction.save makes: new keys from the id generator, insert, update, delete in one transaction */
	private void save(DataContainerInterface[] dcs) throws Exception {
		// The transaction starts before the connection is taken, so the save runs inside it.
		ServiceManager.getSession().startTransaction();
		Connection conn = ServiceManager.getSession().getConnection();
		try {
			String[] keys = dcs[0].getKeyPropertyNames();
			for (int k = 0; k < dcs.length; k++) {
				// Only new rows without the first key property get an id; the added row below
				// receives 100.
				if (dcs[k].isNew() && !dcs[k].hasProperty(keys[0])) {
					dcs[k].set(keys[0], ServiceManager.getIdGenerator().getNewId(dcs[k].getObjectType()));
				}
			}
			ServiceManager.getDataStore().save(conn, dcs);
			ServiceManager.getSession().commitTransaction();
		} catch (Exception e) {
			// Rolls back before rethrowing, so a failed save leaves no partial change for the next
			// check.
			ServiceManager.getSession().rollbackTransaction();
			throw e;
		} finally {
			conn.close();
		}
	}

	@Test
	public void savesNewModifiedAndDeletedInOneTransaction() throws Exception {
		DataContainerInterface[] rows = all();
		DataContainer added = new DataContainer(type);
		added.set("STAFF_NAME", "Eve");
		added.set("AGE", new Integer(25));
		// Set with a lower-case name and read back upper-case below, so the test expects property
		// names to match regardless of case.
		rows[0].set("staff_name", "Anna");
		((DataContainer) rows[1]).delete();
		save(new DataContainerInterface[] { added, rows[0], rows[1] });

		rows = all();
		// Four rows before, one added and one deleted leaves four; with staff 2 gone, rows[1] is
		// staff 3 and the new row sorts last as 100.
		assertEquals(4, rows.length);
		assertEquals("Anna", rows[0].get("STAFF_NAME"));
		assertEquals(new Long(3), rows[1].get("STAFF_ID"));
		assertEquals(new Long(100), rows[3].get("STAFF_ID"));
		assertEquals("Eve", rows[3].get("STAFF_NAME"));

		// The duplicate carries STAFF_ID 3, so no id is generated and its insert clashes; the
		// update of rows[0] in the same save must be undone, as the last assert checks.
		DataContainer duplicate = new DataContainer(type);
		duplicate.set("STAFF_ID", new Long(3));
		rows[0].set("STAFF_NAME", "Lost");
		try {
			save(new DataContainerInterface[] { rows[0], duplicate });
			fail("duplicate key saved");
		} catch (Exception expected) {
		}
		assertEquals("Anna", all()[0].get("STAFF_NAME"));
	}

	/** a BO without a key property: a change or delete is refused, not run on every row */
	@Test
	public void refusesUpdateAndDeleteWithoutKey() throws Exception {
		// Built from inline XML on the same table, with one property and no key.
		ObjectType noKey = new ObjectTypeImpl(DocumentHelper.parseText(
				"<bo name=\"bo.NoKey\" table=\"TEST_STAFF\"><property name=\"NAME\"/></bo>").getRootElement());
		// Pass 0 tries an update and pass 1 a delete; each must fail with a message naming the BO,
		// and afterwards all four rows remain with Bob unchanged.
		for (int i = 0; i < 2; i++) {
			DataContainer row = (DataContainer) SessionManager.getRemoteDataStore().retrieve(null, noKey, null,
					"NAME = 'Ann'", null, -1, -1, false, false, null)[0];
			if (i == 0) {
				row.set("NAME", "Zed");
			} else {
				row.delete();
			}
			try {
				save(new DataContainerInterface[] { row });
				fail("saved without a key");
			} catch (Exception expected) {
				assertTrue(expected.getMessage(), expected.getMessage().contains("bo.NoKey"));
			}
		}
		assertEquals(4, all().length);
		assertEquals("Bob", all()[1].get("STAFF_NAME"));
	}

	@Test
	public void retrievesByConditionWithParametersAndRowRange() throws Exception {
		HashMap params = new HashMap();
		params.put("age", new Integer(20));
		// Asks for rows 2 to 3 among those with AGE at least 20; the test expects Cid and staff 4,
		// loaded as neither new nor modified.
		DataContainer[] rows = (DataContainer[]) SessionManager.getRemoteDataStore().retrieve(null, type,
				new String[] { "STAFF_NAME" }, "AGE >= :age ORDER BY STAFF_ID", params, 2, 3, false, false, null);
		assertEquals(2, rows.length);
		assertEquals("Cid", rows[0].get("STAFF_NAME"));
		assertEquals(new Long(4), rows[1].get("STAFF_ID"));
		assertTrue(!rows[1].isNew() && !rows[1].isModified());
	}

	/** QueueManager closes the transaction's connection before it commits: the work stays and commits */
	@Test
	public void transactionConnectionOutlivesCloseUntilCommitOrRollback() throws Exception {
		Session session = ServiceManager.getSession();
		session.startTransaction();
		// The first transaction deletes through a closed named connection and through the default
		// one, and the rollback brings both rows back; the second deletes through a closed
		// connection and commits, leaving three.
		Connection conn = session.getConnection("base");
		conn.createStatement().executeUpdate("DELETE FROM TEST_STAFF WHERE STAFF_ID = 1");
		conn.close();
		session.getConnection().createStatement().executeUpdate("DELETE FROM TEST_STAFF WHERE STAFF_ID = 2");
		session.rollbackTransaction();
		assertEquals(4, all().length);

		session.startTransaction();
		conn = session.getConnection();
		conn.createStatement().executeUpdate("DELETE FROM TEST_STAFF WHERE STAFF_ID = 1");
		conn.close();
		session.commitTransaction();
		assertEquals(3, all().length);
	}

}
