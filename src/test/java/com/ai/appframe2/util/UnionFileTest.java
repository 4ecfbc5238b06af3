/*
 * Reads a list of JS file names, joins the files into one output with a header line before each,
 * then strips leading whitespace and comments from the result. A second test checks that an
 * unterminated block comment does not hang the stripper.
 */
package com.ai.appframe2.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * MS12: pack the JS files of a list into one file, then strip indentation and comments
 */
public class UnionFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The stripped output uses the platform line separator, while the packed file keeps "\n".
	 */
	private static final String NL = System.getProperty("line.separator");

	@Test
	public void packAndStrip() throws Exception {
		File dir = tmp.getRoot();
		// The list has a blank line and a padded name.
		FileUtils.writeStringToFile(new File(dir, "list.txt"), "a.js\n\n  b.js \n", "UTF-8");
		FileUtils.writeStringToFile(new File(dir, "a.js"), "function a() {\n    // note\n    return 1;\n}\n", "UTF-8");
		FileUtils.writeStringToFile(new File(dir, "b.js"), "/* header\n   text */\n\tvar b = 2; /* x */ var c = 3;\n", "UTF-8");

		String[] names = UnionFile.readlins(new File(dir, "list.txt").getPath());
		// Names are trimmed and blank lines dropped, giving exactly two files.
		assertArrayEquals(new String[] { "a.js", "b.js" }, names);
		File packed = new File(dir, "all.js");
		FileWriter writer = new FileWriter(packed);
		UnionFile.unionFiles(writer, names, dir.getPath() + File.separator);
		writer.close();
		String all = FileUtils.readFileToString(packed, "UTF-8");
		// Each file starts with a "//" header line holding its name between dashes.
		assertTrue(all.startsWith("//----------------a.js------------------\nfunction a() {"));
		assertTrue(all.contains("\n//----------------b.js------------------\n/* header"));

		File stripped = new File(dir, "min.js");
		UnionFile.deleteRowHeadSpace(packed.getPath(), stripped.getPath());
		assertEquals("function a() {" + NL + "return 1;" + NL + "}" + NL + NL + "var b = 2;  var c = 3;" + NL,
				FileUtils.readFileToString(stripped, "UTF-8"));
	}

	/**
	 * The timeout fails the test instead of looping forever on an unclosed comment.
	 */
	@Test(timeout = 5000)
	public void unterminatedCommentIsDroppedToTheEnd() {
		assertEquals("var a; ", UnionFile.deleteRemarkOfFile("var a; /* open"));
	}
}
