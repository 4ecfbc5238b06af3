/*
 * Resource loader over one directory tree. listResources and loadResource walk the directory's
 * direct children. For a child that is not itself a match, they ask ResourceLoaderUtil for a
 * loader on that child and search through it. The same owner is passed down, so nested resources
 * carry the top-level owner and aliases relative to it.
 */
package com.ai.appframe2.util.resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class DirectoryResourceLoader implements ResourceLoader {

	private File f;

	/**
	 * Root path that aliases are made relative to; handed unchanged to every nested loader.
	 */
	private String owner;

	/**
	 * 构造
	 * 
	 * @param name
	 * @throws ResourceLoaderException
	 */
	public DirectoryResourceLoader(String name, String owner)
			throws ResourceLoaderException {
		// Both checks run at construction, so an instance only exists for a path that was an
		// existing directory at that time.
		f = new File(name);
		this.owner = owner;
		if (!f.exists()) {
			throw new ResourceLoaderException("The file is not existed!");
		}
		if (!f.isDirectory()) {
			throw new ResourceLoaderException("The file is not a directory!");
		}
	}

	/**
	 * 计算文件路径相对于owner的别名
	 * 
	 * @param name
	 * @return
	 */
	private String getAlias(String name) {
		// Example: owner "C:\app\cfg" and name "C:\app\cfg\x\a.bo" give source "C:/app/cfg/" and
		// n1 "C:/app/cfg/x/a.bo". The prefix is found at index 0, so the alias is "x/a.bo".
		StringBuilder source = new StringBuilder(owner.replace('\\', '/'));
		if (!source.toString().endsWith("/")) {
			source = source.append("/");
		}
		String n1 = name.replace('\\', '/');
		if (!n1.startsWith("/") && source.toString().startsWith("/")) {
			n1 = new StringBuilder("/").append(n1).toString();
		}
		// If the owner prefix is not found, the whole normalized path becomes the alias.
		int index = n1.indexOf(source.toString());
		if (index >= 0) {
			return n1.substring(index + source.toString().length());
		} else {
			return n1;
		}
	}

	/**
	 * 加载所有文件资源
	 * 
	 * @param suffix
	 * @return
	 * @throws ResourceLoaderException
	 */
	public Resource[] listResources(String suffix)
			throws ResourceLoaderException {
		File[] files = f.listFiles();
		ArrayList list = new ArrayList();
		// Load all the resources
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				// A matching name is added without searching further, so a directory whose name
				// ends with the suffix is listed as one resource rather than entered.
				if (files[i].getName().endsWith(suffix)) {
					list.add(new Resource(files[i].getAbsolutePath(),
							getAlias(files[i].getAbsolutePath()), owner));
					continue;
				}
				ResourceLoader loader = ResourceLoaderUtil.getResourceLoader(
						files[i].getAbsolutePath(), owner);
				if (loader == null) {
					continue;
				}
				Resource[] matched = loader.listResources(suffix);
				if (matched != null && matched.length > 0) {
					for (int j = 0; j < matched.length; j++) {
						list.add(matched[j]);
					}
				}
			}
			return (Resource[]) list.toArray(new Resource[]{});
		} else {
			// An empty directory, or one listFiles cannot read, gives an empty array rather than
			// null.
			return new Resource[]{};
		}

	}

	public InputStream loadResource(String name) throws ResourceLoaderException {
		File[] files = f.listFiles();
		// Search all the resources
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				// The match compares absolute path strings exactly, so name must be given in the
				// form getAbsolutePath produces.
				if (StringUtils.equals(files[i].getAbsolutePath(), name)) {
					try {
						FileInputStream fis = new FileInputStream(name);
						return fis;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				ResourceLoader loader = ResourceLoaderUtil.getResourceLoader(
						files[i].getAbsolutePath(), owner);
				if (loader == null) {
					continue;
				}
				InputStream is = null;
				try {
					is = loader.loadResource(name);
				} catch (Exception e) {
					// A nested search that throws is skipped, so the remaining children are still
					// searched.
					continue;
				}
				if (is != null) {
					return is;
				}
			}
			// Thrown when no child matches at any depth.
			throw new ResourceLoaderException(
					"The specified resource has not found!");
		} else {
			throw new ResourceLoaderException(
					"The specified resource has not found!");
		}
	}

}
