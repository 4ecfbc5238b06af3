package com.ai.appframe2.common;

import java.util.Map;

/**
 * 命名的内存缓存
 */
public interface CacheManager {
	/** 同名的调用者共用一个可修改的Map */
	public Map getMap(String cache);
}
