/*
 * Creates a trace manager, attaches a log listener by id and a socket listener through the factory
 * MBean, prints one trace line and checks it reaches both, then stops tracing and checks the
 * socket gets offline and is closed. An unknown id and a repeated socket listener come back as
 * localized messages, not exceptions.
 */
package com.ai.appframe2.monitor.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.appframe2.complex.mbean.MBeanRegistryFactory;
import com.ai.appframe2.jmx.MBeanManager;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.management.ObjectName;

import org.junit.Test;

public class TraceManagerFactoryTest {

	/** MS2: a trace point prints to the log listener and to a socket listener, which gets "offline" on stop */
	@Test
	public void traceToLogAndSocket() throws Exception {
		final List logLines = new ArrayList();
		// The handler captures messages logged to the java.util.logging logger named after the log
		// listener class.
		Logger logger = Logger.getLogger(TraceListenerLog4j.class.getName());
		Handler handler = new Handler() {
			public void publish(LogRecord r) {
				logLines.add(r.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		};
		logger.addHandler(handler);
		// Port 0 with a backlog of one on loopback gives a free local port for the socket listener
		// to connect to.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		try {
			ITraceManager trace = TraceManagerFactory.createTraceManager("ms2", "Test");
			String id = trace.getId();
			assertTrue(java.util.Arrays.asList(TraceManagerFactory.getTraceIds()).contains(id));
			assertEquals(AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.trace.no_trace_object", new String[]{"Test:none"}),
					TraceManagerFactory.addLog4jTrace("Test:none"));
			TraceManagerFactory.addLog4jTrace(id);
			// Registers the MBeans so the trace factory bean can be found by its name below.
			MBeanRegistryFactory.registry();
			ObjectName bean = new ObjectName(TraceManagerFactory.S_BeanName);
			assertTrue(((String) MBeanManager.getMBeanServer().getAttribute(bean, "traceNames")).indexOf(id) >= 0);
			String started = (String) MBeanManager.getMBeanServer().invoke(bean, "addSocketTrace",
					new Object[] { id, "127.0.0.1", new Integer(server.getLocalPort()) },
					new String[] { "java.lang.String", "java.lang.String", "int" });
			// Blocks until the listener added over JMX has connected.
			Socket client = server.accept();
			assertTrue(started, trace.haveSocketListener("127.0.0.1", server.getLocalPort()));
			// A second socket listener for the same host and port returns the repeat_trace
			// message.
			assertEquals(AppframeLocaleFactory.getResource("com.ai.appframe2.monitor.trace.repeat_trace", new String[]{id}),
					TraceManagerFactory.addSocketTrace(id, "127.0.0.1", server.getLocalPort()));
			assertTrue(trace.isTrace());
			trace.printTraceInfo("hello");

			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
			// Both the socket line and the log message end with ":hello" after some leading text.
			assertTrue(in.readLine().endsWith(":hello"));
			assertTrue(logLines.toString(), logLines.get(0).toString().endsWith(":hello"));

			// Turning tracing off sends "offline" and then closes the connection, so the next read
			// hits end of stream.
			trace.setTrace(false);
			assertEquals("offline", in.readLine());
			assertEquals(null, in.readLine());
			client.close();
			TraceManagerFactory.removeTraceManager(trace);
		} finally {
			// Closing the server and detaching the handler in finally keeps later tests from
			// writing into logLines.
			server.close();
			logger.removeHandler(handler);
		}
	}
}
