/*
 * Presents a directory on disk as a lazily loaded tree of package nodes and file nodes. The root
 * directory is the folder that holds AIConfig.xml on the context class path. It is kept in a
 * static field shared by every node and can be replaced through setRootDir. Subfolders become
 * child nodes keyed by their package name, and files accepted by the filter become
 * SysResourceFileNode entries in a TreeMap keyed by upper-cased name. Lookup methods rescan the
 * folder before answering, so results follow the disk at call time, while the create and remove
 * methods change both the disk and the in-memory maps.
 */
package com.ai.appframe2.util;

import com.ai.appframe2.common.AIException;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.apache.commons.io.IOUtils;

public class SysResourceDirectoryNode extends com.ai.appframe2.common.mutablenode.AbstractNode implements
		com.ai.appframe2.util.SourcePackageInterface {

	/**
	 * Directory this node stands for; createFile, createSubPackage and SysResourceFileNode fall
	 * back to its parent folder when it is not a directory.
	 */
	private File m_FileDirectory = null;
	private String m_PakgeName = null; //包名称
	/**
	 * File nodes keyed by upper-cased file name, so lookups ignore case; stays null until a scan
	 * finds a file or createFile adds one.
	 */
	private TreeMap m_SourceFileList = null;
	private FileFilter m_SourceaFilter = null;
	private final static String g_InitFileName = "AIConfig.xml";
	/**
	 * Shared by all instances: set by the first init call or by setRootDir, and used as the base
	 * for names that have no parent directory.
	 */
	private static File m_RootFile = null;

	private void init() { 
		// Runs only while the static root is unset, so AIConfig.xml must be on the context class
		// path the first time any node is built unless setRootDir ran first; a file URL goes
		// through FileUtils.toFile, other protocols use the raw URL path.
		if(m_RootFile == null){
			URL url = Thread.currentThread().getContextClassLoader().getResource(g_InitFileName);
			m_RootFile = ("file".equals(url.getProtocol()) ? org.apache.commons.io.FileUtils.toFile(url) : new File(url.getFile())).getParentFile(); //得到配置文件的目录(路径已解码)
		}
	}

	/**
	 * 构建根节点,其根节点为AIConfig.xml所在文件夹
	 */
	public SysResourceDirectoryNode(FileFilter aFilter) {
		// Root node named after the config file, whose directory is the shared root; it is its own
		// root and parent.
		super(null, null, g_InitFileName);
		init();
		m_FileDirectory = m_RootFile;
		m_SourceaFilter = aFilter;
		setRootNode(this);
		setParentNode(this);
	}


	public SysResourceDirectoryNode(File aFile, FileFilter aFilter) {
		// Root over an arbitrary folder; the null name makes toString return Root.
		super(null, null, null);
		init();
		m_FileDirectory = aFile;
		m_SourceaFilter = aFilter;
		setRootNode(this);
		setParentNode(this);
	}

	public SysResourceDirectoryNode(SysResourceDirectoryNode aRoot, SysResourceDirectoryNode aParent, String aName,
			FileFilter aFilter) throws Exception {
		super(aRoot, aParent, aName);
		init();
		// A blank name turns this node into its own root over the shared root folder, and aParent
		// is not used for directory resolution.
		if (aName == null || aName.trim().equals("")) {
			m_FileDirectory = m_RootFile;
			m_SourceaFilter = aFilter;
			setRootNode(this);
			setParentNode(this);
		} else {
			m_SourceaFilter = aFilter;
			// Package names chain through the parent: parent package com.ai with name bo gives
			// com.ai.bo, while a parent without a package, such as a root, gives just bo.
			if (aParent != null && aParent.getPackageName() != null)
				m_PakgeName = aParent.getPackageName() + "." + aName;
			else
				m_PakgeName = aName;
			// Dots in the name become path separators, so name a.b under parent folder P resolves
			// to P/a/b.
			if (aParent != null && aParent.getFileObject() != null)
				m_FileDirectory = new File(aParent.getFileObject(), aName.replace('.', '/'));
			else if (aName.indexOf(".") != -1) {
				// Without a parent directory a dotted name is resolved from the shared root, e.g.
				// a.b becomes root/a/b and keeps a.b as its package name.
				m_FileDirectory = new File(m_RootFile, aName.replace('.', '/'));
				if (m_FileDirectory == null) {
					String msg = AppframeLocaleFactory
							.getResource("com.ai.appframe2.util.SysResourceDirectoryNode.unlocalize_package");
					throw new AIException(msg);
				}
			}else {
				// An undotted name without a parent directory is looked up under the shared root;
				// if it names a file the node covers that file's folder, and either way the node
				// has no package name.
				File objFile = new File(m_RootFile, aName);
				if (objFile.isFile())
					m_FileDirectory = objFile.getParentFile();
				else
					m_FileDirectory = objFile;
				m_PakgeName = null;
			}
		}
	}

	/**
	 * 得到包名称
	 */
	public String getPackageName() {
		return m_PakgeName;
	}

	/**
	 * 设置源文件过滤器
	 */
	public void setSourceFileFilter(FileFilter aFilter) {
		m_SourceaFilter = aFilter;
	}

	/**
	 * 得到物理节点
	 */
	public File getFileObject() {
		return m_FileDirectory;
	}

	/**
	 * Changes the root for every node created afterwards, since the field is static; nodes already
	 * built keep their directories.
	 */
	public static void setRootDir(File aFile) {
		m_RootFile = aFile;
	}

	/**
	 * 加载子节点
	 * @param aFile 目录
	 */
	private void loadSubDirectory(File aFile) {
		File[] objFileList = null;
		if (aFile.isDirectory()) {
			// Children are rebuilt from scratch on each scan, so folders deleted on disk disappear
			// and new ones appear.
			if (this.getChildSet() != null)
				this.getChildSet().clear();
			objFileList = aFile.listFiles();
			try {
				// Only folders become children, because files are handled by loadSourceFile; a
				// constructor exception stops the loop, leaves later folders unloaded and is only
				// printed.
				for (int i = 0; objFileList != null && i < objFileList.length; i++) {
					if (objFileList[i].isDirectory()) {
						SysResourceDirectoryNode objDirectory = new SysResourceDirectoryNode(
								(SysResourceDirectoryNode) this.getRootNode(), this, objFileList[i].getName(),
								m_SourceaFilter);
						// Keyed by the child's package name: the full dotted name below a packaged
						// node, the bare folder name directly below a root.
						addChild(objDirectory.getPackageName(), objDirectory);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 *加载资源文件
	 * @param aFile 目录
	 */
	private void loadSourceFile(File aFile) {
		File[] objFileList = null;
		if (aFile.isDirectory()) {
			// Without a filter every entry is listed; the isFile check below still drops folders.
			if (m_SourceaFilter != null)
				objFileList = aFile.listFiles(m_SourceaFilter);
			else
				objFileList = aFile.listFiles();
			// The map is cleared rather than replaced, so once created it stays non-null and an
			// empty folder then yields an empty list instead of null.
			if (m_SourceFileList != null)
				m_SourceFileList.clear();
			for (int i = 0; objFileList != null && i < objFileList.length; i++) {
				if (objFileList[i].isFile()) {
					SysResourceFileNode objFileNode = new SysResourceFileNode(
							(SysResourceDirectoryNode) this.getRootNode(), this, objFileList[i].getName());
					if (m_SourceFileList == null)
						m_SourceFileList = new TreeMap();
					m_SourceFileList.put(objFileNode.getName().toUpperCase(), objFileNode);
				}
			}
		}
	}

	/**
	 * 得到子包
	 */
	public SourcePackageInterface[] getSubPackageList() {
		// Returns null, not an empty array, when the folder has no subfolders.
		loadSubDirectory(m_FileDirectory);
		if (getChildSet() != null && getChildSet().size() != 0) {
			Object[] objTemp = getChildSet().values().toArray(new Object[0]);
			SourcePackageInterface[] objPackages = new SourcePackageInterface[objTemp.length];
			System.arraycopy(objTemp, 0, objPackages, 0, objTemp.length);
			return objPackages;
		} else
			return null;
	}

	/**
	 * 得到指定包名的包对象
	 */
	public SourcePackageInterface getSubPackage(String aPackageName) {
	    // The argument must match the key used by loadSubDirectory, which is the child's package
	    // name.
	    loadSubDirectory(m_FileDirectory);
		if(this.getChildSet() == null || this.getChildSet().size() == 0)
			return null;
		else
			return (SourcePackageInterface) getChild(aPackageName);
	}

	/**
	 *得到全部文件列表
	 */
	public void getAllFileList(HashMap aHashMap) {
		// Walks the whole subtree depth first and fills aHashMap in place, keyed by each file's
		// full dotted name, so an existing key is overwritten.
		loadSourceFile(m_FileDirectory);
		loadSubDirectory(m_FileDirectory);
		if (m_SourceFileList != null) {
			SysResourceFileNode objFile = null;
			ArrayList objList = new ArrayList(m_SourceFileList.values());
			for (int i = 0; objList != null && i < objList.size(); i++) {
				objFile = (SysResourceFileNode) objList.get(i);
				aHashMap.put(objFile.getFileFullName(), objFile);
			}
		}
		if (this.getChildSet() != null) {
			Iterator objChilds = this.getChildSet().values().iterator();
			while (objChilds.hasNext()) {
				SysResourceDirectoryNode objNode = (SysResourceDirectoryNode) objChilds.next();
				objNode.getAllFileList(aHashMap);
			}
		}
	}

	/**
	 *得到当前包中文件列表
	 */
	public SourceFileInterface[] getFileList() {
		// Yields null if no scan has ever found a file here, otherwise the files in
		// upper-cased-name order.
		loadSourceFile(m_FileDirectory);
		if (m_SourceFileList == null)
			return null;
		Object[] objTemp = m_SourceFileList.values().toArray(new Object[0]);
		SourceFileInterface[] objFiles = new SourceFileInterface[objTemp.length];
		System.arraycopy(objTemp, 0, objFiles, 0, objTemp.length);
		return objFiles;
	}

	/**
	 *得到文件列表中指定的源文件
	 */
	public SourceFileInterface getSourceFile(String aFileName) {
		  // Matching ignores case because both the stored keys and the argument are upper-cased.
		  loadSourceFile(m_FileDirectory);
		  if(m_SourceFileList == null)
			  return null;
		  else
			  return (SourceFileInterface)m_SourceFileList.get(aFileName.toUpperCase());
	}

	/**
	 * Demonstration entry that prints the root's filtered files and then its subpackages.
	 */
	public static void main(String[] args) {
		SourceFilter objFilter = new SourceFilter("bo");
		SourcePackageInterface rootNode = new SysResourceDirectoryNode(objFilter);
		HashMap map = new HashMap();
		SourceFileInterface[] objFiles = rootNode.getFileList();
		for (int i = 0; objFiles != null && i < objFiles.length; i++) {
			System.out.println(objFiles[i]);
		}
		SourcePackageInterface[] objPackages = rootNode.getSubPackageList();
		for (int i = 0; objPackages != null && i < objPackages.length; i++) {
			System.out.println(objPackages[i]);
		}

	}

	/**
	 * 判断当前包是否为空？
	 */
	public boolean isEmpty() {
		loadSourceFile(m_FileDirectory);
		loadSubDirectory(m_FileDirectory);
		// Empty means no filtered file and no subfolder after a fresh scan; a null map and an
		// empty map count alike.
		if (m_SourceFileList == null && this.getChildSet() == null)
			return true;
		else if ((m_SourceFileList != null && !m_SourceFileList.isEmpty())
				|| (this.getChildSet() != null && !this.getChildSet().isEmpty()))
			return false;
		else
			return true;
	}

	/**
	 * 创建子包
	 */
	public SourcePackageInterface createSubPackage(String aPackage) {
		// When this node covers a file rather than a folder, the new subfolder is made beside that
		// file.
		if (this.getFileObject().isDirectory())
			new File(this.getFileObject(), aPackage).mkdir();
		else
			new File(this.getFileObject().getParentFile(), aPackage).mkdir();
		try {
			// The child resolves against this node's File plus the name, with dots turned into
			// separators, and is registered under its package name.
			SysResourceDirectoryNode objNewPackage = new SysResourceDirectoryNode(
					(SysResourceDirectoryNode) this.getRootNode(), this, aPackage, m_SourceaFilter);
			addChild(objNewPackage.getPackageName(), objNewPackage);
			return objNewPackage;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 删除子包
	 */
	public void removeSubPaclage(String aPackage) {
		// aPackage must be the key used by addChild, which is the child's package name.
		if (getChild(aPackage) != null) {
			if (((SysResourceDirectoryNode) getChild(aPackage)).getFileObject().delete()) //目录不空时删不掉, 留在树中
				removeChild(aPackage);
		}
	}

	/**
	 * 创建新文件
	 */
	public SourceFileInterface createFile(String aFileName) {
		File objFile = null;
		if (this.getFileObject().isDirectory())
			objFile = new File(this.getFileObject(), aFileName);
		else
			objFile = new File(this.getFileObject().getParentFile(), aFileName);
		FileOutputStream objOut = null;
		try {
			// FileOutputStream truncates an existing file of the same name, so its content becomes
			// the XML declaration alone.
			objOut = new FileOutputStream(objFile);
			objOut.write(("<?xml version=\"1.0\" encoding=\"GB2312\"?>").getBytes());
			objOut.flush();
			objOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Releases the stream if write or close threw; the node below is registered even when
			// writing failed.
			IOUtils.closeQuietly(objOut);
		}
		SysResourceFileNode objNewFile = new SysResourceFileNode((SysResourceDirectoryNode) this.getRootNode(),
				this, aFileName);
		// Added straight to the map without rescanning; the next scan rebuilds the map and drops
		// the file if the filter rejects it.
		if (m_SourceFileList == null)
			m_SourceFileList = new TreeMap();
		m_SourceFileList.put(objNewFile.getName().toUpperCase(), objNewFile);
		return objNewFile;
	}

	/**
	 * 删除文件列表中指定文件
	 */
	public void removeSource(String aSourceName) {
		// Scans only when nothing has been loaded yet; otherwise the cached map decides whether
		// the name exists.
		if (m_SourceFileList == null)
			loadSourceFile(m_FileDirectory);
		if (m_SourceFileList != null && m_SourceFileList.get(aSourceName.toUpperCase()) != null) {
			((SysResourceFileNode) m_SourceFileList.get(aSourceName.toUpperCase())).getFileObject()
					.delete();
			// The entry leaves the map whether or not the file delete succeeded.
			m_SourceFileList.remove(aSourceName.toUpperCase());
		}
	}

	/**
	 * Roots built with a null name print as Root; other nodes print their node name.
	 */
	public String toString(){
		if(this.getName() == null)
			return "Root";
		else
			return this.getName();
	}


	/**
	 * A root returns itself, since the constructors set every root as its own parent.
	 */
	public SysResourceDirectoryNode getParentPackage(){
		if (this.getParentNode() != null) {
			return (SysResourceDirectoryNode) this.getParentNode();
		}
		return null;
	}

}
