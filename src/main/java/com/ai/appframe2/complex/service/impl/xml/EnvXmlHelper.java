/*
 * Parses the server and client environment files into Cluster and Connect arrays, wrapped in App
 * and Client holders. Both go through read, which first resolves the path as a classpath resource,
 * preferring the thread context class loader, and otherwise treats it as a file-system path.
 */
package com.ai.appframe2.complex.service.impl.xml;

import java.io.File;
import java.net.URL;
import java.util.List;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 高级方式的两个文件 (类路径资源, 否则文件路径):
 * 服务端 &lt;app&gt;&lt;cluster name bigdistrictflag&gt;&lt;env name center bigdistrict group&gt;&lt;property name value/&gt;...,
 * 客户端 &lt;client&gt;&lt;connect name="业务中心" appcluster="集群组"/&gt;...
 */
public final class EnvXmlHelper {

	public static App getApp(String path) throws Exception {
		// Only direct cluster children of the root are read, in document order. A root without any
		// gives an empty array.
		List l = read(path).elements("cluster");
		Cluster[] clusters = new Cluster[l.size()];
		for (int i = 0; i < clusters.length; i++) {
			clusters[i] = new Cluster((Element) l.get(i));
		}
		return new App(clusters);
	}

	public static Client getClient(String path) throws Exception {
		List l = read(path).elements("connect");
		Connect[] connects = new Connect[l.size()];
		for (int i = 0; i < connects.length; i++) {
			connects[i] = new Connect((Element) l.get(i));
		}
		return new Client(connects);
	}

	private static Element read(String path) throws Exception {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		URL url = (loader != null ? loader : EnvXmlHelper.class.getClassLoader()).getResource(path);
		// A missing resource is not an error at this point. If the file is also missing, the
		// failure surfaces when SAXReader tries to read the URL.
		if (url == null) {
			url = new File(path).toURI().toURL();
		}
		return new SAXReader().read(url).getRootElement();
	}

	public static class App {
		private Cluster[] clusters;

		App(Cluster[] clusters) {
			this.clusters = clusters;
		}

		public Cluster[] getClusters() {
			return clusters;
		}
	}

	public static class Client {
		private Connect[] connects;

		Client(Connect[] connects) {
			this.connects = connects;
		}

		public Connect[] getConnects() {
			return connects;
		}
	}
}
