/*
 * Drives ServiceFactoryNewImpl over each service kind in the demo configuration: the plain object,
 * a fresh proxy, a shared singleton with listeners, two EJB routes and an HTTP servlet route. The
 * shared assertEchoes helper gives every kind the same three calls. The Recorder listener appends
 * to the static events list, and the singleton test compares that list with the expected call
 * order. It also checks that the CallInfo on the thread is restored when a listener throws.
 */
package com.ai.appframe2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InvalidClassException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ai.appframe2.monitor.CallInfo;
import com.ai.appframe2.monitor.CallManager;
import com.ai.appframe2.service.demo.impl.EchoSVImpl;
import com.ai.appframe2.service.demo.interfaces.IEchoSV;
import com.ai.appframe2.service.proxy.AOPHandle;
import com.ai.appframe2.service.proxy.AOPProxy;
import com.ai.appframe2.service.proxy.BaseProxy;
import com.ai.appframe2.service.proxy.ServiceProxyServlet;

public class ServiceFactoryNewImplTest {

  /**
   * Prefix of every service id in this class, so "SelfEcho" becomes
   * com.ai.appframe2.service.demo.SelfEcho.
   */
  private static final String MODULE = "com.ai.appframe2.service.demo.";

  /**
   * Shared by all tests through Recorder; the singleton test clears it before reading it, because
   * other calls may already have filled it.
   */
  static List events = new ArrayList();

  /** the listener that the singleton service declares */
  public static class Recorder implements AOPHandle {
    /**
     * Records the method and the proxy's service name. When the first argument is "refused", it
     * throws before the call runs.
     */
    public void handleBefore(CallInfo c, BaseProxy p, Method m, Object[] args, long runTime) {
      events.add("before " + m.getName() + " " + p.getServiceName());
      if ("refused".equals(args[0]))
        throw new IllegalStateException("refused");
    }

    /**
     * Records the returned value, so a successful echo("x") gives "ok echo:x".
     */
    public void handleOK(CallInfo c, BaseProxy p, Method m, Object[] args, Object ret, long runTime, long finish) {
      events.add("ok " + ret);
    }

    /**
     * Runs after both success and failure, which is why "after echo" follows the exception entry
     * too.
     */
    public void handleAfter(CallInfo c, BaseProxy p, Method m, Object[] args, Object ret, Throwable ex, long runTime,
        long finish) {
      events.add("after " + m.getName());
    }

    public void handleException(CallInfo c, BaseProxy p, Method m, Object[] args, Throwable ex, long runTime,
        long finish) {
      // Records only the message, so echo(null) shows up as "exception no text".
      events.add("exception " + ex.getMessage());
    }
  }

  /**
   * Created once for the class, so singleton instances persist across the tests that share it.
   */
  private static ServiceFactoryNewImpl factory;

  @BeforeClass
  public static void setUp() {
    factory = new ServiceFactoryNewImpl();
  }

  /**
   * The checked exception from echo(null) must reach the caller with its own message, whatever
   * proxy or remote hop lies in between.
   */
  private static void assertEchoes(IEchoSV sv) throws Exception {
    assertEquals("echo:x", sv.echo("x"));
    assertEquals(5, sv.add(2, 3));
    try {
      sv.echo(null);
      fail();
    }
    catch (Exception ex) {
      assertEquals("no text", ex.getMessage());
    }
  }

  @Test
  public void selfIsThePlainImplementation() throws Exception {
    // SelfEcho returns the implementation object itself, with no proxy around it.
    assertEquals(EchoSVImpl.class, factory.getService(MODULE + "SelfEcho").getClass());
  }

  @Test
  public void simpleMakesANewProxyWithItsPropertiesEachTime() throws Exception {
    // Each lookup builds a new proxy, and its configured property replaces the default prefix, so
    // echo returns "simple:x".
    IEchoSV sv = (IEchoSV) factory.getService(MODULE + "SimpleEcho");
    assertTrue(sv instanceof AOPProxy);
    assertNotSame(sv, factory.getService(MODULE + "SimpleEcho"));
    assertEquals("simple:x", sv.echo("x"));
    assertEquals(5, sv.add(2, 3));
  }

  @Test
  public void singletonRunsItsListeners() throws Exception {
    IEchoSV sv = (IEchoSV) factory.getService(MODULE + "SingletonEcho");
    assertSame(sv, factory.getService(MODULE + "SingletonEcho"));
    events.clear();
    // Three calls give nine events. Each call records before, then ok or exception, then after;
    // the null call records "exception no text" instead of an ok entry.
    assertEchoes(sv);
    assertEquals(Arrays.asList("before echo " + MODULE + "SingletonEcho", "ok echo:x", "after echo",
        "before add " + MODULE + "SingletonEcho", "ok 5", "after add", "before echo " + MODULE + "SingletonEcho",
        "exception no text", "after echo"), events);
    // Taken before the refused call so the call it pushes can be compared against what is left on
    // the thread afterwards.
    CallInfo outer = CallManager.getCurrentCall();
    try {
      // The listener's IllegalStateException propagates as is, not wrapped.
      sv.echo("refused");
      fail();
    }
    catch (IllegalStateException ex) { // no call of it stays on the thread
      assertSame(outer, CallManager.getCurrentCall());
    }
  }

  @Test
  public void ejbCreatesTheBeanThroughItsHome() throws Exception {
    // The EJB route goes through IEchoHome.create, and the echo semantics must survive it.
    assertEchoes((IEchoSV) factory.getService(MODULE + "EjbEcho"));
  }

  @Test
  public void srvEjbStubCallsTheRemoteInterface() throws Exception {
    // Calls go through the SRV remote interface, whose methods take extra user and client
    // arguments before the service's own.
    assertEchoes((IEchoSV) factory.getService(MODULE + "StubEcho"));
  }

  @Test
  public void actionCallsTheServletOverHttp() throws Throwable {
    // Port 0 lets the operating system choose a free port; the real port is read from the
    // connector once the server has started.
    Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
    ServletContextHandler context = new ServletContextHandler();
    context.setContextPath("/app");
    context.addServlet(ServiceProxyServlet.class, ServiceProxyServlet.PATH);
    server.setHandler(context);
    server.start();
    try {
      int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
      String url = "http://127.0.0.1:" + port + "/app";
      // The service runs inside the servlet mounted under /app, and the factory reaches it through
      // the URL.
      assertEchoes((IEchoSV) factory.getServletServiceObject(MODULE + "ActionEcho", url));
      try { // the servlet reads only the classes of the service's own calls
        // A File argument does not match the service's declared parameter classes, so the servlet
        // refuses to deserialize it.
        ServiceProxyServlet.invoke(url, MODULE + "ActionEcho", "echo", new Class[] { String.class }, new Object[] { new File("x") });
        fail();
      }
      catch (InvalidClassException ex) {
      }
    }
    finally {
      // Stopped in finally so a failed assertion does not leave the port bound.
      server.stop();
    }
  }

}
