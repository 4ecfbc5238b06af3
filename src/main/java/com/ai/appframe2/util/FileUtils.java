/*
 * Thin wrappers that read a whole file into a byte array and write a byte array to a file, both
 * through commons-io FileUtils.
 */
package com.ai.appframe2.util;

import java.io.File;

/**
 * 文件读写
 */
public class FileUtils
{
	public static byte[] readFile(String fileName) throws Exception
	{
		return org.apache.commons.io.FileUtils.readFileToByteArray(new File(fileName));
	}

	/**
	 * 写文件, 需要时建立上级目录
	 */
	public static void writeFile(String fileName, byte[] data) throws Exception
	{
		org.apache.commons.io.FileUtils.writeByteArrayToFile(new File(fileName), data);
	}
}
