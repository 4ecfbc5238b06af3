/*
 * FileFilter that accepts regular files whose names end in a given extension, ignoring case.
 */
package com.ai.appframe2.util;

import java.io.File;
import java.io.FileFilter;

/**
 * 按扩展名(不分大小写)选择资源文件
 */
public class SourceFilter implements FileFilter
{
	private String m_Exten;

	public SourceFilter(String aExten)
	{
		// For example, extension XML gives .xml, so a.XML matches and axml does not.
		m_Exten = "." + aExten.toLowerCase();
	}

	public boolean accept(File aFile)
	{
		return aFile.isFile() && aFile.getName().toLowerCase().endsWith(m_Exten);
	}
}
