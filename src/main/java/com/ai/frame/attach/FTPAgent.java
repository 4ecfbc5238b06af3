/*
 * Wraps a commons-net FTPClient that connects, logs in and switches to binary mode in the
 * constructor, then offers upload, download, rename, delete and directory creation over that one
 * connection. Upload and rename first create the target's parent folders with makeDirs, which
 * walks into each level and then steps back out. The stream methods leave a transfer open, so the
 * caller must close the stream and call completePendingCommand on ftp before sending further
 * commands; closeServer ends the session. Every server path passes through convertString, and a
 * rejected command becomes an Exception carrying the server's reply.
 */
package com.ai.frame.attach;

import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class FTPAgent {

	private static transient Log log = LogFactory.getLog(FTPAgent.class);

	/**
	 * Package-visible so that callers in this package can finish pending transfers when they close
	 * wrapped streams.
	 */
	FTPClient ftp = null;

	String ip = null;

	String user = null;

	String password = null;

	int port = 21;

	/**
	 * Connects on the client's default port, while the port field keeps 21.
	 */
	public FTPAgent(String ip, String user, String password) throws Exception {
		ftp = new FTPClient();
		ftp.connect(ip);
		login(user, password);
		ftp.setFileType(FTP.BINARY_FILE_TYPE);
		this.ip = ip;
		this.user = user;
		this.password = password;
	}

	public FTPAgent(String ip, int port, String user, String password)
			throws Exception {
		ftp = new FTPClient();
		ftp.connect(ip, port);
		login(user, password);
		ftp.setFileType(FTP.BINARY_FILE_TYPE);
		this.ip = ip;
		this.user = user;
		this.password = password;
		this.port = port;
	}

	/**
	 * Creates a fresh client and repeats the constructor's connect, login and binary-mode steps
	 * with the stored address, port and credentials.
	 */
	private void reOpen() throws Exception {
		ftp = new FTPClient();
		ftp.connect(ip, port);
		login(user, password);
		ftp.setFileType(FTP.BINARY_FILE_TYPE);
	}

	/**
	 * Ends the session by logging out and disconnecting; any later call on this agent needs a new
	 * connection.
	 */
	public void closeServer() throws IOException {
		ftp.structureMount("");
		ftp.logout();
		ftp.disconnect();
	}

	public void setWorkingFolder(String dir) throws Exception {
		ftp.changeWorkingDirectory(convertString(dir));
	}

	/**
	 * 创建目录
	 * 
	 * @param dir
	 *            String
	 * @throws Exception
	 */
	public void makeDirs(String dir) throws Exception {
		if (dir == null)
			return;
		// The path is split on '/', and StringTokenizer drops empty segments, so '/zzz_tmp//'
		// yields only 'zzz_tmp'.
		StringTokenizer st = new StringTokenizer(dir, "/");
		// An absolute path is walked from the server root.
		if (dir.startsWith("/"))
			ftp.changeWorkingDirectory("/");
		int i = 0;
		while (st.hasMoreElements()) {
			String tmp = st.nextToken();
			if (tmp.equals(""))
				continue;
			try {
				// A folder that already exists does not stop the walk: the makeDirectory result is
				// ignored and the next step still enters the folder.
				ftp.makeDirectory(convertString(tmp));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				ftp.changeWorkingDirectory(convertString(tmp));
				i++;
			} catch (Exception e) {
			}
		}
		// Steps back up once for each level entered; e.g. 'a/b' enters two levels and issues two
		// cdup calls, so a relative path leaves the working directory as it was.
		for (int k = 0; k < i; k++) {
			ftp.cdup();
		}
	}

	/**
	 * 删除文件夹
	 * 
	 * @param folderName
	 *            String
	 * @throws Exception
	 */
	public void deleteFolder(String folderName) throws Exception {
		ftp.removeDirectory(convertString(folderName));
	}

	/**
	 * 重命名Ftp上的指定文件,必要时先创建目标目录
	 * 
	 * @param oldFileName
	 *            String
	 * @param newFileName
	 *            String
	 * @throws Exception
	 */
	public void renameFile(String oldFileName, String newFileName)
			throws Exception {
		// 先生产目录
		int index = newFileName.lastIndexOf("/");
		// Only the part before the last '/' is treated as a folder, so 'x.doc' with no slash is
		// renamed without creating anything.
		if (index > -1) {
			String folder = newFileName.substring(0, index);
			this.makeDirs(folder);
		}
		if (!ftp.rename(convertString(oldFileName), convertString(newFileName)))
			throw new Exception(getFailedMessage());
	}

	/**
	 * 删除Ftp上的指定文件
	 * 
	 * @param fileName
	 *            String
	 * @throws Exception
	 */
	public void deleteFile(String fileName) throws Exception {
		if (!ftp.deleteFile(convertString(fileName)))
			throw new Exception(getFailedMessage());
	}

	/**
	 * 将Ftp服务器上的文件下载到本地
	 * 
	 * @param ftpFileName
	 *            String
	 * @param localFileName
	 *            String
	 */
	public void downFileFromFtp2Local(String ftpFileName, String localFileName) throws Exception {
		try {
			byte[] buff = new byte[1024];

			InputStream in = getInputStreamFromFtp(ftpFileName);
			if (in == null) {
			    String msg = AppframeLocaleFactory.getResource("com.ai.frame.attach.FTPAgent.file_not_exist");
				throw new Exception(msg);
			}

			BufferedInputStream dataInput = new BufferedInputStream(
					in);

			FileOutputStream outfile = new FileOutputStream(localFileName);

			int n;
			// Copies in 1024-byte blocks until read reports the end of the stream.
			while ((n = dataInput.read(buff)) > 0) {
				outfile.write(buff, 0, n);
			}
			// Both streams are closed before completePendingCommand, which commons-net needs in
			// order to read the transfer's final reply.
			dataInput.close();

			outfile.close();

			// 结束传输,读取传输的应答
			if (!ftp.completePendingCommand())
				throw new Exception(getFailedMessage());
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 得到工作目录的下的文件的输入流
	 * 
	 * @param ftpFileName
	 *            String
	 * @return InputStream
	 * @throws Exception
	 */
	public InputStream getInputStreamFromFtp(String ftpFileName)
			throws Exception {
		// Returns null when the server refuses the retrieval; on success the data connection stays
		// open until the stream is closed and completePendingCommand is called.
		return ftp.retrieveFileStream(convertString(ftpFileName));
	}

	/**
	 * 上传文件
	 * 
	 * @param ftpFileName
	 *            String
	 * @param localFileName
	 *            String
	 * @throws Exception
	 */
	public void upload(String ftpFileName, String localFileName)
			throws Exception {
		// The local file stream opened here is handed to the stream-based upload.
		FileInputStream sendfile = new FileInputStream(localFileName);
		this.upload(ftpFileName, sendfile);
	}
 
    /**
     * 上传文件
     * @param ftpFileName String
     * @param sendfile InputStream
     * @throws Exception
     */
    public void upload(String ftpFileName, InputStream sendfile)
        throws Exception {
			
			//先生产目录
			int index = ftpFileName.lastIndexOf("/");
			if (index > -1) {
				String folder = ftpFileName.substring(0, index);
				this.makeDirs(folder);
			}
      // storeFile reads the stream to its end and completes the transfer itself.
      if (!ftp.storeFile(convertString(ftpFileName), sendfile))
        throw new Exception(getFailedMessage());
    }

    /**
     * 得到上传文件的输出流,必要时先创建目录
     * @param ftpFileName String
     * @return OutputStream
     * @throws Exception
     */
    public java.io.OutputStream getUploadFileOutputStream(String ftpFileName)
            throws Exception {
      //先生产目录
        int index = ftpFileName.lastIndexOf("/");
        if (index > -1) {
          String folder = ftpFileName.substring(0, index);
          this.makeDirs(folder);
        }
        // Returns null if the server refuses; otherwise the caller must close the stream and then
        // call completePendingCommand.
        return ftp.storeFileStream(convertString(ftpFileName));
  }

	/** 登录被拒时断开并抛出服务器的应答 */
	private void login(String user, String password) throws Exception {
		// The reply text is fetched before disconnecting, so the exception carries the server's
		// rejection.
		if (!ftp.login(user, password)) {
			String msg = getFailedMessage();
			ftp.disconnect();
			throw new Exception(msg);
		}
	}

	private String getFailedMessage() {
		// Puts the server's last reply into a localized failure message.
		return AppframeLocaleFactory.getResource("com.ai.frame.attach.FTPAgent.ftp_failed", new String[] { ftp.getReplyString() });
	}

	private String convertString(String str) throws Exception {
		if (str == null)
			return "";
		// Re-encodes the name as GB2312 bytes read back as ISO-8859-1 characters, so a client
		// using ISO-8859-1 on its control connection sends those GB2312 bytes unchanged; null
		// becomes an empty name.
		return new String(str.getBytes("GB2312"), "iso-8859-1");
	}

	/**
	 * Connects to a local server, creates a test folder, and exits with status 0 on success or 1
	 * on any failure.
	 */
	public static void main(String[] arg) {
		try {
			FTPAgent f = new FTPAgent("127.0.0.1", 21, "demo_user", "<password>");
			f.makeDirs("/zzz_tmp//");
			f.closeServer();

			System.exit(0);
		} catch (Exception e) {
			System.exit(1);
		}

	}

}
