/*
 * Resource loader over a single jar file, opened in the constructor. listResources collects entry
 * names ending with the suffix. loadResource copies the bytes of the entry whose name equals the
 * given one into memory. Both methods close the JarFile in their finally block, whatever the
 * outcome.
 */
package com.ai.appframe2.util.resource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class JarResourceLoader implements ResourceLoader {

	private JarFile f; // 列出或读取一次后关闭

	public JarResourceLoader(String name) throws ResourceLoaderException {
		File file = new File(name);
		if (!file.exists()) {
			throw new ResourceLoaderException("The file is not existed!");
		}
		try {
			// A file that exists but cannot be opened as a jar is reported with a fixed message;
			// the cause from JarFile is not kept.
			f = new JarFile(name);
		} catch (Exception e) {
			throw new ResourceLoaderException("The file isn't a jar file!");
		}
	}

	public Resource[] listResources(String suffix)
			throws ResourceLoaderException {
		String[] rs;
		ArrayList list = new ArrayList();
		try {
			for (Enumeration enu = f.entries(); enu.hasMoreElements();) {
				JarEntry entry = (JarEntry) enu.nextElement();
				if (entry != null && entry.getName().endsWith(suffix)) {
					list.add(entry.getName());
				}
			}
		} catch (Exception e) {
			throw new ResourceLoaderException(e.getMessage());
		} finally {
			IOUtils.closeQuietly(f);
		}
		rs = (String[]) list.toArray(new String[]{});
		if (rs != null && rs.length > 0) {
			Resource[] r = new Resource[rs.length];
			for (int i = 0; i < rs.length; i++) {
				// Each entry name serves as both name and alias, and the owner is the jar path
				// taken from f.getName().
				r[i] = new Resource(rs[i], rs[i], f.getName());
			}
			return r;
		} else {
			return new Resource[]{};
		}
	}

	public InputStream loadResource(String name) throws ResourceLoaderException {
		try {
			for (Enumeration enu = f.entries(); enu.hasMoreElements();) {
				JarEntry entry = (JarEntry) enu.nextElement();
				if (entry != null && StringUtils.equals(entry.getName(), name)) {
					// The entry is read fully into a byte array, so the returned stream does not
					// depend on the jar that the finally block closes.
					return new ByteArrayInputStream(IOUtils.toByteArray(f.getInputStream(entry)));
				}
			}
		} catch (Exception e) {
			throw new ResourceLoaderException(e.getMessage());
		} finally {
			IOUtils.closeQuietly(f);
		}
		// Reached when no entry name equals name exactly; the comparison is case-sensitive.
		throw new ResourceLoaderException(
				"The specified resource has not found!");
	}
}
