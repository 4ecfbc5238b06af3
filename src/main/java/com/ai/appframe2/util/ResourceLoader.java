/*
 * Gives access to a tree of resource directories whose files are filtered by one extension, with
 * each constructor building a SysResourceDirectoryNode root and a SourceFilter. Lookups of
 * packages and source files are passed on to that root node. The root File is kept in a static
 * field, so it is shared by all instances, and the most recently built loader or a setRootDir call
 * decides what getRootFile returns.
 */
package com.ai.appframe2.util;

import java.io.File;
import java.io.FileFilter;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * 系统资源装载者
 */
public class ResourceLoader
{
	private SysResourceDirectoryNode m_RootPackage = null;
	private String m_SourceExten = null;
	private FileFilter m_FileFilter = null;
	private static File m_RootFile = null;
	private static String m_FileSpearator = System.getProperty("file.separator");
	/**
	 * Also sets the root directory on SysResourceDirectoryNode, which affects nodes built
	 * afterwards without a file of their own.
	 */
	public static void setRootDir(File aFile)
	{
		m_RootFile = aFile;
		SysResourceDirectoryNode.setRootDir(aFile);
	}

	public ResourceLoader(String aFileExten)
	{
		m_SourceExten = aFileExten;
		m_FileFilter = new SourceFilter(m_SourceExten);
		m_RootPackage = new SysResourceDirectoryNode(m_FileFilter);
		m_RootFile = m_RootPackage.getFileObject();
	}

	public ResourceLoader(File aFile, String aFileExten)
	{
		m_SourceExten = aFileExten;
		m_FileFilter = new SourceFilter(m_SourceExten);
		m_RootPackage = new SysResourceDirectoryNode(aFile, m_FileFilter);
		m_RootFile = m_RootPackage.getFileObject();
	}

	public ResourceLoader(String aPackage, String aFileExten)
	{
		m_SourceExten = aFileExten;
		m_FileFilter = new SourceFilter(m_SourceExten);
		try
		{
			m_RootPackage = new SysResourceDirectoryNode(null, null, aPackage, m_FileFilter);
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
		m_RootFile = m_RootPackage.getFileObject();
	}


	
	public SourcePackageInterface[] getSubPackage()
	{
		return m_RootPackage.getSubPackageList();
	}

	public SourcePackageInterface getSubPackage(String aName)
	{
		return m_RootPackage.getSubPackage(aName);
	}


	public SourcePackageInterface getRootPackage()
	{
		return m_RootPackage;
	}

	public SourceFileInterface[] getSourceArrayByPackage(String aPackageName)
	{
		try
		{
			// Builds a fresh node for the named package instead of walking the existing tree, and
			// returns null after printing the stack trace if that fails.
			SysResourceDirectoryNode objTemp = new SysResourceDirectoryNode(null, null, aPackageName, new SourceFilter(m_SourceExten));
			return objTemp.getFileList();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	public SourceFileInterface[] getAllSourceArray()
	{
		HashMap objHashMap = new HashMap();
		// Files are gathered from the whole tree into the map, so the order of the returned array
		// follows the HashMap and is not fixed.
		m_RootPackage.getAllFileList(objHashMap);
		Object[] objTemp = objHashMap.values().toArray(new Object[0]);
		if (objTemp == null)
			return null;
		SourceFileInterface[] objFiles = new SourceFileInterface[objTemp.length];
		System.arraycopy(objTemp, 0, objFiles, 0, objTemp.length);
		return objFiles;
	}

	public File getRootFile()
	{
		return m_RootFile;
	}

	public SourceFileInterface[] getSourceArray()
	{
		return m_RootPackage.getFileList();
	}

	public SourceFileInterface getSource(String aFileName)
	{
		// The loader's extension is appended, so "user" with extension "bo" is looked up as
		// "user.bo".
		return m_RootPackage.getSourceFile(aFileName + "." + m_SourceExten);
	}

	public String getAbsolutePath(String aSourceName, boolean aPackageFlag)
	{
		String sRe = "";
		// For root "/res", name "a.b", a separator of "/", extension "bo" and a false flag, the
		// result is "/res/a/b.bo". An empty or null name yields just "/" or ".bo".
		if (aSourceName != null && !aSourceName.equals(""))
			sRe = m_RootPackage.getFileObject().toString() + m_FileSpearator + aSourceName.replace('.', m_FileSpearator.charAt(0));
		if (aPackageFlag)
			sRe = sRe + m_FileSpearator;
		else
			sRe = sRe + "." + m_SourceExten;
		return sRe;
	}

	public static void main(String[] args)
	{
		// This is a manual check that prints the "sysbo" sub-package name and every classpath
		// resource named "sysbo".
		ResourceLoader objLoader = new ResourceLoader("bo");
		System.out.println(objLoader.getSubPackage("sysbo").getPackageName());
		try
		{
			Enumeration obj = ClassLoader.getSystemResources("sysbo");
			while (obj.hasMoreElements())
				System.out.println(obj.nextElement());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return "";
	}

}
