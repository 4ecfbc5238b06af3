/*
 * Caches FieldTypeSetDB objects in the cache manager's "SET" region and builds them when a lookup
 * misses. Keys are the set name plus the current locale. The getFieldTypeSet overloads check that
 * cache first. The boolean overload then tries the session's auto-set cache, and only after that
 * builds a FieldTypeSetDBImpl under S_LOCK and stores it. The reflective overloads call a named
 * method on a new instance of a named class to get an AutoSet, then build a set from its XML
 * stream, either cached or fresh each time. The TypeCollection is loaded once into a static field.
 */
package com.ai.appframe2.set;

import com.ai.appframe2.common.AIException;
import com.ai.appframe2.common.CacheManager;
import com.ai.appframe2.common.ServiceManager;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.set.TypeCollection.TypeCollection;
import com.ai.appframe2.util.ResourceLoader;
import com.ai.appframe2.web.HttpUtil;
import com.ai.appframe2.web.tag.AutoSet;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FieldTypeSetDBFactory {
	private static transient Log log = LogFactory.getLog(FieldTypeSetDBFactory.class);

	/**
	 * Only the build step in getFieldTypeSet(String, boolean) synchronizes on this lock; the other
	 * build paths do not.
	 */
	private static Object S_LOCK = new Object();
	public static String XML_CONFIG_PATH = "";
	public static final String XML_FIELD_PATH = "SetXml\\"; // 字段字典XML文件存放路径Web应用
	public static final String BO_FIELD_MAPPINGS_FILE = "BOFieldMAPPINGS.xml"; // 字段字典XML文件存放路径J2EE应用

	/**
	 * getFieldTypeSetByAlias swaps every occurrence of this character for a dot to turn an alias
	 * into a set name.
	 */
	public static final char FSETFACTORY_CONVERT_CHAR = '_';

	private static final String TYPE_COLLECTION_FILE = "com/ai/appframe2/set/TypeCollection";

	/**
	 * Filled lazily by getTypeCollection and kept for the life of the class; nothing here resets
	 * it.
	 */
	private static TypeCollection m_typeCollection = null;

	private static String CACHE_NAME = "SET";

	private static CacheManager m_cacheManager = SessionManager.getCacheManager();

	private static FieldTypeSetDBFactory objFieldTypeSetDBFactory = new FieldTypeSetDBFactory();

	/**
	 * The locale suffix means the same set is cached once per locale; for example "SYS.BO.STATE"
	 * under locale zh_CN becomes "SYS.BO.STATE_zh_CN". If the name or the locale is null, the name
	 * is returned unchanged.
	 */
	private static String getSetKey(String setName) {
		String key = setName;
		Locale locale = ServiceManager.getLocale();
		if (key != null && locale != null) {
			key = key + "_" + locale.toString();
		}
		return key;
	}

	/**
	 * 添加映射FieldTypeSetDBImpl到Factory内核中
	 * 
	 * @param fl
	 */
	public static void addFieldTypeSet(FieldTypeSetDBImpl fl) {
		// The key comes from the set's full name, so later lookups must pass that same name to
		// find this entry.
		m_cacheManager.put(CACHE_NAME, getSetKey(fl.getFullName()), fl);
	}

	/**
	 * 刷新映射的FieldTypeSetDBImpl
	 * 
	 * @param aSetName
	 * @return
	 * @throws AIException
	 */
	public static boolean refreshFieldTypeSetImpl(String aSetName) throws AIException {
		// On a miss this builds and caches an impl with an empty BO name. A null result means
		// construction threw, and that is reported as false.
		FieldTypeSetDBImpl tmpSetImpl = getFieldTypeSetImpl(aSetName, "");
		if (tmpSetImpl == null) return false;
		tmpSetImpl.refresh();
		String key = getSetKey(aSetName);
		// Removing and then putting replaces the entry under the current locale's key with the
		// refreshed impl.
		m_cacheManager.remove(CACHE_NAME, key);
		m_cacheManager.put(CACHE_NAME, key, tmpSetImpl);

		System.out.println("FieldTypeDBFactory.java->refreshFieldTypeSetImpl fun->fieldSetCount:" + tmpSetImpl.getFieldCount());
		return true;
	}

	public static void clearFieldTypeSetList() {
		// Drops every cached set in every locale, not just one name.
		m_cacheManager.remove(CACHE_NAME);
	}

	public static void clearFieldTypeSet(String setName) {
		m_cacheManager.remove(CACHE_NAME, getSetKey(setName));
	}

	/**
	 * 取到引用的DAO定义及引用类型定义的对应关系
	 * 
	 * @return
	 */
	public static TypeCollection getTypeCollection() {
		return getTypeCollection(false);
	}

	public static TypeCollection getTypeCollection(boolean isRunTime) {
		if (m_typeCollection == null) {
			// Load-time mode reads the file through a ResourceLoader for the "type" extension. If
			// the loader fails or the file is absent, null is returned and the field stays null,
			// so a later call tries again.
			if (!isRunTime) {
				ResourceLoader rsLoader = null;
				try {
					rsLoader = new ResourceLoader("", "type");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (rsLoader == null) {
					return null;
				}

				if (rsLoader.getSource(TYPE_COLLECTION_FILE) == null) {
					return null;
				}

				m_typeCollection = TypeCollection.unmarshal(rsLoader.getSource(TYPE_COLLECTION_FILE).getFileObject().getPath());

			} else {
				// Runtime mode reads the same path with a ".type" suffix from the thread's context
				// class loader.
				m_typeCollection = TypeCollection.unmarshal(Thread.currentThread().getContextClassLoader().getResource(TYPE_COLLECTION_FILE + ".type"));
			}
		}
		return m_typeCollection;
	}

	/**
	 * @param aSetName FieldTypeSet的音节，由三节组成，形如“.SYS .BOSETTINGS .STATE_CODE”
	 *            第一节为EMS,SYS或者自定义的应用代码（APPICATION）,第二节为BO的名称，第三节为属性名称
	 * @param in
	 * @return
	 */
	public static FieldTypeSetDB getFieldTypeSet(String aSetName, InputStream in) throws AIException {

		// On a cache hit the stream is never read; only a miss hands it to the new impl.
		String key = getSetKey(aSetName);
		FieldTypeSetDB tmpFieldSet = null;
		tmpFieldSet = (FieldTypeSetDB) m_cacheManager.get(CACHE_NAME, key);
		if (tmpFieldSet != null) {
			return tmpFieldSet;
		}

		tmpFieldSet = new FieldTypeSetDBImpl(aSetName, in);
		m_cacheManager.put(CACHE_NAME, key, tmpFieldSet);
		return tmpFieldSet;
	}

	public static FieldTypeSetDB getFieldTypeSet(String pClassName, String pMethodName, Object[] paras) throws Exception {
		AutoSet autoSet = null;
		Class[] paraClass = null;
		// Every parameter is declared as Object, so the target method must take only Object
		// parameters. Null or empty paras looks up a no-argument method.
		if (paras != null && paras.length > 0) {
			paraClass = new Class[paras.length];
			for (int i = 0; i < paraClass.length; i++) {
				paraClass[i] = Object.class;
			}
		}
		Class cls = Class.forName(pClassName);
		Method method = cls.getMethod(pMethodName, paraClass);
		// The class needs a public no-argument constructor; a fresh instance is made on each call.
		// The resulting set is not cached.
		autoSet = (AutoSet) method.invoke(cls.newInstance(), paras);
		return getFieldTypeAutoSet(pClassName, pMethodName, autoSet);
	}

	/**
	 * @param aSetName FieldTypeSet的音节，由三节组成，形如“.SYS .BOSETTINGS .STATE_CODE”
	 *            第一节为EMS,SYS或者自定义的应用代码（APPICATION）,第二节为BO的名称，第三节为属性名称
	 * @param isruntime
	 * @return
	 */
	public static FieldTypeSetDB getFieldTypeSet(String aSetName, boolean isruntime) throws AIException {

		String key = getSetKey(aSetName);
		FieldTypeSetDB tmpFieldSet = null;
		tmpFieldSet = (FieldTypeSetDB) m_cacheManager.get(CACHE_NAME, key);
		if (tmpFieldSet != null) {
			return tmpFieldSet;
		}

		try {
			// Second-level lookup in the session's auto-set cache, keyed by session id. Any
			// failure, including having no current request, is swallowed and the code falls
			// through to building the set.
			tmpFieldSet = HttpUtil.getAutoSetFromCache(SessionManager.getRequest().getSession().getId(), aSetName);
		} catch (Exception ex) {
			if (log.isDebugEnabled()) {
				log.error("Get autoset from cache error!");
			}
		}
		if (tmpFieldSet != null) {
			return tmpFieldSet;
		}

		synchronized (S_LOCK) {
			// Runtime mode is passed on to the impl, and the new set is cached under the locale
			// key.
			tmpFieldSet = new FieldTypeSetDBImpl(aSetName, "", isruntime);
			m_cacheManager.put(CACHE_NAME, key, tmpFieldSet);
			return tmpFieldSet;
		}
	}

	/**
	 * 取到FieldTypeSetDBImpl的底层实现类
	 * 
	 * @param aSetName
	 * @param aBOName
	 * @return
	 */
	public static FieldTypeSetDBImpl getFieldTypeSetImpl(String aSetName, String aBOName) {
		try {
			String key = getSetKey(aSetName);

			FieldTypeSetDBImpl tmpFieldSet = null;
			tmpFieldSet = (FieldTypeSetDBImpl) m_cacheManager.get(CACHE_NAME, key);
			if (tmpFieldSet != null) {
				return tmpFieldSet;
			}

			// An empty set name yields a new impl on every call that is never cached, so one
			// shared key is not filled by an unnamed set.
			if (aSetName.equals("")) {
				return new FieldTypeSetDBImpl("", aBOName, false);
			} else {
				tmpFieldSet = new FieldTypeSetDBImpl(aSetName, aBOName, false);
				m_cacheManager.put(CACHE_NAME, key, tmpFieldSet);
				return tmpFieldSet;
			}
		} catch (Exception e) {
			// Any exception is logged and becomes null; refreshFieldTypeSetImpl treats null as
			// failure.
			log.error(e);
			return null;
		}
	}

	/**
	 * 根据别名取FieldTypeSet，别名中的'_'转换为'.'
	 * 
	 * @param aAlias
	 * @return
	 */
	public static FieldTypeSetDB getFieldTypeSetByAlias(String aAlias) throws AIException {
		if (aAlias != null && !aAlias.equals("")) {
			// Every underscore becomes a dot; for example "SYS_BOSETTINGS_STATE" becomes
			// "SYS.BOSETTINGS.STATE". The set is then resolved in runtime mode.
			String setName = aAlias.replace(FSETFACTORY_CONVERT_CHAR, '.');

			return getFieldTypeSet(setName, true);
		} else
			return null;

	}

	/**
	 * @param pClassName
	 * @param pMethodName
	 * @param autoset
	 * @return
	 */
	public static FieldTypeSetDB getFieldTypeAutoSet(String pClassName, String pMethodName, AutoSet autoset) throws AIException {

		// 此处不放入缓存，每次按XML重新创建
		String key = getSetKey(autoset.getName());
		try {
			// Built fresh from the AutoSet's XML each time. A construction failure is logged with
			// the set name and rethrown as an unchecked exception.
			FieldTypeSetDB tmpFieldSet = new FieldTypeSetDBImpl(autoset.getName(), autoset.getXmlInputStream());
			return tmpFieldSet;
		} catch (Exception ex) {
			log.error("Create FieldTypeSetDB error!autoset name=" + autoset.getName(), ex);
			throw new RuntimeException("Create FieldTypeSetDB error!");
		}

	}

	public static FieldTypeSetDB getFieldTypeSet(String pClassName, String pMethodName, Object[] paras, boolean fixCached) throws Exception {
		AutoSet autoSet = null;
		Class[] paraClass = null;
		if (paras != null && paras.length > 0) {
			paraClass = new Class[paras.length];
			for (int i = 0; i < paraClass.length; i++) {
				paraClass[i] = Object.class;
			}
		}
		Class cls = Class.forName(pClassName);
		Method method = cls.getMethod(pMethodName, paraClass);
		autoSet = (AutoSet) method.invoke(cls.newInstance(), paras);
		// With fixCached true the first build is cached by name, so later calls reuse it and their
		// XML stream is not read. With false a new set is built from the current XML every time.
		if (fixCached) {
			return getFieldTypeSet(autoSet.getName(), autoSet.getXmlInputStream());
		} else {
			return getFieldTypeAutoSet(pClassName, pMethodName, autoSet);
		}

	}

}
