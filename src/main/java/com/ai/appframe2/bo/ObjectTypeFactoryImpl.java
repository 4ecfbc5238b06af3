/*
 * Loads business-object metadata from .bo descriptor files on the classpath and keeps each parsed
 * type in a static map that is never cleared. The whole lookup, parsing included, runs under one
 * lock. Concurrent first requests therefore parse a file once, but every caller waits while any
 * file is being read.
 */
package com.ai.appframe2.bo;

import com.ai.appframe2.common.AIException;
import com.ai.appframe2.common.ObjectType;
import com.ai.appframe2.common.ObjectTypeFactory;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.ai.appframe2.util.XmlUtil;

/**
 * 按BO名称读取类路径上的&lt;名称中的.换成/&gt;.bo，缓存其ObjectType
 */
public class ObjectTypeFactoryImpl implements ObjectTypeFactory {

	private static Map CACHE = new HashMap();

	public ObjectType getInstance(String aBOName) throws Exception {
		synchronized (CACHE) {
			ObjectType result = (ObjectType) CACHE.get(aBOName);
			if (result == null) {
				// For example, "com.x.Staff" is read as com/x/Staff.bo through the thread's
				// context class loader.
				String file = aBOName.replace('.', '/') + ".bo";
				InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(file);
				if (in == null) {
					throw new AIException(AppframeLocaleFactory.getResource("com.ai.appframe2.bo.ObjectTypeFactoryImpl.no_bo",
							new String[] { file }));
				}
				try {
					result = new ObjectTypeImpl(XmlUtil.parseXml(in));
				} finally {
					in.close();
				}
				// Only a successful parse is cached, so after a missing file or a parse error the
				// next call tries again.
				CACHE.put(aBOName, result);
			}
			return result;
		}
	}

}
