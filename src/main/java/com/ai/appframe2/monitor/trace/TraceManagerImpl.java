/*
 * Holds the listeners for one trace point and sends each trace line out to all of them. The
 * listener array is never changed in place: add and remove build a new array under the lock on
 * this object and replace the field. printTraceInfo and haveSocketListener read the array without
 * locking. isTrace becomes true when a listener is added and false whenever the list becomes
 * empty.
 */
package com.ai.appframe2.monitor.trace;

import java.util.ArrayList;
import java.util.List;

class TraceManagerImpl implements ITraceManager {

    private String id;
    private  boolean isTrace=false;     //是否在进行跟踪
    private String name ;           //跟踪点描叙
    private String type;
    ITraceListener[] listeners = new ITraceListener[0];

    public TraceManagerImpl(String aName, String aType) {
        name = aName;
        type = aType;
        // For example, type "SQL" and name "query" give the id "SQL:query", which is the key the
        // factory registers this manager under.
        id=type+":"+name;
    }
    public String getId() {
        return id;
    }

    public boolean isTrace() {
        return isTrace;
    }
    /**
     * 印出跟踪信息
     *
     * @param content String
     * @return boolean 是否成功。
     */
    public boolean printTraceInfo(String content) {
        try {
            // With no listeners, printTraceInfo only resets the flag and writes nothing.
            if (listeners.length == 0) {
                isTrace = false;
            }
            // Walking backwards keeps the loop correct when a failing listener is removed, because
            // the replacement array keeps the order of the remaining listeners and the ones not
            // yet visited stay at their indices.
            for (int i = listeners.length - 1; i >= 0; i--) {
                if (!listeners[i].printTraceInfo(content)) {
                    removeTraceListener(listeners[i]);
                }
            }
            // Returns true even when listeners fail or an exception escapes.
            return true;
        } catch (Throwable e) {
            return true;
        }
    }

    public synchronized void setTrace(boolean trace) {
        isTrace = trace;
        // Turning tracing off stops every listener and drops them all; turning it on only sets the
        // flag.
        if (!isTrace) {
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].stopTrace();
            }
            listeners = new ITraceListener[0];
        }
    }
    public boolean addTraceListener(ITraceListener listener) {
        synchronized (this) {
            ITraceListener result[] = new ITraceListener[listeners.length +
                    1];
            for (int i = 0; i < listeners.length; i++) {
                // A repeat aborts the add and returns false with the array untouched.
                if (listeners[i].isRepeat(listener)) {
                    return false;
                } else {
                    result[i] = listeners[i];
                }
            }
            result[result.length - 1] = listener;
            listeners = result;
            isTrace = true;
            return true;
        }
    }

    public void removeTraceListener(int hashCode) {
        synchronized (this) {
            List result = new ArrayList();
            for (int i = 0; i < listeners.length; i++) {

                // Every listener whose hashCode matches is stopped and removed, so colliding hash
                // codes remove more than one.
                if (listeners[i].hashCode() != hashCode) {
                    result.add(listeners[i]);
                } else {
                    listeners[i].stopTrace();
                }
            }
            listeners = (ITraceListener[]) result.toArray(new ITraceListener[0]);
            if (listeners.length == 0) {
                isTrace = false;
            }
        }
    }

    public boolean removeSocketListener(String hostName ,int port){
       synchronized (this) {
           List result = new ArrayList();
           for (int i = 0; i < listeners.length; i++) {

               // Socket listeners are matched by host, ignoring case, and by port; the method
               // returns true whether or not one was removed.
               if (!((listeners[i] instanceof TraceSocketListener) &&
                     ((TraceSocketListener) listeners[i]).isSame(hostName, port))) {
                   result.add(listeners[i]);
               } else {
                   listeners[i].stopTrace();
               }
           }
           listeners = (ITraceListener[]) result.toArray(new ITraceListener[0]);
           if (listeners.length == 0) {
               isTrace = false;
           }
           return true;
       }
    }

    public boolean haveSocketListener(String hostName, int port) {
        for (int i = 0; i < listeners.length; i++) {
            if ((listeners[i] instanceof TraceSocketListener) &&
                ((TraceSocketListener) listeners[i]).isSame(hostName, port))
                return true;
            }
            return false;
    }
    public void removeTraceListener(ITraceListener listener) {
        synchronized (this) {
            List result = new ArrayList();
            for (int i = 0; i < listeners.length; i++) {

                // Uses equals, so every listener equal to the argument is stopped and removed.
                if (!listeners[i].equals(listener)) {
                    result.add(listeners[i]);
                } else {
                    listeners[i].stopTrace();
                }
            }
            listeners = (ITraceListener[]) result.toArray(new ITraceListener[0]);
            if (listeners.length == 0) {
                isTrace = false;
            }
        }
    }

}
