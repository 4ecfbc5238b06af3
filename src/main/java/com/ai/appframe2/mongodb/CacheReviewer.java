/*
 * Audits the contents of selected data-model caches by writing them to files. The singleton reads
 * a classpath properties file on first use, taking an output directory, which it creates if
 * missing, and a semicolon-separated list of cache classes. reivew then starts a thread that every
 * 20 seconds writes each class's cache entries to a file named after the class in that directory.
 */
package com.ai.appframe2.mongodb;

import com.ai.appframe2.complex.cache.CacheFactory;
import org.apache.commons.lang.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 数据模型缓存审计工具
 */
public class CacheReviewer {

	/**
	 * logger
	 */
	private static transient Log LOG = LogFactory.getLog(CacheReviewer.class);
	
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile CacheReviewer instance = null;
	
	/**
	 * Filled once by init and only read afterwards by the review thread.
	 */
	private List<Class> monitoredClassList = new ArrayList<Class>();
	
	private String path = "";
	
	/**
	 * Construction fails with an exception when the output directory or the class list is missing
	 * or blank, or when a listed class cannot be loaded.
	 */
	private CacheReviewer() throws Exception{
		init();
	}

	public static CacheReviewer getInstance() throws Exception {
		if(instance == null){
			synchronized (CacheReviewer.class) {
				if(instance == null){
					instance = new CacheReviewer();
				}
			}
		}
		return instance;
	}

	/**
	 * 定时输出缓存内容
	 */
	public void reivew() {
		// Each call starts another endless thread; the loop has no exit, and an interrupt is only
		// printed.
		new Thread(new Runnable() {
			public void run() {
				while(true){
					try {
						Thread.sleep(20000L);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					
					String lineSeperator = System.getProperty("line.separator", "\n");
					for(Class c: monitoredClassList){
						OutputStream out = null;
						try {
							@SuppressWarnings("unchecked")
							HashMap map = CacheFactory.getAll(c);
							Set<Map.Entry> set = map.entrySet();
							StringBuffer sb = new StringBuffer();
							for(Map.Entry o : set){
								sb.append("key=").append(o.getKey()).append(",value=").append(o.getValue())
								.append(lineSeperator);
							}
							
							LOG.error(new StringBuilder("result = ")
									.append(sb.toString()).toString());
							
							// FileOutputStream truncates, so each pass replaces the file with the
							// current snapshot.
							out = constructOutput(c.getName());
							out.write(sb.toString().getBytes("UTF-8"));
							out.flush();
						}catch(Exception e) {
							e.printStackTrace();
						}finally {
				            if(out != null) {
				            	// Closing in finally releases the file handle even when the write
				            	// fails.
				            	IOUtils.closeQuietly(out);
				            }
						}
					}
					
					LOG.debug("finish once.");
					
				}
			}
		}).start();
		
	}

	/**
	 * Writes a fixed string to a fixed file and prints "yes" once the write succeeds.
	 */
	public static void main(String[] args) throws UnsupportedEncodingException, IOException {
		String finalPath = new StringBuilder("H:/1").append(File.separator).append("a.b.c").toString();
		OutputStream out = null;
		try{
			out = new BufferedOutputStream(new FileOutputStream(finalPath));
			out.write("hello".getBytes("UTF-8"));
			out.flush();
		}finally {
            if(out != null) {
            	out.close();
            }
		}
		
		System.out.println("yes");
	}
	
	private OutputStream constructOutput(String className) throws FileNotFoundException{
		String finalPath = new StringBuilder(String.valueOf(this.path)).append(File.separator).append(className).toString();
		return new BufferedOutputStream(new FileOutputStream(finalPath));
	}
	
	@SuppressWarnings("unchecked")
	private void init() throws Exception{
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
        // 当前没有上下文的classloader，使用当前对象的
        if (cl == null) {
            cl = CacheReviewer.class.getClassLoader();
        }
		// The class loader of the current thread is tried first, then this class's own.
		InputStream in = cl.getResourceAsStream("system/cache/cache.monitor.properties");
		Properties properties = new Properties();
		
		try {
			properties.load(in);
		} catch (IOException e) {
			LOG.error("load properties file error:cache/cache.monitor.properties");
		}
		this.path = StringUtils.trim(properties.getProperty("outDir"));
		
		if(StringUtils.isEmpty(this.path)){
			LOG.error("cache monitor path is null.");
			throw new Exception("cache monitor path is null.");
		}
		File f = new File(this.path);
		if(f.exists() == false){
			f.mkdirs();
		}
		String classes = StringUtils.trim(properties.getProperty("monitorClass"));
		if(StringUtils.isEmpty(classes)){
			LOG.error("cache monitor classes is null.");
			throw new Exception("cache monitor classes is null.");
		}
		// Split on ";"; blank parts are skipped, so "a.B; ;c.D" gives two classes.
		String[] classNames = StringUtils.split(classes, ";");
		for(String s : classNames){
			String tmp = StringUtils.trim(s);
			if(!StringUtils.isEmpty(tmp))
				monitoredClassList.add(Class.forName(tmp));
		}
	}
}
