/*
 * Per-thread monitoring state held in two ThreadLocals: a stack of CallInfo with the newest call
 * first, and the caller's ClientInfo. pushCall and popCall act on the calling thread's own stack,
 * so they pair up only within one thread. clear removes both values for the current thread.
 */
package com.ai.appframe2.monitor;

import com.ai.appframe2.common.Util;

import java.net.InetAddress;
import java.util.LinkedList;

/**
 * 线程内的调用栈和调用方信息
 */
public class CallManager {

  private static ThreadLocal CALLS = new ThreadLocal();
  private static ThreadLocal CLIENT = new ThreadLocal();

  /**
   * The stack is created lazily the first time a thread touches it.
   */
  private static LinkedList calls() {
    LinkedList list = (LinkedList) CALLS.get();
    if (list == null) {
      list = new LinkedList();
      CALLS.set(list);
    }
    return list;
  }

  public static void pushCall(CallInfo call) {
    calls().addFirst(call);
  }

  public static CallInfo popCall() {
    LinkedList list = calls();
    // Popping an empty stack returns null rather than throwing.
    return list.isEmpty() ? null : (CallInfo) list.removeFirst();
  }

  public static CallInfo getCurrentCall() {
    LinkedList list = calls();
    return list.isEmpty() ? null : (CallInfo) list.getFirst();
  }

  public static void setClientInfo(ClientInfo info) {
    CLIENT.set(info);
  }

  /** 清除线程的调用栈和调用方信息 */
  public static void clear() {
    CALLS.remove();
    CLIENT.remove();
  }

  public static String getLocalHostIP() {
    return Util.getLocalIP();
  }

  /**
   * EJB调用时传给服务端的调用方信息: 线程里设置的, 没有时是本机的
   */
  public static ClientInfo getClientInfoForEJBCall() {
    // When no ClientInfo was set, a new one is built for this call only and is not stored in the
    // thread.
    ClientInfo info = (ClientInfo) CLIENT.get();
    if (info == null) {
      info = new ClientInfo();
      try {
        info.setClientIP(InetAddress.getLocalHost().getHostAddress());
      }
      catch (Exception ex) {
        // Loopback is used if the local host address cannot be resolved.
        info.setClientIP("127.0.0.1");
      }
    }
    return info;
  }

}
