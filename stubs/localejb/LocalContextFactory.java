/*
 * Stand-in for an EJB server (JNDI naming, EJB homes and beans), so that the "ejb" and "srvejbstub" services of
 * ai-service-config.xml run in this JVM. Not a real EJB container: no transactions, pooling or remote calls.
 *
 * Use it as the JNDI factory of an EJB context:
 *   java.naming.factory.initial = localejb.LocalContextFactory
 *   java.naming.provider.url    = a classpath properties file, the "deployment": jndiName = homeInterface,implClass
 * lookup(jndiName) gives an object implementing the home interface; its create() gives the bean: the instance of
 * implClass when it implements create()'s return type, else a proxy of that remote interface whose calls go to the
 * same-named method of the instance (the two leading arguments of a generated SRV interface, user and client
 * information, are dropped when the instance's method does not take them).
 * Creating the factory also names LocalPortableRemoteObject as the javax.rmi.PortableRemoteObject delegate, unless
 * the system property javax.rmi.CORBA.PortableRemoteObjectClass names another one.
 */
package localejb;

import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

public class LocalContextFactory implements InitialContextFactory {

  static {
    if (System.getProperty("javax.rmi.CORBA.PortableRemoteObjectClass") == null) {
      System.setProperty("javax.rmi.CORBA.PortableRemoteObjectClass", LocalPortableRemoteObject.class.getName());
    }
  }

  public Context getInitialContext(Hashtable environment) throws NamingException {
    String deployment = (String) environment.get(Context.PROVIDER_URL);
    final Properties beans = new Properties();
    try {
      InputStream in = loader().getResourceAsStream(deployment);
      if (in == null) {
        throw new NameNotFoundException("No EJB deployment " + deployment);
      }
      beans.load(in);
      in.close();
    }
    catch (NamingException ex) {
      throw ex;
    }
    catch (Exception ex) {
      NamingException ne = new NamingException("Cannot read EJB deployment " + deployment);
      ne.setRootCause(ex);
      throw ne;
    }
    final Hashtable env = (Hashtable) environment.clone();
    return (Context) Proxy.newProxyInstance(loader(), new Class[] { Context.class }, new InvocationHandler() {
      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        if (name.equals("lookup")) {
          String jndi = String.valueOf(args[0]);
          String bean = beans.getProperty(jndi);
          if (bean == null) {
            throw new NameNotFoundException(jndi);
          }
          String[] parts = bean.split(",");
          return home(loader().loadClass(parts[0].trim()), loader().loadClass(parts[1].trim()));
        }
        if (name.equals("close")) {
          return null;
        }
        if (name.equals("getEnvironment")) {
          return env;
        }
        if (name.equals("toString")) {
          return "LocalContext(" + env.get(Context.PROVIDER_URL) + ")";
        }
        throw new OperationNotSupportedException(name);
      }
    });
  }

  private static ClassLoader loader() {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    return loader != null ? loader : LocalContextFactory.class.getClassLoader();
  }

  /**
   * a home whose create() makes a new bean of implClass
   */
  private static Object home(final Class homeClass, final Class implClass) {
    return Proxy.newProxyInstance(homeClass.getClassLoader(), new Class[] { homeClass }, new InvocationHandler() {
      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getName().equals("create")) {
          return bean(method.getReturnType(), implClass.newInstance());
        }
        if (method.getName().equals("toString")) {
          return "LocalHome(" + homeClass.getName() + ")";
        }
        throw new UnsupportedOperationException(method.getName());
      }
    });
  }

  private static Object bean(Class remoteClass, final Object impl) {
    if (remoteClass.isInstance(impl)) {
      return impl;
    }
    return Proxy.newProxyInstance(remoteClass.getClassLoader(), new Class[] { remoteClass }, new InvocationHandler() {
      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Class[] types = method.getParameterTypes();
        Method target;
        try {
          target = impl.getClass().getMethod(method.getName(), types);
        }
        catch (NoSuchMethodException ex) {
          if (types.length < 2) {
            throw ex;
          }
          Class[] rest = new Class[types.length - 2];
          System.arraycopy(types, 2, rest, 0, rest.length);
          target = impl.getClass().getMethod(method.getName(), rest);
          Object[] restArgs = new Object[rest.length];
          System.arraycopy(args, 2, restArgs, 0, rest.length);
          args = restArgs;
        }
        try {
          return target.invoke(impl, args);
        }
        catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
      }
    });
  }

}
