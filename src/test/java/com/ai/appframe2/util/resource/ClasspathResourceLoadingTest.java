/*
 * Registers a folder, a jar and a missing path with the static ClasspathResourceLoading, then
 * checks the resources found by suffix. Each resource has an alias, a name and an owner. The same
 * static instance loads resources by entry name or file path, and ZipResourceLoader reads a .zip.
 * The open files under /proc then show that no jar or zip is left open.
 */
package com.ai.appframe2.util.resource;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * MS9: resources found by suffix in a folder and in a jar of the class path
 */
public class ClasspathResourceLoadingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** the files this process holds open (Linux) */
	private static String openFiles() {
		StringBuilder sb = new StringBuilder();
		// Without /proc the listing is null, the loop never runs, and the result is empty.
		File[] fds = new File("/proc/self/fd").listFiles();
		for (int i = 0; fds != null && i < fds.length; i++)
			try {
				// Each descriptor is a link to the opened path; one that closes during the scan
				// throws and is skipped.
				sb.append(Files.readSymbolicLink(fds[i].toPath())).append('\n');
			}
			catch (IOException ex) {
			}
		return sb.toString();
	}

	@Test
	public void findsBySuffixInFolderAndJar() throws Exception {
		File folder = tmp.newFolder("classes");
		File inFolder = new File(folder, "x/y/one.bo");
		FileUtils.writeStringToFile(inFolder, "one", "UTF-8");
		FileUtils.writeStringToFile(new File(folder, "x/other.txt"), "no", "UTF-8");
		File jar = new File(tmp.getRoot(), "lib.jar");
		// The jar holds the single entry z/two.bo.
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		out.putNextEntry(new ZipEntry("z/two.bo"));
		out.write("two".getBytes("UTF-8"));
		out.closeEntry();
		out.close();

		// The path list is static, so clearing it keeps paths from other tests out of the search.
		ClasspathResourceLoading.clear();
		ClasspathResourceLoading.addPath(folder.getAbsolutePath());
		ClasspathResourceLoading.addPath(jar.getAbsolutePath());
		// A path that does not exist adds no resources and raises no error.
		ClasspathResourceLoading.addPath(new File(tmp.getRoot(), "missing").getAbsolutePath());
		Resource[] found = ClasspathResourceLoading.loadAllClassPathResources(".bo");
		// One .bo comes from the folder and one from the jar, and other.txt is skipped by its
		// suffix.
		assertEquals(2, found.length);
		HashMap byAlias = new HashMap();
		for (int i = 0; i < found.length; i++)
			byAlias.put(found[i].getAlias(), found[i]);
		// The alias is the path relative to the folder or the jar. The name is the absolute file
		// for a folder and the entry name for a jar.
		Resource one = (Resource) byAlias.get("x/y/one.bo");
		assertEquals(inFolder.getAbsolutePath(), one.getName());
		assertEquals(folder.getAbsolutePath(), one.getOwner());
		Resource two = (Resource) byAlias.get("z/two.bo");
		assertEquals("z/two.bo", two.getName());
		assertEquals(jar.getAbsolutePath(), two.getOwner());

		ClasspathResourceLoading loading = new ClasspathResourceLoading();
		// The same loader takes a jar entry name or an absolute file path.
		InputStream in = loading.loadResource("z/two.bo");
		assertEquals("two", IOUtils.toString(in, "UTF-8"));
		in.close();
		in = loading.loadResource(one.getName());
		assertEquals("one", IOUtils.toString(in, "UTF-8"));
		in.close();
		try {
			// An unknown resource raises ResourceLoaderException.
			loading.loadResource("none.bo");
			fail();
		}
		catch (ResourceLoaderException ex) {
		}
		File zip = new File(tmp.getRoot(), "lib.zip");
		FileUtils.copyFile(jar, zip);
		// A .zip copy of the jar is read by ZipResourceLoader with the same suffix filter.
		assertEquals(1, new ZipResourceLoader(zip.getPath()).listResources(".bo").length);
		assertEquals("two", IOUtils.toString(new ZipResourceLoader(zip.getPath()).loadResource("z/two.bo"), "UTF-8"));
		// Canonical paths are compared because the /proc links point to resolved paths.
		String open = openFiles(); // each jar or zip is closed when read
		assertFalse(open.contains(jar.getCanonicalPath()));
		assertFalse(open.contains(zip.getCanonicalPath()));
	}
}
