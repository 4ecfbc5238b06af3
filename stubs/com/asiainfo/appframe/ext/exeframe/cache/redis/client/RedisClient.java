/*
 * Stand-in for the Redis client of the maker's exeframe product (com.asiainfo.appframe.ext.exeframe, not served by
 * any registry). It carries only the members that appframe2 calls and hands them on to Jedis: objects are stored
 * Java-serialized under the key "<group>:<key>". The server is the system property "exeframe.redis.address"
 * (host:port, default localhost:6379).
 */
package com.asiainfo.appframe.ext.exeframe.cache.redis.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

public class RedisClient {
    private static JedisPool pool;
    private static String poolAddress;

    private static synchronized JedisPool getPool() {
        String address = System.getProperty("exeframe.redis.address", "localhost:6379");
        if (pool == null || !address.equals(poolAddress)) {
            if (pool != null) {
                pool.close();
            }
            int colon = address.lastIndexOf(':');
            pool = new JedisPool(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
            poolAddress = address;
        }
        return pool;
    }

    private static byte[] key(String group, String key) {
        return (group + ":" + key).getBytes(StandardCharsets.UTF_8);
    }

    /** the object stored under group/key, null when absent */
    public static Object readObject(String group, String key) throws Exception {
        byte[] data;
        try (Jedis jedis = getPool().getResource()) {
            data = jedis.get(key(group, key));
        }
        if (data == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        }
    }

    /** stores a serializable object for ttlSeconds */
    public static void write(String group, String key, Object value, int ttlSeconds) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        try (Jedis jedis = getPool().getResource()) {
            jedis.setex(key(group, key), ttlSeconds, bytes.toByteArray());
        }
    }

    public static void remove(String group, String key) throws Exception {
        try (Jedis jedis = getPool().getResource()) {
            jedis.del(key(group, key));
        }
    }
}
