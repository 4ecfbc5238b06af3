/*
 * Public fields only, with no behavior; unset fields are zero or null.
 */
package com.ai.appframe2.web.filter.expire;

/**
 * 缓存头的一条配置: 文件后缀(suffix), 过期方式(访问时间/文件修改时间)和秒数
 */
public class NewExpireSuffixConfig {
	public String suffix;
	public int expireType;
	public int expireMillisTime;
}
