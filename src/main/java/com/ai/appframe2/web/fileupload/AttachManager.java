/*
 * Storage for uploaded attachments addressed by file name. Files can be saved from an upload item,
 * an input stream or an output stream, and can be deleted, moved, read or written by name.
 */
package com.ai.appframe2.web.fileupload;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;

/**
 * 附件的存储：保存、删除、移动、下载上传的文件
 */
public interface AttachManager {

	public Map saveFile(FileItem fileItem, String fileName, Map paras) throws Exception;

	public Map saveFile(InputStream fileInputStream, String fileName, Map paras) throws Exception;

	public Map saveFile(OutputStream fileOutputStream, String fileName) throws Exception;

	public boolean deleteFile(String fileName) throws Exception;

	public boolean moveFile(String oldFileName, String newFileName) throws Exception;

	public InputStream downLoadFile(String fileName) throws Exception;

	public OutputStream getUploadFileOutputStream(String fileName) throws Exception;

}
