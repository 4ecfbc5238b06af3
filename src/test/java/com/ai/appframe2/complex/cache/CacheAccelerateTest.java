/*
 * Tests cache sources and the accelerated load against a local memcached process. Each test gets a
 * free port, starts memcached on it, waits until the port accepts connections and initialises the
 * accelerate configuration from inline XML. The two tests compare how many times CodeCache loads
 * across several bean instances. Together, the two load counts show whether a value was shared
 * through memcached or loaded again locally.
 */
package com.ai.appframe2.complex.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ai.appframe2.complex.cache.accelerate.AccelerateConfig;
import com.ai.appframe2.complex.cache.accelerate.AccelerateFactory;
import com.ai.appframe2.complex.xml.cfg.caches.Caches;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;

import org.dom4j.DocumentHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** SV7: cache sources, and the accelerated load through a memcached process started here. */
public class CacheAccelerateTest {

    /** a cache bean: its getData builds a text of the given size and counts the loads */
    public static class CodeCache {
        /**
         * Shared by every instance and reset in setUp, so a count spans the beans a test creates.
         */
        static int loads = 0;
        private final int size;

        public CodeCache(int size) {
            this.size = size;
        }

        public Object getData() {
            loads++;
            StringBuilder text = new StringBuilder();
            // Appends "code", the current length and a comma until the size is reached, so the
            // text can overshoot; for size 10, "code0," (6 chars) then "code6," gives 12.
            while (text.length() < size) {
                text.append("code").append(text.length()).append(',');
            }
            return text.toString();
        }
    }

    private Process memcached;
    private Caches caches;

    @Before
    public void setUp() throws Exception {
        // Binding to port 0 lets the system pick a free port, which is released at once for
        // memcached to take.
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        // The -U 0 flag turns off memcached's UDP port, and -u names the current user as the
        // account to run under.
        memcached = new ProcessBuilder("memcached", "-l", "127.0.0.1", "-p", String.valueOf(port), "-U", "0",
                                       "-u", System.getProperty("user.name")).inheritIO().start();
        // Tries up to 101 connections 50 ms apart and rethrows the last failure if the port never
        // opens.
        for (int i = 0; ; i++) {
            try {
                new Socket("127.0.0.1", port).close();
                break;
            }
            catch (Exception ex) {
                if (i == 100) {
                    throw ex;
                }
                Thread.sleep(50);
            }
        }
        String id = CodeCache.class.getName();
        // With compressThreshold 200 and maxByteSize 4000, a 1000-char value sits between the two
        // limits and a 5000-char value is above the maximum.
        caches = new Caches(DocumentHelper.parseText(
            "<caches><accelerate enable='true'>"
            + "<property name='address' value='127.0.0.1:" + port + "'/>"
            + "<property name='waitingDataCheckCount' value='3'/>"
            + "<property name='waitingDataSleepTimeMillis' value='20'/>"
            + "<property name='compressThreshold' value='200'/>"
            + "<property name='maxByteSize' value='4000'/></accelerate>"
            + "<cache id='" + id + "' source='db' datatype='java.lang.String' accelerate='true'/>"
            + "<cache id='RedisCache' source='Redis'/></caches>").getRootElement());
        AccelerateConfig.init(caches);
        // Reset after the configuration is built so that each test counts only its own loads.
        CodeCache.loads = 0;
    }

    @After
    public void tearDown() throws Exception {
        // Waiting for the process to exit frees the port before the next test starts another
        // memcached.
        memcached.destroy();
        memcached.waitFor();
    }

    @Test
    public void sourcesAndAcceleratedLoad() throws Throwable {
        CacheConfig config = new CacheConfig(caches);
        assertEquals(CacheSource.DB, config.getCacheSource(CodeCache.class.getName()));
        assertEquals(CacheSource.REDIS, config.getCacheSource("RedisCache"));
        // An id missing from the configuration falls back to DB.
        assertEquals(CacheSource.DB, config.getCacheSource("unknown"));
        assertEquals("java.lang.String", config.getAICacheDataType(CodeCache.class.getName()));
        assertNull(config.getAICacheDataType("RedisCache"));
        assertFalse(config.isLoadMode());

        // the first server loads and stores the value (above the compress threshold) in memcached
        Method getData = CodeCache.class.getMethod("getData");
        // Each call gets a new bean, so a second load can be avoided only by reading the value the
        // first call stored.
        Object first = AccelerateFactory.getData("crm", new CodeCache(1000), getData);
        assertEquals(1, CodeCache.loads);
        // another server's bean reads it from memcached without loading
        Object second = AccelerateFactory.getData("crm", new CodeCache(1000), getData);
        assertEquals(1, CodeCache.loads);
        assertEquals(first, second);
    }

    @Test
    public void valueAboveMaxByteSizeFallsBackToLocalLoad() throws Throwable {
        Method getData = CodeCache.class.getMethod("getData");
        try {
            // The first call must throw because its value is above maxByteSize.
            AccelerateFactory.getData("big", new CodeCache(5000), getData);
            fail("a value above maxByteSize must not be stored");
        }
        catch (Exception expected) {
        }
        // the first loader marked the load failed, so the next server loads by itself
        Object data = AccelerateFactory.getData("big", new CodeCache(5000), getData);
        // Two loads in total: the one that failed to store and the local load of the second call.
        assertEquals(2, CodeCache.loads);
        // The fresh bean raises the counter again, but only after the count has been asserted.
        assertEquals(new CodeCache(5000).getData(), data);
    }
}
