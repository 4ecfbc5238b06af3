/*
 * Runs AttachManagerImpl's save, move, download and delete against a local folder and against an
 * embedded Apache FtpServer. Each test points the manager at its own temporary AttachConfig.xml.
 * It does this by putting a class loader that serves that file first on the thread, then clearing
 * the static bInitial flag so the next manager rereads the configuration. The FTP test also drives
 * FTPAgent directly and checks the failures after the server stops. tearDown undoes the loader,
 * the flag, the encryption key property and the server, in that order.
 */
package com.ai.frame.attach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ai.appframe2.util.Encrypt;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.io.IOUtils;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AttachManagerImplTest {

	/**
	 * TemporaryFolder creates a fresh root for each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Captured when the test instance is built, before configure replaces it, so tearDown can put
	 * it back.
	 */
	private ClassLoader loader = Thread.currentThread().getContextClassLoader();
	private FtpServer server;

	@After
	public void tearDown() throws Exception {
		// Restoring the loader and clearing the flag keeps later tests from reading this test's
		// configuration.
		Thread.currentThread().setContextClassLoader(loader);
		setInitial(false);
		System.clearProperty("appframe.encrypt.key");
		if (server != null)
			server.stop();
	}

	private static void setInitial(boolean value) throws Exception {
		Field f = AttachManagerImpl.class.getDeclaredField("bInitial");
		f.setAccessible(true);
		// The field is static, so no instance is passed to set.
		f.set(null, Boolean.valueOf(value));
	}

	/** AttachManagerImpl reads AttachConfig.xml from the context class loader once; this one comes before the shipped one */
	private void configure(String items) throws Exception {
		File dir = tmp.newFolder("conf");
		OutputStream out = new FileOutputStream(new File(dir, "AttachConfig.xml"));
		out.write(("<AttachConfig>" + items + "</AttachConfig>").getBytes("UTF-8"));
		out.close();
		// URLClassLoader would ask the parent first and find the shipped file. This getResource
		// looks in the temporary folder first and only falls back to the parent.
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { dir.toURI().toURL() }, loader) {
			public URL getResource(String name) {
				URL url = findResource(name);
				return url != null ? url : super.getResource(name);
			}
		});
		// Cleared after the loader change, so the next manager reads the new file.
		setInitial(false);
	}

	private static String item(String name, String value) {
		return "<item name=\"" + name + "\">" + value + "</item>";
	}

	private FileItem upload(String content) throws Exception {
		// A file item, not a form field, named a.txt; its content is written through the item's
		// own output stream.
		FileItem item = new DiskFileItemFactory().createItem("file", "text/plain", false, "a.txt");
		OutputStream out = item.getOutputStream();
		out.write(content.getBytes("UTF-8"));
		out.close();
		return item;
	}

	/** save, move, download and delete through the manager; root is where the store keeps its files */
	private void saveMoveDownloadDelete(File root) throws Exception {
		AttachManagerImpl manager = new AttachManagerImpl();
		// A successful save returns null.
		assertNull(manager.saveFile(upload("hello attachment"), "in/a.txt", null));
		assertTrue(new File(root, "in/a.txt").isFile());

		assertTrue(manager.moveFile("in/a.txt", "done/b.txt"));
		// The source is already gone, so a second move returns false.
		assertFalse(manager.moveFile("in/a.txt", "done/c.txt"));
		assertFalse(new File(root, "in/a.txt").exists());
		assertTrue(new File(root, "done/b.txt").isFile());

		InputStream in = manager.downLoadFile("done/b.txt");
		assertEquals("hello attachment", IOUtils.toString(in, "UTF-8"));
		in.close();

		// The streamed file holds the written bytes once the stream is closed.
		OutputStream out = manager.getUploadFileOutputStream("new/c.txt");
		out.write("streamed".getBytes("UTF-8"));
		out.close();
		assertEquals("streamed", IOUtils.toString(new File(root, "new/c.txt").toURI(), "UTF-8"));

		assertTrue(manager.deleteFile("done/b.txt"));
		assertFalse(new File(root, "done/b.txt").exists());
		// Deleting a missing file returns false.
		assertFalse(manager.deleteFile("done/b.txt"));
	}

	@Test
	public void storesFilesOnFtpServer() throws Exception {
		File home = tmp.newFolder("ftp");
		// Port 0 picks a free port, which is released again so the FTP listener can bind it.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("demo_user");
		user.setPassword("ftp-secret");
		user.setHomeDirectory(home.getAbsolutePath());
		// Without WritePermission the user could not store, move or delete files.
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();

		// Encrypts once before the key property is set and once after. The differing results show
		// that the property changes the key, so the configured password must be decrypted with
		// that same property.
		String builtIn = Encrypt.DoEncrypt("ftp-secret");
		System.setProperty("appframe.encrypt.key", "a-key-of-16-byte"); // the deployment's own key
		assertFalse(builtIn.equals(Encrypt.DoEncrypt("ftp-secret")));
		configure(item("SYS_ATTACH_SAVE_TYPE", "FTP") + item("SYS_ATTACH_SAVE_PATH", "attach")
				+ item("SYS_ATTACH_FTP_IP", "127.0.0.1") + item("SYS_ATTACH_FTP_PORT", "" + port)
				+ item("SYS_ATTACH_FTP_USERNAME", "demo_user")
				+ item("SYS_ATTACH_FTP_PSW", Encrypt.DoEncrypt("ftp-secret")));
		// The FTP save path is relative to the user's home directory.
		saveMoveDownloadDelete(new File(home, "attach"));
		assertNull(new AttachManagerImpl().downLoadFile("missing.txt"));

		FTPAgent agent = new FTPAgent("127.0.0.1", port, "demo_user", "ftp-secret");
		agent.makeDirs("x/y");
		assertTrue(new File(home, "x/y").isDirectory());
		agent.deleteFolder("x/y");
		assertFalse(new File(home, "x/y").exists());
		// a download, then further commands; failures are thrown
		File local = tmp.newFile();
		agent.downFileFromFtp2Local("attach/new/c.txt", local.getPath());
		// A second download on the same agent shows that the connection still takes commands after
		// a download.
		agent.downFileFromFtp2Local("attach/new/c.txt", local.getPath());
		assertEquals("streamed", IOUtils.toString(local.toURI(), "UTF-8"));
		assertThrows(Exception.class, () -> agent.downFileFromFtp2Local("missing.txt", local.getPath()));
		// The target is an existing directory, so the upload fails.
		assertThrows(Exception.class, () -> agent.upload("attach/new", new ByteArrayInputStream(new byte[1])));
		// The constructor already logs in, so a wrong password fails there.
		assertThrows(Exception.class, () -> new FTPAgent("127.0.0.1", port, "demo_user", "wrong"));
		agent.closeServer();
		server.stop();
		FileItem item = upload("x");
		// With the server stopped, saving through the manager throws.
		assertThrows(Exception.class, () -> new AttachManagerImpl().saveFile(item, "a.txt", null));
	}

	@Test
	public void storesFilesInFolder() throws Exception {
		File root = tmp.newFolder("files");
		// The folder store takes an absolute path as its root.
		configure(item("SYS_ATTACH_SAVE_TYPE", "FILE") + item("SYS_ATTACH_SAVE_PATH", root.getAbsolutePath()));
		saveMoveDownloadDelete(root);
		assertNull(new AttachManagerImpl().downLoadFile("missing.txt"));
	}

}
