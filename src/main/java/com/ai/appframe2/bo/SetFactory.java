/*
 * Looks up a field set by name and wraps it for rendering. A lookup error is logged and returned
 * as null, the same as a missing set, so callers cannot tell the two apart.
 */
package com.ai.appframe2.bo;

import com.ai.appframe2.common.GenFieldTypeSet;
import com.ai.appframe2.set.FieldTypeSetDB;
import com.ai.appframe2.set.FieldTypeSetDBFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 按set名称给出写数据行的GenFieldTypeSet，没有这个set时为null
 */
public class SetFactory {
	private static transient Log log = LogFactory.getLog(SetFactory.class);

	public GenFieldTypeSet getGenFieldTypeSet(String aSetName) {
		try {
			FieldTypeSetDB set = FieldTypeSetDBFactory.getFieldTypeSet(aSetName, true);
			return set == null ? null : new GenFieldTypeSetImpl(set);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}

}
