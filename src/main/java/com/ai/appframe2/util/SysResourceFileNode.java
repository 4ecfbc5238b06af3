/*
 * Wraps one file inside a SysResourceDirectoryNode, resolving the physical File against the
 * parent's folder and building a dotted full name from the parent's package plus the file name.
 */
package com.ai.appframe2.util;

import java.io.File;
import java.net.URL;

public class SysResourceFileNode extends com.ai.appframe2.common.mutablenode.AbstractNode implements
		com.ai.appframe2.util.SourceFileInterface {

	private File m_File = null; //物理文件
	private File m_ResourceFile = null; //资源文件
	private String m_FileName = null; //文件名称
	private String m_PackageName = null; //包名称

	public SysResourceFileNode(SysResourceDirectoryNode aRoot, SysResourceDirectoryNode aParent, String aName) {
		super(aRoot, aParent, aName);
		// If the parent covers a file instead of a folder, this file is taken as that file's
		// sibling.
		if (aParent.getFileObject().isDirectory())
			m_File = new File(aParent.getFileObject(), aName);
		else
			m_File = new File(aParent.getFileObject().getParentFile(), aName);
		if (aParent.getPackageName() != null) {
			// Example: package com.ai with file A.bo gives full name com.ai.A.bo; under a root the
			// full name is just A.bo and the package stays null.
			m_FileName = aParent.getPackageName() + "." + aName;
			m_PackageName = aParent.getPackageName();
		} else
			m_FileName = aName;
		buildTree(this);
	}

	/**
	 * 得到包名称
	 */
	public String getPackageName() {
		return m_PackageName;
	}

	/**
	 * 得到父包
	 */
	public SourcePackageInterface getParentPackage() {
		if (this.getParentNode() != null) {
			return (SourcePackageInterface) this.getParentNode();
		}
		return null;
	}

	/**
	 * 得到物理文件
	 */
	public File getFileObject() {
		return m_File;
	}

	/**
	 * 得到文件名称
	 */
	public String getFileName() {
		return getName();
	}

	/**
	 * 得到全限定文件名称
	 */
	public String getFileFullName() {
		return m_FileName;
	}

	/**
	 * 得到文件URL
	 */
	public URL toURL() {
		try {
			// Returns null after printing the stack trace if the URL cannot be formed.
			return m_File.toURL();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 得到文件主干名
	 */
	public String getFileNameWithoutExten() {
		// The dot test uses the bare name but the cut uses the full name: com.ai.A.bo becomes
		// com.ai.A, and a name with no dot returns the full name unchanged.
		if (getName().lastIndexOf(".") < 0)
			return m_FileName;
		return (m_FileName.substring(0, m_FileName.lastIndexOf(".")));
	}

	/**
	 * 建立文件对应树
	 */
	public void buildTree(SysResourceFileNode aNode) {

		File objFile = aNode.getFileObject();
		// Records the file as the resource file only when its path is not a directory.
		if (objFile.isDirectory()) {
		} else
			m_ResourceFile = objFile;
	}

	public String toString() {
		return this.getName();
	}

}
