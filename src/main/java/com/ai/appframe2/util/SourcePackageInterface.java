/*
 * One directory of the resource tree: it finds, lists, creates and removes sub-packages and files
 * by name, limits listed files through a settable FileFilter, and links back to its parent so
 * callers can walk the tree both ways.
 */
package com.ai.appframe2.util;

import java.io.File;
import java.io.FileFilter;

/**
 * 资源树中的包(目录)
 */
public interface SourcePackageInterface
{
	public String getPackageName();

	public File getFileObject();

	public void setSourceFileFilter(FileFilter aFilter);

	public SourcePackageInterface[] getSubPackageList();

	public SourcePackageInterface getSubPackage(String aPackageName);

	public SourceFileInterface[] getFileList();

	public SourceFileInterface getSourceFile(String aFileName);

	public boolean isEmpty();

	public SourcePackageInterface createSubPackage(String aPackage);

	public void removeSubPaclage(String aPackage);

	public SourceFileInterface createFile(String aFileName);

	public void removeSource(String aSourceName);

	public SourcePackageInterface getParentPackage();
}
