/*
 * Sends trace lines over a TCP socket opened in the constructor, writing each as the calling
 * thread's name, a colon and the content, then flushing. A failed connection leaves the writer
 * null, so printTraceInfo returns false and the owning manager drops the listener.
 */
package com.ai.appframe2.monitor.trace;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.net.Socket;

public class TraceSocketListener implements ITraceListener {
    BufferedWriter writer;
    Socket socket ;
    String name ;
    String hostName ;
    int port ;


    public static void main(String[] args) throws Exception{
        // Connects to port 2187 on localhost and sends the lines line0 to line99.
        TraceSocketListener l=new TraceSocketListener("qh","localhost",2187);
        for (int i=0;i<100;i++){
            l.printTraceInfo("line"+i);
        }
    }


    public TraceSocketListener(String aName,String aHostName,int aPort) {
        try {
            name=aName;
            hostName=aHostName;
            port=aPort;
            socket = new Socket(hostName,port);
            // The 10-character buffer is flushed after every line by writeContent, so each line is
            // sent as soon as it is written.
            writer = new BufferedWriter(new OutputStreamWriter(socket.
                    getOutputStream()),10);

        } catch (Throwable ex) {
            // Connection errors are only printed; the object is still built, with the writer left
            // null.
            ex.printStackTrace();
        }
    }
    public boolean isSame(String hostName,int aPort) {
        if (this.hostName.equalsIgnoreCase(hostName) && port==aPort)
            return true;
        else
            return false;

    }
    /**
     * 印出跟踪信息
     *
     * @param content String
     * @return boolean 是否成功
     */
    public synchronized boolean printTraceInfo(String content) {
        try {
            // A null writer means the connection failed or stopTrace has already run.
            if (writer==null) return false;
            writer.write(Thread.currentThread().getName());
            writer.write(":");
            writeContent(content);
            return true;
        } catch (Throwable ex) {
            // On a write error the connection is closed and false is returned, which makes the
            // manager remove this listener.
            stopTrace();
            return false;
        }
    }

    protected void writeContent(String s) throws Exception{
        writer.write(s);
        writer.write( "\n");
        writer.flush();
    }
    /**
     * 关闭跟踪
     *
     * @return boolean 是否成功
     */
    public boolean stopTrace() {
        try {
            // Sends a final "offline" line; any failure here or while closing is swallowed, and
            // true is always returned.
            writeContent("offline");
        } catch (Throwable ex1) {
        }
        try {
            writer = null;
            socket.close();
        } catch (Throwable ex1) {
        }

        return true;
    }

    public boolean isRepeat(ITraceListener listener) {
        if (listener instanceof TraceSocketListener) {
            TraceSocketListener tmp = (TraceSocketListener) listener;
            // A repeat is a socket listener with the same host, ignoring case, and the same port.
            if (hostName.equalsIgnoreCase(tmp.hostName) && port == tmp.port) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

}
