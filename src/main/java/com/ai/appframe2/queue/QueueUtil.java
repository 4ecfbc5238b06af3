/*
 * Helpers for queue code: choose the data source name, falling back to the default when none is
 * given, and Java versions of two DB2 date functions.
 */
package com.ai.appframe2.queue;

import com.ai.appframe2.bo.ConnectionFactory;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * 消息队列的数据源与SQL函数
 */
public class QueueUtil {

	/**
	 * @return 取连接用的数据源名称, 没有配置时为默认数据源
	 */
	public static String getTransActionConnName(String ds) throws Exception {
		// A null, empty or all-blank name falls back to the default source; anything else is
		// trimmed, so " q1 " gives "q1".
		if (ds == null || ds.trim().length() == 0)
			return ConnectionFactory.getDefaultDataSourceName();
		return ds.trim();
	}

	/**
	 * @return 数据源的显示信息
	 */
	public static String getDataSourceInfo(String ds) {
		try {
			return getTransActionConnName(ds);
		} catch (Exception ex) {
			// Any exception from the default lookup becomes the returned text, so this method does
			// not throw exceptions.
			return ex.getMessage();
		}
	}

	/**
	 * DB2的MIDNIGHT_SECONDS: 从当天零点起的秒数; H2中以CREATE ALIAS登记 (queue.sql)
	 */
	public static int midnightSeconds(Timestamp time) {
		Calendar c = Calendar.getInstance();
		c.setTime(time);
		// Uses the JVM default time zone: 01:02:03 gives 3600 + 120 + 3 = 3723.
		return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
	}

	/**
	 * DB2的DAYS: 以0001-01-01为第1天的日数; H2中以CREATE ALIAS登记 (queue.sql)
	 */
	public static int days(Timestamp time) {
		// From 0001-01-01 to 1970-01-01 there are 719162 days, so epoch day 0 (1970-01-01) gives
		// 719163 and 0001-01-01 gives 1; the date is taken in local time.
		return (int) (time.toLocalDateTime().toLocalDate().toEpochDay() + 719163);
	}
}
