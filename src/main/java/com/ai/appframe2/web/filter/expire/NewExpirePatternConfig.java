/*
 * Public fields only, with no behavior; urlRegExp is a compiled Pattern, null until assigned.
 */
package com.ai.appframe2.web.filter.expire;

/**
 * 缓存头的一条配置: 路径的正则表达式(urlRegExp), 过期方式(访问时间/文件修改时间)和秒数
 */
public class NewExpirePatternConfig {
	public java.util.regex.Pattern urlRegExp;
	public int expireType;
	public int expireMillisTime;
}
