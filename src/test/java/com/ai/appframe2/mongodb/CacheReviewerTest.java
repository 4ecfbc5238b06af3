/*
 * Starts the cache reviewer and polls once a second for up to a minute until the dump file named
 * after StaffCache has content, then checks it holds the single entry of getData as one key=value
 * line.
 */
package com.ai.appframe2.mongodb;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * MS6: the reviewer dumps the monitored cache class of system/cache/cache.monitor.properties to its file (after 20 s)
 */
public class CacheReviewerTest {

	public static class StaffCache {
		public HashMap getData() {
			HashMap rtn = new HashMap();
			rtn.put("1", "Ann");
			return rtn;
		}
	}

	@Test
	public void writesMonitoredCacheToFile() throws Exception {
		File dump = new File("target/cache-review", StaffCache.class.getName());
		// Removes a dump left by an earlier run, so the poll waits for a fresh one.
		dump.delete();
		CacheReviewer.getInstance().reivew();
		String text = "";
		for (int i = 0; i < 60 && text.length() == 0; i++) {
			Thread.sleep(1000);
			text = dump.exists() ? FileUtils.readFileToString(dump, "UTF-8") : "";
		}
		assertEquals("key=1,value=Ann" + System.getProperty("line.separator", "\n"), text);
	}
}
