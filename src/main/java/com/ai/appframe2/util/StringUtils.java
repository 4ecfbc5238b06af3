/*
 * Adds placeholder helpers to commons-lang StringUtils: one extracts the names between begin and
 * end markers, the other replaces marked names.
 */
package com.ai.appframe2.util;

import java.util.ArrayList;

/**
 * 字符串工具: commons-lang 的 StringUtils 加上参数处理
 */
public class StringUtils extends org.apache.commons.lang.StringUtils
{
	/**
	 * 取出 src 中所有 begin 与其后第一个 end 之间的参数名, 按出现顺序
	 */
	public static String[] getParamFromString(String src, String begin, String end)
	{
		ArrayList list = new ArrayList();
		int from = 0;
		while (src != null)
		{
			int b = src.indexOf(begin, from);
			if (b < 0)
				break;
			// The end marker is searched for after the begin marker. With begin ${ and end }, "a
			// ${x} ${y}" yields x then y. An unclosed marker stops the scan.
			int e = src.indexOf(end, b + begin.length());
			if (e < 0)
				break;
			list.add(src.substring(b + begin.length(), e));
			from = e + end.length();
		}
		return (String[]) list.toArray(new String[0]);
	}

	/**
	 * 把每个 begin + 参数名 + end 换成 replacement
	 */
	public static String replaceParamString(String src, String[] names, String replacement, String begin, String end)
	{
		// A null names array returns src unchanged; otherwise each marked name is replaced in turn
		// with commons-lang replace.
		for (int i = 0; names != null && i < names.length; i++)
			src = replace(src, begin + names[i] + end, replacement);
		return src;
	}

	public static String replaceParamString(String src, String old, String replacement)
	{
		return replace(src, old, replacement);
	}
}
