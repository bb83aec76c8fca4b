package app.http;

import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * File and text helpers of the HTTP layer.
 */
public class HttpUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * The MIME type of a file from its extension; application/octet-stream when it is unknown.
     */
    public static String getMimeType(String path) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(path == null ? "" : path);
        String type = isEmpty(ext) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        return type == null ? "application/octet-stream" : type;
    }

    public static boolean exists(String path) {
        return !isEmpty(path) && new File(path).exists();
    }

    /**
     * Creates an empty file and its parent folders.
     */
    public static boolean createFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file.createNewFile();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static InetAddress resolve(String host) throws UnknownHostException {
        return InetAddress.getByName(host);
    }

    public static String readString(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        try {
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            is.close();
        }
        return out.toString("UTF-8").trim();
    }
}
