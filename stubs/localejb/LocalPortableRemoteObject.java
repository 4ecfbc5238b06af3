/*
 * Stand-in for the CORBA PortableRemoteObject implementation that an EJB client library brings
 * (com.sun.corba.ee.impl.javax.rmi.PortableRemoteObject is not in glassfish-corba-omgapi). Named by the system
 * property javax.rmi.CORBA.PortableRemoteObjectClass. The objects of the local EJB stand-in (LocalContextFactory)
 * are plain Java objects in this JVM: narrow is a type check, nothing is exported or connected.
 */
package localejb;

import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.rmi.CORBA.PortableRemoteObjectDelegate;

public class LocalPortableRemoteObject implements PortableRemoteObjectDelegate {

  public void exportObject(Remote obj) throws RemoteException {
  }

  public Remote toStub(Remote obj) throws NoSuchObjectException {
    return obj;
  }

  public void unexportObject(Remote obj) throws NoSuchObjectException {
  }

  public Object narrow(Object narrowFrom, Class narrowTo) throws ClassCastException {
    if (narrowFrom == null || narrowTo.isInstance(narrowFrom)) {
      return narrowFrom;
    }
    throw new ClassCastException(narrowFrom.getClass().getName() + " is not a " + narrowTo.getName());
  }

  public void connect(Remote target, Remote source) throws RemoteException {
  }

}
