/*
 * Stand-in for the flying-server client (com.asiainfo.appframe.ext.flyingserver, the maker's other product, not
 * served by any registry): the object of an interface is made by the home bound under the interface's name in the
 * context's EJB server (see FlyingContext), through its create().
 */
package com.asiainfo.appframe.ext.flyingserver.client;

import java.lang.reflect.Method;

public class FlyingClient {

  public static Object getObject(FlyingContext context, Class interfaceClass) throws Exception {
    Object home = context.getContext().lookup(interfaceClass.getName());
    Class[] homes = home.getClass().getInterfaces();
    for (int i = 0; i < homes.length; i++) {
      Method create = findCreate(homes[i]);
      if (create != null) {
        return create.invoke(home, new Object[0]);
      }
    }
    throw new NoSuchMethodException(home + ".create()");
  }

  private static Method findCreate(Class home) {
    try {
      return home.getMethod("create", new Class[0]);
    }
    catch (NoSuchMethodException ex) {
      return null;
    }
  }
}
