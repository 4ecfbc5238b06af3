/*
 * One file of the resource tree: its package and parent package, the underlying File, its name
 * with and without extension, its full name and its URL.
 */
package com.ai.appframe2.util;

import java.io.File;
import java.net.URL;

/**
 * 资源树中的文件
 */
public interface SourceFileInterface
{
	public String getPackageName();

	public SourcePackageInterface getParentPackage();

	public File getFileObject();

	public String getFileName();

	public String getFileFullName();

	public URL toURL();

	public String getFileNameWithoutExten();
}
