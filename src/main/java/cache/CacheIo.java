package cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * The byte layout of DiskCache files (big-endian numbers, strings as length + UTF-8) and the
 * decoding of a cached body.
 */
public class CacheIo {

    /** No picture to show: none, or one already recycled. */
    public static boolean isInvalid(android.graphics.Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static byte[] readBytes(InputStream in, int length) throws IOException {
        if (length < 0) {
            throw new IOException("negative length " + length);
        }
        byte[] bytes = new byte[length];
        new DataInputStream(in).readFully(bytes);
        return bytes;
    }

    public static int readInt(InputStream is) throws IOException {
        return new DataInputStream(is).readInt();
    }

    public static long readLong(InputStream is) throws IOException {
        return new DataInputStream(is).readLong();
    }

    public static String readString(InputStream is) throws IOException {
        return new String(readBytes(is, readInt(is)), "UTF-8");
    }

    public static Map<String, String> readMap(InputStream is) throws IOException {
        int size = readInt(is);
        Map<String, String> map = new HashMap<String, String>(size);
        for (int i = 0; i < size; i++) {
            map.put(readString(is), readString(is));
        }
        return map;
    }

    public static void writeInt(OutputStream os, int n) throws IOException {
        new DataOutputStream(os).writeInt(n);
    }

    public static void writeLong(OutputStream os, long n) throws IOException {
        new DataOutputStream(os).writeLong(n);
    }

    public static void writeString(OutputStream os, String s) throws IOException {
        byte[] b = s.getBytes("UTF-8");
        writeInt(os, b.length);
        os.write(b);
    }

    public static void writeMap(Map<String, String> map, OutputStream os) throws IOException {
        writeInt(os, map.size());
        for (Map.Entry<String, String> e : map.entrySet()) {
            writeString(os, e.getKey());
            writeString(os, e.getValue() == null ? "" : e.getValue());
        }
    }

    public static boolean isGzip(Map<String, String> headers) {
        String encoding = headers == null ? null : headers.get("content-encoding");
        return encoding != null && encoding.toLowerCase().contains("gzip");
    }

    public static byte[] gunzip(byte[] data) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            closeQuietly(in);
        }
        return out.toByteArray();
    }

    /**
     * The charset named in the content-type header, UTF-8 when none is named.
     */
    public static Charset getCharset(Map<String, String> headers) {
        String type = headers == null ? null : headers.get("content-type");
        if (type != null) {
            for (String part : type.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(p.substring(8).replace("\"", ""));
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }
}
