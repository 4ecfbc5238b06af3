/*
 * Speaks the memcached text protocol over a socket that the caller supplies. Stores through add
 * and set serialize the value with Java serialization, check the size limit, gzip data above the
 * compression threshold and mark it with flag bit 1, then send the command line and data block and
 * turn the single reply line into success or an exception. Reads through get and gets send one
 * line, then consume VALUE blocks until END, undoing compression and deserializing. The socket is
 * never closed here, and each call stops right after its own reply so that further commands can
 * follow on the same connection.
 */
package com.ai.appframe2.complex.cache.accelerate.driver;

import com.ai.appframe2.complex.cache.accelerate.AccelerateConfig;
import com.ai.appframe2.complex.cache.accelerate.driver.exceptions.NotStoredException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * memcached文本协议的实现，值用java序列化，超过压缩阀值时gzip压缩(flags=1)
 */
public class MemDriverImpl implements IMemDriver {
    /**
     * Bit in the flags field that marks a gzip-compressed block. Reads test only this bit, so
     * other flag bits are ignored.
     */
    private static final int FLAG_COMPRESSED = 1;
    /**
     * Protocol lines are encoded as UTF-8, so a non-ASCII key takes several bytes on the wire.
     */
    private static final String CHARSET = "UTF-8";

    public MemDriverImpl() {
    }

    public CasObject gets(Socket socket, String key) throws Exception {
        // Returns the value with the server's cas token, or null on a miss.
        return retrieve(socket, "gets", key);
    }

    public Object get(Socket socket, String key) throws Exception {
        // A plain get reply has no cas token, so only the value is passed on, or null on a miss.
        CasObject obj = retrieve(socket, "get", key);
        return obj == null ? null : obj.getValue();
    }

    public void add(Socket socket, String key, Object value, int expireSeconds) throws Exception {
        // add stores only when the key is absent. Otherwise the server answers NOT_STORED, which
        // surfaces as NotStoredException.
        store(socket, "add", key, value, expireSeconds);
    }

    public void set(Socket socket, String key, Object value, int expireSeconds) throws Exception {
        // set stores whether or not the key exists.
        store(socket, "set", key, value, expireSeconds);
    }

    private void store(Socket socket, String command, String key, Object value, int expireSeconds) throws Exception {
        byte[] data = serialize(value);
        // The limit is checked on the serialized size before compression, so a value that would
        // compress below the limit is still rejected.
        if (data.length > AccelerateConfig.getMaxByteSize()) {
            throw new Exception("key:" + key + " value size " + data.length + " exceeds maxByteSize " +
                                AccelerateConfig.getMaxByteSize());
        }
        int flags = 0;
        // Compression starts only when the size is strictly above the threshold; data exactly at
        // the threshold goes raw with flags 0.
        if (data.length > AccelerateConfig.getCompressThreshold()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write(data);
            gzip.close();
            data = bytes.toByteArray();
            flags = FLAG_COMPRESSED;
        }
        OutputStream out = socket.getOutputStream();
        // The header is, for example, "set k 1 60 123", meaning flags 1, a 60-second expiry and
        // 123 data bytes. The byte count is taken after compression because the server reads
        // exactly that many bytes.
        out.write((command + " " + key + " " + flags + " " + expireSeconds + " " + data.length + "\r\n").getBytes(CHARSET));
        out.write(data);
        // The protocol requires a CRLF after the data block.
        out.write("\r\n".getBytes(CHARSET));
        out.flush();
        // Any reply other than STORED or NOT_STORED, such as an error line, becomes a plain
        // Exception naming the command and key.
        String reply = readLine(socket.getInputStream());
        if ("NOT_STORED".equals(reply)) {
            throw new NotStoredException("key:" + key + " not stored");
        }
        if (!"STORED".equals(reply)) {
            throw new Exception(command + " " + key + " fail:" + reply);
        }
    }

    private CasObject retrieve(Socket socket, String command, String key) throws Exception {
        OutputStream out = socket.getOutputStream();
        out.write((command + " " + key + "\r\n").getBytes(CHARSET));
        out.flush();
        InputStream in = socket.getInputStream();
        CasObject rtn = null;
        String line = readLine(in);
        // Each VALUE line is followed by its block. If several blocks arrive, the last one read is
        // returned.
        while (line.startsWith("VALUE ")) {
            // VALUE <key> <flags> <bytes> [<cas>]
            String[] parts = line.split(" ");
            // For "VALUE k 1 120 42", exactly 120 bytes are read, flag bit 1 triggers unzip, and
            // 42 becomes the cas.
            byte[] data = new byte[Integer.parseInt(parts[3])];
            // DataInputStream adds no buffering, so readFully takes exactly the block's bytes and
            // leaves the following CRLF in the socket stream. It throws EOFException if the
            // connection ends early.
            new DataInputStream(in).readFully(data);
            // Discards the CRLF that ends the data block.
            readLine(in);
            if ((Integer.parseInt(parts[2]) & FLAG_COMPRESSED) != 0) {
                data = unzip(data);
            }
            rtn = new CasObject(deserialize(data), parts.length > 4 ? Long.parseLong(parts[4]) : 0L);
            line = readLine(in);
        }
        // After the blocks, or at once on a miss, the server sends END. Any other line, such as an
        // error, raises an exception.
        if (!"END".equals(line)) {
            throw new Exception(command + " " + key + " fail:" + line);
        }
        return rtn;
    }

    /** 逐字节读一行(不含\r\n)，以免多读了下一个回答的数据 */
    private String readLine(InputStream in) throws Exception {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        // Reads byte by byte because a buffered reader could take bytes of the following raw data
        // block from the socket.
        while ((b = in.read()) != '\n') {
            if (b == -1) {
                // End of stream before a newline means the server closed the connection mid-reply.
                throw new Exception("connection closed by memcached");
            }
            line.write(b);
        }
        String str = line.toString(CHARSET);
        // Strips the CR from CRLF; a line ending in a bare LF is accepted unchanged.
        return str.endsWith("\r") ? str.substring(0, str.length() - 1) : str;
    }

    private byte[] serialize(Object value) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // The value must be Serializable, or writeObject throws NotSerializableException.
        out.writeObject(value);
        out.close();
        return bytes.toByteArray();
    }

    private Object deserialize(byte[] data) throws Exception {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        try {
            // The finally block closes the stream even when readObject fails, for example on a
            // class that cannot be found.
            return in.readObject();
        }
        finally {
            in.close();
        }
    }

    private byte[] unzip(byte[] data) throws Exception {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Decompresses in 8 KB chunks until the gzip stream reports its end.
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            bytes.write(buf, 0, len);
        }
        in.close();
        return bytes.toByteArray();
    }
}
