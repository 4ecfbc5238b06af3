/*
 * Lets several application servers share one load of a cache through a memcached-style server,
 * coordinating with CAS ids. getData derives three keys from the cache class name and tries to add
 * the cache key. The process whose add succeeds loads the data and publishes the value and a ready
 * flag under keys prefixed with that key's CAS id. Every other process polls the ready flag and
 * either reads the shared value or, on failure or timeout, loads the data itself without storing
 * it. newSocket picks a server from AccelerateConfig's list, and each call opens and closes its
 * own socket.
 */
package com.ai.appframe2.complex.cache.accelerate;

import com.ai.appframe2.complex.cache.accelerate.driver.CasObject;
import com.ai.appframe2.complex.cache.accelerate.driver.IMemDriver;
import com.ai.appframe2.complex.cache.accelerate.driver.MemDriverImpl;
import com.ai.appframe2.complex.cache.accelerate.driver.exceptions.NotStoredException;
import com.ai.appframe2.complex.util.RuntimeServerUtil;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class AccelerateFactory {
    private static transient Log log = LogFactory.getLog(AccelerateFactory.class);

    private AccelerateFactory() {
    }

    /**
     *
     * @param prefix String  buss name
     * @param cacheClassInstance Object cache对应的bean类的实例
     * @param getDataMethod Method
     * @return Object
     */
    public static Object getData(final String prefix, final Object cacheClassInstance,
                                 final Method getDataMethod) throws Throwable {
        Object rtn = null;
        Socket socket = null;
        try {
            final String cacheId = cacheClassInstance.getClass().getName();
            String cacheKey = null;
            String valueKey = null;
            String readyKey = null;
            if (StringUtils.isBlank(prefix)) {
                cacheKey = new StringBuilder("cache^").append(cacheId).toString();
                valueKey = new StringBuilder("value^").append(cacheId).toString();
                readyKey = new StringBuilder("ready^").append(cacheId).toString();
            }
            else {
                cacheKey = new StringBuilder(prefix).append("^cache^").append(cacheId).toString();
                valueKey = new StringBuilder(prefix).append("^value^").append(cacheId).toString();
                readyKey = new StringBuilder(prefix).append("^ready^").append(cacheId).toString();
            }

            socket = AccelerateFactory.newSocket();
            final IMemDriver driver = new MemDriverImpl();

            //先尝试设置cacheKey,设置成功，则表示为第一加载
            boolean isAddSucess = false;
            // A null result means no process has claimed this cache yet, so this process attempts
            // the claim.
            CasObject cacheKeyVal = driver.gets(socket, cacheKey);
            if (cacheKeyVal == null) {
                try {
                    // add stores only when the key is missing, so when processes race, only one of
                    // them succeeds. The key itself serves as the stored value, because only its
                    // presence and CAS id matter.
                    driver.add(socket, cacheKey, cacheKey, AccelerateConfig.getExpireSeconds());
                    isAddSucess = true;
                }
                catch (Exception ex) {
                    // NotStoredException means another process won the race, so this one becomes a
                    // waiter. Any other error is rethrown.
                    if (!(ex instanceof NotStoredException)) {
                        throw ex;
                    }
                    else {
                        log.info(new StringBuilder("key:").append(cacheKey).append(
                            " already exists").toString());
                    }
                }
                cacheKeyVal = driver.gets(socket, cacheKey);
            }
            else {
                isAddSucess = false;
            }
            if (!isAddSucess) {
                //暂时不考虑缓存失效，重新加载等
                CasObject casObject = driver.gets(socket, cacheKey);
                // The CAS id ties the value and ready keys to this particular claim. For CAS 42
                // the flag key is "42^ready^com.x.Foo", so entries from an earlier, expired claim
                // are never read.
                final long casId = casObject.getCas();
                boolean isSuccess = false;
                // The wait is bounded by the check count times the sleep. With the defaults, 60
                // checks at 500 ms each give about 30 s before this process loads the data itself.
                for (int i = 0; i < AccelerateConfig.getWaitingDataCheckCount(); i++) {
                    Object obj = driver.get(socket,
                                            new StringBuilder(String.valueOf(casId)).append("^")
                                                    .append(readyKey).toString());
                    if (obj != null && obj instanceof String) {
                        // "1" means the loader published the value. "0" means the loader failed,
                        // so waiting stops at once. Any other value or no value keeps polling.
                        if (((String) obj).trim().equalsIgnoreCase("1")) {
                            rtn = driver.get(socket,
                                             new StringBuilder(String.valueOf(casId))
                                                     .append("^").append(valueKey).toString());
                            isSuccess = true;
                            break;
                        }
                        else if (((String) obj).trim().equalsIgnoreCase("0")) {
                            isSuccess = false;
                            log.error("load cache by accelerate fail,use original load cache");
                            break;
                        }
                    }
                    Thread.currentThread().sleep(AccelerateConfig.getWaitingDataSleepTimeMillis());
                    // After the last check no retry follows, so the loop ends with isSuccess false
                    // and the direct load below runs.
                    if (i == AccelerateConfig.getWaitingDataCheckCount() - 1) {
                        log.error(new StringBuilder("load cache by accelerate timeout(count:")
                                  .append(AccelerateConfig.getWaitingDataCheckCount())
                                  .append(",sleepTimeMillis:").append(AccelerateConfig.
                                getWaitingDataSleepTimeMillis()).append("),use original load cache").
                                  toString());
                    }
                }
                if (!isSuccess) {
                    //加载数据,不缓存
                    rtn = getDataMethod.invoke(cacheClassInstance);
                }
            }
            else { //第一加载数据
                CasObject casObject = driver.gets(socket, cacheKey);
                final long casId = casObject.getCas();
                //加载数据
                try {
                    Object realData = getDataMethod.invoke(cacheClassInstance);
                    long start = System.currentTimeMillis();
                    // The value is written before the ready flag, so a waiter that sees "1" can
                    // already read the value. Both entries expire after the configured number of
                    // seconds.
                    driver.set(socket,
                               new StringBuilder(String.valueOf(casId)).append("^").append(valueKey).
                               toString(), realData, AccelerateConfig.getExpireSeconds());
                    driver.set(socket,
                               new StringBuilder(String.valueOf(casId)).append("^").append(
                                       readyKey).toString(),
                               "1", AccelerateConfig.getExpireSeconds());
                    rtn = realData;
                    log.error(new StringBuilder("put cache to memcached successfully,cacheId:").
                              append(cacheClassInstance.getClass().getName())
                              .append(",cost:").append(System.currentTimeMillis() - start).
                              append(":ms").toString());
                }
                catch (Exception ex) {
                    // Setting the flag to "0" stops waiters from polling until timeout, and the
                    // original exception still reaches this caller.
                    driver.set(socket,
                               new StringBuilder(String.valueOf(casId)).append("^").append(readyKey).
                               toString(), "0", AccelerateConfig.getExpireSeconds());
                    throw ex;
                }
            }
            return rtn;
        }
        finally {
            // The finally block closes the socket on every path, and a failure while closing is
            // only logged.
            if (socket != null) {
                try {
                    socket.close();
                }
                catch (Throwable ex1) {
                    log.error("close socket fail", ex1);
                }
            }
        }
    }

    /**
     * The starting index comes from the server name's hash, so each application server tends to
     * use its own server and moves to the next on failure. With 3 servers and a hash whose
     * absolute value is 7, mod is 1 and the order tried is 1, 2, 0.
     */
    private static Socket newSocket() throws Exception {
        Socket socket = null;
        List list = AccelerateConfig.getServerList();
        if (list == null || list.isEmpty()) {
            throw new Exception("server list is empty");
        }
        else {
            String serverName = RuntimeServerUtil.getServerName();
            int mod = Math.abs(serverName.hashCode()) % list.size();
            for (int i = 0; i < list.size(); i++) {
                String str = (String) list.get((i + mod) % list.size());
                try {
                    // Each entry must be "host:port". An entry without a port fails here and is
                    // logged and skipped like a refused connection.
                    String[] address = StringUtils.split(str, ":");
                    socket = new Socket();
                    socket.setTcpNoDelay(true);
                    socket.setKeepAlive(true);
                    socket.connect(new InetSocketAddress(InetAddress.getByName(address[0]),
                                                         Integer.parseInt(address[1])),
                                   AccelerateConfig.getConnectTimeOutSeconds() * 1000);
                    break;
                }
                catch (Exception ex) {
                    IOUtils.closeQuietly(socket);
                    socket = null;
                    log.error(new StringBuilder("connect ").append(str).append(" fail").toString(),
                              ex);
                }
            }
            // A null socket here means every server failed, and the message lists all of them.
            if (socket == null) {
                throw new Exception(new StringBuilder("can not new socket,server list:").append(
                        StringUtils.join(list.iterator(), ",")).toString());
            }
            else {
                return socket;
            }
        }
    }

}
