package com.torbedor.iReader.tools;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/** File helpers of the reading SDK. Paths are plain file system paths. */
public class FILE {

    public static void close(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            LOG.e(e);
        }
    }

    public static boolean isExist(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean isDirExist(String path) {
        return path != null && new File(path).isDirectory();
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Makes the parent folders of a file path and returns the file. */
    public static File createDirWithFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        return file;
    }

    public static boolean createEmptyFile(String path) {
        try {
            File file = createDirWithFile(path);
            if (file.exists()) file.delete();
            return file.createNewFile();
        } catch (IOException e) {
            LOG.e(e);
            return false;
        }
    }

    public static boolean delete(String path) {
        if (path == null) return false;
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteFileSafe(String path) {
        if (path != null) deleteDirectorySafe(new File(path));
    }

    public static void deleteDirectorySafe(File file) {
        if (file == null || !file.exists()) return;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteDirectorySafe(child);
        }
        file.delete();
    }

    public static boolean rename(String from, String to) {
        File dst = createDirWithFile(to);
        if (dst.exists()) dst.delete();
        return new File(from).renameTo(dst);
    }

    /** Deletes the downloaded chapters of a server book. */
    public static void clearChapCache(int bookId) {
        deleteDirectorySafe(new File(com.torbedor.iReader.app.PATH.getChapDir() + bookId));
    }

    /** The extension in lower case without the dot, "" when there is none. */
    public static String getExt(String path) {
        if (path == null) return "";
        String name = getName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /** The file name after the last separator. */
    public static String getName(String path) {
        if (path == null) return "";
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    public static String getNameNoPostfix(String path) {
        String name = getName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    public static long getSize(String path) {
        return path == null ? 0 : new File(path).length();
    }

    public static boolean copy(InputStream in, String toPath) {
        if (in == null) return false;
        OutputStream out = null;
        try {
            out = new FileOutputStream(createDirWithFile(toPath));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            LOG.e(e);
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    public static boolean copy(String fromPath, String toPath) {
        try {
            return copy(new FileInputStream(fromPath), toPath);
        } catch (IOException e) {
            LOG.e(e);
            return false;
        }
    }

    /** The whole file as UTF-8 text, null when it can't be read. */
    public static String read(String path) {
        if (!isExist(path)) return null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            LOG.e(e);
            return null;
        } finally {
            close(in);
        }
    }

    /** Reads len bytes from offset of the file into buffer at index. */
    public static boolean readData(String path, int offset, int len, byte[] buffer, int index) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            file.seek(offset);
            file.readFully(buffer, index, len);
            return true;
        } catch (IOException e) {
            LOG.e(e);
            return false;
        } finally {
            close(file);
        }
    }

    public static boolean writeFile(byte[] data, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(createDirWithFile(path));
            out.write(data);
            return true;
        } catch (IOException e) {
            LOG.e(e);
            return false;
        } finally {
            close(out);
        }
    }
}
