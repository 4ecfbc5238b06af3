/*
 * Stand-in for the client context of the flying server (com.asiainfo.appframe.ext.flyingserver, the maker's other
 * product, not served by any registry). Here a flying server is the local EJB server stand-in: the context is a JNDI
 * context (factory java.naming.factory.initial from the properties, by default localejb.LocalContextFactory) over
 * the first address that opens (java.naming.provider.url, for the stand-in a deployment resource); user and password
 * are the JNDI security principal and credentials. clear() closes every open context.
 */
package com.asiainfo.appframe.ext.flyingserver.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class FlyingContext {
  private static final List OPEN = new ArrayList();

  private final String[] addresses;
  private final HashMap props;
  private final String user;
  private final String password;
  private Context context;

  public FlyingContext(String[] addresses, HashMap props, String user, String password) {
    this.addresses = addresses;
    this.props = props;
    this.user = user;
    this.password = password;
  }

  synchronized Context getContext() throws NamingException {
    if (context != null) {
      return context;
    }
    Hashtable env = new Hashtable();
    env.put(Context.INITIAL_CONTEXT_FACTORY, "localejb.LocalContextFactory");
    for (Iterator it = props.entrySet().iterator(); it.hasNext();) {
      Map.Entry e = (Map.Entry) it.next();
      if (e.getValue() != null) {
        env.put(e.getKey(), e.getValue());
      }
    }
    if (user != null) {
      env.put(Context.SECURITY_PRINCIPAL, user);
    }
    if (password != null) {
      env.put(Context.SECURITY_CREDENTIALS, password);
    }
    NamingException last = new NamingException("no flying server address");
    for (int i = 0; i < addresses.length && context == null; i++) {
      env.put(Context.PROVIDER_URL, addresses[i].trim());
      try {
        context = new InitialContext(env);
      }
      catch (NamingException ex) {
        last = ex;
      }
    }
    if (context == null) {
      throw last;
    }
    synchronized (OPEN) {
      OPEN.add(this);
    }
    return context;
  }

  public static void clear() {
    synchronized (OPEN) {
      for (int i = 0; i < OPEN.size(); i++) {
        FlyingContext item = (FlyingContext) OPEN.get(i);
        synchronized (item) {
          try {
            item.context.close();
          }
          catch (NamingException ex) {
            // closing only
          }
          item.context = null;
        }
      }
      OPEN.clear();
    }
  }
}
