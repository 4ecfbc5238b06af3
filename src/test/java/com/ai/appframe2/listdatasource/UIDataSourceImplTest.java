/*
 * Creates a STATIC select data source in a temporary root, fills value, text, option and parameter
 * entries, saves it to sysbo/Made.ds, then clears the cache and checks that reloading gives a new
 * object with the same settings; in between it checks that save reports failure while a directory
 * sits where the file goes.
 */
package com.ai.appframe2.listdatasource;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ai.appframe2.util.ResourceLoader;

/** DS4: a .ds made with addUIDataSrc, filled and saved, reloads the same. */
public class UIDataSourceImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void resetRoot() {
		ResourceLoader.setRootDir(null);
	}

	@Test
	public void createsFillsAndReloads() throws Exception {
		ResourceLoader.setRootDir(tmp.getRoot());
		UIDataSourceFactory factory = UIDataSourceFactory.getInstance();
		factory.addUIDataSrc("sysbo.Made");
		UIDataSourceInterface ds = factory.getUIDataSrc("sysbo.Made");
		ds.setDisplayType("Select");
		ds.setDataSetType("STATIC");
		ds.setValueAttr("ID");
		ds.addTextAttr("NAME");
		ds.addOptList();
		ds.setOptListValue(0, "1");
		ds.setOptListText(0, "One");
		ds.addPara();
		ds.setParaName(0, "p");
		ds.setParaDataType(0, "String");
		assertTrue(ds.save());
		File file = new File(tmp.getRoot(), "sysbo/Made.ds");
		// Replacing the saved file with a directory of the same name makes the next save return
		// false instead of throwing.
		assertTrue(file.delete() && file.mkdir());
		assertFalse(ds.save());
		assertTrue(file.delete());
		assertTrue(ds.save());
		// Clearing the cache makes the next getUIDataSrc build a new object from the file, which
		// assertNotSame confirms.
		factory.removeCacheList();

		UIDataSourceInterface again = factory.getUIDataSrc("sysbo.Made");
		assertNotSame(ds, again);
		assertEquals("Made", again.getName());
		assertEquals("STATIC", again.getDataSetType());
		assertEquals("NAME", again.getTextAttr(0));
		assertEquals("One", again.getOptListText("1"));
		assertEquals("String", again.getParaDataType(0));
	}
}
