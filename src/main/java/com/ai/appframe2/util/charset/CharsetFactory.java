/*
 * Returns the framework's fixed default character set name, UTF-8.
 */
package com.ai.appframe2.util.charset;

/**
 * 框架的缺省字符集
 */
public class CharsetFactory
{
	public static final String DEFAULT_CHARSET = "UTF-8";

	public static String getDefaultCharset()
	{
		return DEFAULT_CHARSET;
	}
}
