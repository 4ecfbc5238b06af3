/*
 * Builds a tree of definition files in a temporary folder holding AIConfig.xml and finds that
 * folder through a context class loader over it. The test checks package and file names,
 * per-package and recursive listings, and creating and deleting packages and files on disk. It
 * restores the class loader and the static root dir in finally.
 */
package com.ai.appframe2.util;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.TreeSet;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * MS8: definition-file trees under the folder that holds AIConfig.xml
 */
public class ResourceLoaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Collects full names into a sorted set so the checks do not depend on directory listing
	 * order.
	 */
	private static TreeSet names(SourceFileInterface[] files) {
		TreeSet set = new TreeSet();
		for (int i = 0; i < files.length; i++)
			set.add(files[i].getFileFullName());
		return set;
	}

	@Test
	public void treeOfDefinitionFiles() throws Exception {
		// The folder name contains a space, and the canonical form lets the root comparison ignore
		// symbolic links.
		File root = tmp.newFolder("a folder").getCanonicalFile();
		// This file marks the folder that the loader takes as its root.
		FileUtils.writeStringToFile(new File(root, "AIConfig.xml"), "<AIConfig/>", "UTF-8");
		FileUtils.writeStringToFile(new File(root, "a.set"), "<a/>", "UTF-8");
		FileUtils.writeStringToFile(new File(root, "sys/b.set"), "<b/>", "UTF-8");
		FileUtils.writeStringToFile(new File(root, "sys/c.ds"), "<c/>", "UTF-8");
		FileUtils.writeStringToFile(new File(root, "sys/sub/d.set"), "<d/>", "UTF-8");

		Thread thread = Thread.currentThread();
		ClassLoader old = thread.getContextClassLoader();
		// The null parent means the class loader sees only this folder.
		thread.setContextClassLoader(new URLClassLoader(new URL[] { root.toURI().toURL() }, null));
		// Clearing any fixed root makes the loader find it through AIConfig.xml on the context
		// class loader.
		ResourceLoader.setRootDir(null);
		try {
			ResourceLoader loader = new ResourceLoader("set");
			assertEquals(root, loader.getRootFile().getCanonicalFile());
			assertEquals("a.set", loader.getSource("a").getFileName());
			// Only a.set sits directly in the root; files in subfolders are not counted here.
			assertEquals(1, loader.getSourceArray().length);

			SourcePackageInterface sys = loader.getSubPackage("sys");
			assertEquals("sys", sys.getPackageName());
			// sys holds b.set and c.ds, but only the .set file is listed; d.set belongs to
			// sys.sub.
			assertEquals(new TreeSet(Arrays.asList(new String[] { "sys.b.set" })), names(sys.getFileList()));
			assertEquals("sys.sub", sys.getSubPackageList()[0].getPackageName());

			// The recursive listing covers every depth and still drops c.ds.
			assertEquals(new TreeSet(Arrays.asList(new String[] { "a.set", "sys.b.set", "sys.sub.d.set" })),
					names(loader.getAllSourceArray()));
			SourceFileInterface[] inSub = loader.getSourceArrayByPackage("sys.sub");
			assertEquals("sys.sub.d", inSub[0].getFileNameWithoutExten());
			assertEquals(new File(root, "sys/sub/d.set"), inSub[0].getFileObject());
			// With false, the dotted name maps to the file path including the .set extension.
			assertEquals(new File(root, "sys/sub/d.set").getPath(), loader.getAbsolutePath("sys.sub.d", false));

			SourcePackageInterface created = loader.getRootPackage().createSubPackage("made");
			assertTrue(new File(root, "made").isDirectory());
			SourceFileInterface file = created.createFile("e.set");
			assertEquals("made.e.set", file.getFileFullName());
			// A new file is written with an XML declaration at its start.
			assertTrue(FileUtils.readFileToString(file.getFileObject(), "UTF-8").startsWith("<?xml"));
			assertFalse(created.isEmpty());
			SysResourceDirectoryNode rootNode = (SysResourceDirectoryNode) loader.getRootPackage();
			rootNode.removeSubPaclage("made"); // not empty: stays on disk and in the tree
			assertSame(created, rootNode.getChild("made"));
			// Once the only file is removed the package is empty, so the next removal deletes the
			// folder and drops it from the tree.
			created.removeSource("e.set");
			rootNode.removeSubPaclage("made");
			assertFalse(new File(root, "made").exists());
			assertNull(rootNode.getChild("made"));
			// Removing a source through a package deletes the file from disk.
			loader.getSubPackage("sys").removeSource("b.set");
			assertFalse(new File(root, "sys/b.set").exists());
		}
		finally {
			// Restores the class loader and the root so other tests see the default lookup.
			thread.setContextClassLoader(old);
			ResourceLoader.setRootDir(null);
		}
	}
}
